package com.jalrotec.passlink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.jalrotec.passlink.datamodel.DeviceInfo;
import com.jalrotec.passlink.task.NewPairCodeTask;
import com.jalrotec.passlink.task.RegisterTask;
import com.jalrotec.passlink.utils.AlertDialogManager;
import com.jalrotec.passlink.utils.ConnectionCheck;
import com.jalrotec.passlink.utils.UserState;

/**
 * Shows the registration status and the current pairing code. On first run it registers with GCM
 * and the server.
 */
public class RegistrationFragment extends Fragment {

	AlertDialogManager alert;
	UserState uas;
	Context context;
	TextView appStatus;
	TextView pairCode;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        uas = UserState.getInstance(context);
        alert = new AlertDialogManager(context);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ConnectionCheck cc = new ConnectionCheck(context);
		// When there is no connection the code receiver is never registered. The unregister in
		// onDetach then throws, and its catch absorbs that.
		if (!cc.isConnected()) {
			alert.showAlertDialog("Internet Connection Error", "Please connect to working Internet connection", false);
		}
		else {
			// Register receiver for new pairing codes
			context.registerReceiver(newCodeReceiver, new IntentFilter("com.jalrotec.passlink.DISPLAY_CODE"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_registration, container, false);
        appStatus = (TextView) rootView.findViewById(R.id.appStatus);
        pairCode = (TextView) rootView.findViewById(R.id.pairCode);
		return rootView;
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		// If it's the first run register info on server
		if (uas.isFirstRun()) {
			updateUI(getString(R.string.app_status_registering), false, null);
			register();
		}
		else {
			// Not first run, check if code has expired
			showValidKey();
		}
	}
	
	@Override
	public void onDetach() {
		try  {
			context.unregisterReceiver(newCodeReceiver);
		}
		catch (Exception e) {
			if (BuildConfig.DEBUG) Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		GCMRegistrar.onDestroy(context);
		super.onDetach();
	}
	
	/*
	 * If device already registered with gcm on device send registration to server
	 * Else register with GCM and after successful registration, server registration
	 * will be done in GCMIntentService -> onRegistered
	 */
	public void register() {
		
		final String regId = GCMRegistrar.getRegistrationId(context);
		
		// An empty id means the device is not registered with GCM yet. The server registration
		// then follows from GCMIntentService.onRegistered.
		if (regId.equals("")) {
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		}
		else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(context)) {
				// registration is valid, get pairing key from storage if exists
				// if it expired-generate new one
				showValidKey();
			}
			else {
				updateUI(getString(R.string.app_status_registering), false, null);
				
				RegisterTask registerTask = new RegisterTask(context);
				DeviceInfo myDevice = new DeviceInfo().populateInfo(context);
				myDevice.setRegId(regId);
				registerTask.execute(myDevice);
			}
		}
	}
	
	private void showValidKey() {
		
		// Check if locally stored pairing code is still valid
		long now = System.currentTimeMillis();
		long validUntilStamp = 0;
		try {
			// The stored stamp is in seconds and is scaled to milliseconds. For example,
			// "1700000000" becomes 1,700,000,000,000. An unparsable value leaves 0, so the code
			// counts as expired.
			validUntilStamp = Long.parseLong(uas.getValidUntilStamp()) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// When the code has expired a new one is requested. A code arriving by a DISPLAY_CODE
		// broadcast is shown by the receiver below.
		if (now > validUntilStamp) {
			// Code has expired, generate new
			NewPairCodeTask npt = new NewPairCodeTask(context);
			npt.execute(uas.getPairingKey());
		}
		else {
			// Startup with the valid code
			updateUI(getString(R.string.app_status_ok), true, uas.getPairingCode());
		}
	}
	
	private void updateUI(String status, boolean showDialog, String code) {
		appStatus.setText(status);
		// A null code shows the "not available" text instead of leaving the old code visible.
		if (code != null)
			pairCode.setText(code);
		else 
			pairCode.setText(R.string.pair_code_not_avail);
	}
	
	// Custom broadcast receiver
	private final BroadcastReceiver newCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// A broadcast without a code extra leaves the display unchanged.
        	String code = intent.getExtras().getString("code");
        	if (code != null) {
        		updateUI(getString(R.string.app_status_ok), true, code);
        	}
        }
    };
}
