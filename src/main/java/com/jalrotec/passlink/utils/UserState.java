/*
 * Each getInstance call wraps the same user_state preferences again, so instances share state only
 * through that file. keep writes the code and its stamp in one commit. It writes the pairing key
 * only when given a PairingInfo.
 */
package com.jalrotec.passlink.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrotec.passlink.datamodel.PairingCode;
import com.jalrotec.passlink.datamodel.PairingInfo;

/**
 * The kept pairing key, code and expiry stamp. It is the first run until a registration is kept.
 */
public class UserState {

	private SharedPreferences prefs;
	
	private UserState(Context context) {
		prefs = context.getSharedPreferences("user_state", Context.MODE_PRIVATE);
	}
	
	public static UserState getInstance(Context context) {
		return new UserState(context);
	}
	
	public boolean isFirstRun() {
		// Only a PairingInfo stores the key, so a plain PairingCode from a new-code request never
		// ends the first run.
		return getPairingKey() == null;
	}
	
	public String getPairingKey() {
		return prefs.getString("pairKey", null);
	}
	
	public String getPairingCode() {
		return prefs.getString("pairCode", null);
	}
	
	public String getValidUntilStamp() {
		return prefs.getString("codeValidUntilStamp", null);
	}
	
	public void keep(PairingCode code) {
		SharedPreferences.Editor editor = prefs.edit()
				.putString("pairCode", code.getPairCode())
				.putString("codeValidUntilStamp", code.getCodeValidUntilStamp());
		if (code instanceof PairingInfo)
			editor.putString("pairKey", ((PairingInfo) code).getPairKey());
		// commit writes synchronously, so a getter called right after sees the new values.
		editor.commit();
	}
}
