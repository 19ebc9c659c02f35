/*
 * Fetches the ConnectivityManager on each call. No active network, or one that is not yet
 * connected, answers false.
 */
package com.jalrotec.passlink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network connection.
 */
public class ConnectionCheck {

	private Context context;
	
	public ConnectionCheck(Context context) {
		this.context = context;
	}
	
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
