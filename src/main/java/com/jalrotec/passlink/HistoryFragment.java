/*
 * Shows the stored link history as a list. Links are loaded through FileUtils, a tapped link opens
 * in a viewer, and swiped-away entries are removed with the shortened list saved back. A receiver
 * registered in onAttach and removed in onDetach listens for REFRESH_HISTORY broadcasts and
 * reloads by calling onResume. FileUtils and the context are set in onAttach, so onCreate's
 * storage read depends on attach running first.
 */
package com.jalrotec.passlink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrotec.passlink.datamodel.Link;
import com.jalrotec.passlink.utils.FileUtils;

import java.util.List;

public class HistoryFragment extends ListFragment {

	/**
	 * The backing list is shared by the adapter, the swipe callback and the save logic, and it is
	 * replaced by a fresh read on each resume.
	 */
	List<Link> aList;
	ArrayAdapterItem adapter;
	Context ctx;
	/**
	 * Self reference so the anonymous receiver can call onResume on this fragment.
	 */
	HistoryFragment hf;
	FileUtils fu;
	
	@Override
    public void onAttach(Activity activity) {
    	
        super.onAttach(activity);
        ctx = activity;
        hf = this;
        fu = new FileUtils(ctx);
        
        // Registered on the attaching activity's context, which is the same context onDetach
        // unregisters from.
        ctx.registerReceiver(refreshHistoryReceiver, new IntentFilter("com.jalrotec.passlink.REFRESH_HISTORY"));
    }
	
	@Override    
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
	
		// The adapter holds Link objects, so the item at the tapped position is cast directly.
		Link lnk = (Link) this.getListAdapter().getItem(position);
		
		Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lnk.getUrl()));
		startActivity(urlIntent);
		if (lnk.getTitle() != null)
			Toast.makeText(ctx, "Opening: " + lnk.getTitle(), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(ctx, "Opening url: " + lnk.getUrl(), Toast.LENGTH_SHORT).show();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        aList = fu.readList();
        adapter = new ArrayAdapterItem(ctx, R.layout.listview_layout, aList);
        setListAdapter(adapter);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
	public void onStart() {
		super.onStart();
	
        ListView listView = getListView();
		SwipeDismissListViewTouchListener touchListener =
				new SwipeDismissListViewTouchListener(
						listView,
						new SwipeDismissListViewTouchListener.OnDismissCallback() {

							@Override
							public void onDismiss(ListView listView,
									int[] reverseSortedPositions) {
								// Positions arrive sorted from highest to lowest, so each removal
								// leaves the lower indices unchanged; e.g. removing 5 and then 2
								// from a six-item list still removes the intended second entry.
								for (int position : reverseSortedPositions) {
									aList.remove(position);
							        adapter.update(aList);
								}
								adapter.notifyDataSetChanged();
								adapter.update(aList);
								// Writing the list back at once keeps a swiped entry deleted after
								// the next reload.
								fu.saveList(aList);
							}
						});
		
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.makeScrollListener());
	}
    
	@Override
	public void onResume() {
		super.onResume();

		// Rereading storage makes links stored while paused, or announced by the broadcast,
		// appear.
		aList = fu.readList();
        adapter.update(aList);
	}
	
	@Override
	public void onPause() {
		// A null or empty list is not written on pause, so storage keeps its previous contents in
		// that case.
		if (aList != null && !aList.isEmpty()) {
			fu.saveList(aList);
		}
		super.onPause();
	}
	
	@Override
	public void onDetach() {
		ctx.unregisterReceiver(refreshHistoryReceiver);
		super.onDetach();
	}

	private final BroadcastReceiver refreshHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {  
        	hf.onResume();
        }
    };
}
