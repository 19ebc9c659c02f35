/*
 * Binds each Link to one row of the given layout, filling the layout's linkTitle and linkUrl text
 * views. update replaces the adapter's whole list, which also refreshes the rows.
 */
package com.jalrotec.passlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrotec.passlink.datamodel.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each link's title and url. It keeps its own copy of the list it is given.
 */
public class ArrayAdapterItem extends ArrayAdapter<Link> {

	private int layout;
	
	public ArrayAdapterItem(Context context, int layout, List<Link> links) {
		// ArrayAdapter's clear and addAll throw on a fixed-size list, such as one from
		// Arrays.asList, so the copy keeps update working for any list passed in.
		super(context, layout, new ArrayList<Link>(links));
		this.layout = layout;
	}
	
	public void update(List<Link> links) {
		clear();
		addAll(links);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and since both texts are always overwritten below, no
		// old values show.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		Link link = getItem(position);
		((TextView) convertView.findViewById(R.id.linkTitle)).setText(link.getTitle());
		((TextView) convertView.findViewById(R.id.linkUrl)).setText(link.getUrl());
		return convertView;
	}
}
