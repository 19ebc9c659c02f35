/*
 * Runs one HTTP POST off the main thread. doInBackground sends the first argument as Gson JSON to
 * server_url plus the path, and parses a 200 reply into the given type. onPostExecute then stores
 * the code in UserState and broadcasts DISPLAY_CODE with it. Any exception or other status yields
 * null, which onPostExecute ignores.
 */
package com.jalrotec.passlink.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jalrotec.passlink.R;
import com.jalrotec.passlink.datamodel.PairingCode;
import com.jalrotec.passlink.utils.UserState;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one object as JSON to the server, keeps the pairing code it answers and broadcasts it.
 */
abstract class ServerTask<P, T extends PairingCode> extends AsyncTask<P, Void, T> {

	protected Context context;
	private String path;
	private Class<T> type;
	
	ServerTask(Context context, String path, Class<T> type) {
		this.context = context;
		this.path = path;
		this.type = type;
	}
	
	@Override
	protected T doInBackground(P... params) {
		try {
			Gson gson = new Gson();
			HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			OutputStream out = con.getOutputStream();
			// Only the first parameter is sent, so execute needs at least one.
			out.write(gson.toJson(params[0]).getBytes("UTF-8"));
			out.close();
			// Any status but 200 gives null, so nothing is stored or broadcast.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return gson.fromJson(new InputStreamReader(con.getInputStream(), "UTF-8"), type);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(T code) {
		if (code == null)
			return;
		// The code is stored before the broadcast, so receivers that read UserState already see
		// the new code.
		UserState.getInstance(context).keep(code);
		Intent intent = new Intent("com.jalrotec.passlink.DISPLAY_CODE");
		intent.putExtra("code", code.getPairCode());
		context.sendBroadcast(intent);
	}
}
