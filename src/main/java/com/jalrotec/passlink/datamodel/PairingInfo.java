/*
 * Extends the pairing code and its expiry values with a pairing key string.
 */
package com.jalrotec.passlink.datamodel;

public class PairingInfo extends PairingCode {

	public String pairKey;
	
	public PairingInfo() {}
	
	public String getPairKey() {
		return pairKey;
	}
	
	public void setPairKey(String pairKey) {
		this.pairKey = pairKey;
	}
}
