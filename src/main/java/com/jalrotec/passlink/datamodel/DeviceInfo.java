/*
 * populateInfo records the platform as the ordinal of Platform.ANDROID, plus the device model and
 * OS release, and returns itself for chaining. The regId is set on its own through setRegId.
 */
package com.jalrotec.passlink.datamodel;

import android.content.Context;
import android.os.Build;

/**
 * Device details sent to the server on registration.
 */
public class DeviceInfo {

	public String regId;
	public int platform;
	public String model;
	public String osVersion;
	
	public DeviceInfo populateInfo(Context context) {
		platform = Platform.ANDROID.ordinal();
		model = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		return this;
	}
	
	public void setRegId(String regId) {
		this.regId = regId;
	}
}
