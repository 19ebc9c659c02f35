// Stand-in for the GCM client library's GCMBaseIntentService (not served by any registry we reach): only the members PassLink uses.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unlike the GCM library, this stub never reports errors, unregistration or deleted
		// messages. Every REGISTRATION intent goes to onRegistered.
		if (GCMRegistrar.REGISTRATION.equals(intent.getAction()))
			onRegistered(this, intent.getStringExtra("registration_id"));
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			onMessage(this, intent);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
