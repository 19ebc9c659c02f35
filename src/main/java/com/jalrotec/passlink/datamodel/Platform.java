package com.jalrotec.passlink.datamodel;

/*
 *  User platform
 */
public enum Platform {
	/**
	 * Constant order sets the ordinals. Appending new platforms keeps existing ordinals unchanged.
	 */
	ANDROID,
	IOS
}
