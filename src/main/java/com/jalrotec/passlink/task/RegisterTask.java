/*
 * Sends DeviceInfo to the register path. On a reply, it marks the device as registered with
 * GCMRegistrar before ServerTask stores and broadcasts the result.
 */
package com.jalrotec.passlink.task;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.jalrotec.passlink.datamodel.DeviceInfo;
import com.jalrotec.passlink.datamodel.PairingInfo;

/**
 * Registers the device on the server, which answers the pairing key and the first code.
 */
public class RegisterTask extends ServerTask<DeviceInfo, PairingInfo> {

	public RegisterTask(Context context) {
		super(context, "register", PairingInfo.class);
	}
	
	@Override
	protected void onPostExecute(PairingInfo info) {
		// Null means the request failed or was refused, so the flag stays as it was.
		if (info != null)
			GCMRegistrar.setRegisteredOnServer(context, true);
		super.onPostExecute(info);
	}
}
