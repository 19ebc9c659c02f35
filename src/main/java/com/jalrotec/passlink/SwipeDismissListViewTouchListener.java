/*
 * Follows one touch gesture at a time. ACTION_DOWN picks the row under the finger. ACTION_MOVE
 * slides that row once the drag passes the touch slop. UP or CANCEL puts the row back and may
 * report a dismissal through the callback. The fields carry the gesture's state between calls. The
 * listener from makeScrollListener must be set on the same list, or paused never changes.
 */
package com.jalrotec.passlink;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets a row of the list be swiped sideways. A drag past half the list's width dismisses the row,
 * a shorter one puts it back. No swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
	
	private ListView listView;
	private OnDismissCallback callback;
	/**
	 * Distance in pixels a finger may move before it counts as a drag, scaled for the screen.
	 */
	private int slop;
	private boolean paused;
	private boolean swiping;
	private float downX;
	private int downPosition;
	private View downView;
	
	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}
	
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True only while the finger drags the list. Fling and idle both clear it, so only
				// touch scrolling blocks new swipes.
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downView = null;
			if (paused)
				return false;
			downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
			if (downPosition != ListView.INVALID_POSITION)
				downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
			downX = event.getRawX();
			// Returning false lets the list handle the press too, so a tap still clicks until a
			// swipe starts.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null)
				return false;
			float deltaX = event.getRawX() - downX;
			// The slop is checked only once per gesture; after that the row follows every move,
			// even back below the slop.
			if (!swiping && Math.abs(deltaX) > slop) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// The list drops its press and click
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping)
				downView.setTranslationX(deltaX);
			// Moves are consumed only during a swipe, so small moves still reach the list.
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downView == null)
				return false;
			boolean dismiss = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getRawX() - downX) > listView.getWidth() / 2;
			boolean handled = swiping;
			// The row view is recycled, so it goes back in place either way
			downView.setTranslationX(0);
			downView = null;
			swiping = false;
			if (dismiss)
				callback.onDismiss(listView, new int[] { downPosition });
			return handled;
		}
		return false;
	}
}
