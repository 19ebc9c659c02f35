/*
 * Builds and shows the dialog right away, so the context must be able to show a window, such as an
 * activity. The OK button has no listener, so it only closes the dialog.
 */
package com.jalrotec.passlink.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with an OK button; the status picks the icon.
 */
public class AlertDialogManager {

	private Context context;
	
	public AlertDialogManager(Context context) {
		this.context = context;
	}
	
	public void showAlertDialog(String title, String message, boolean status) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setPositiveButton("OK", null)
				.show();
	}
}
