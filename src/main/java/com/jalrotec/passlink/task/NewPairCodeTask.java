/*
 * Posts the pairing key to the newcode path. Sending, storing and broadcasting are all inherited
 * from ServerTask.
 */
package com.jalrotec.passlink.task;

import android.content.Context;

import com.jalrotec.passlink.datamodel.PairingCode;

/**
 * Asks the server for a new pairing code for the given pairing key.
 */
public class NewPairCodeTask extends ServerTask<String, PairingCode> {

	public NewPairCodeTask(Context context) {
		super(context, "newcode", PairingCode.class);
	}
}
