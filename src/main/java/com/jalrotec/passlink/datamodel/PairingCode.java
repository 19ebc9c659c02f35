/*
 * Holds a pairing code together with two expiry values, a stamp string and a second until-string.
 * All fields are public and are also reachable through plain getters and setters.
 */
package com.jalrotec.passlink.datamodel;

public class PairingCode {

	public String pairCode;
	public String codeValidUntilStamp;
	public String codeValidUntil;
	
	public PairingCode() {}
	
	public String getPairCode() {
		return pairCode;
	}
	
	public void setPairCode(String pairCode) {
		this.pairCode = pairCode;
	}
	
	public String getCodeValidUntil() {
		return codeValidUntil;
	}
	
	public void setCodeValidUntilStamp(String codeValidUntilStamp) {
		this.codeValidUntilStamp = codeValidUntilStamp;
	}
	
	public String getCodeValidUntilStamp() {
		return codeValidUntilStamp;
	}

	public void setCodeValidUntil(String codeValidUntil) {
		this.codeValidUntil = codeValidUntil;
	}
}
