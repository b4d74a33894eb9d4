/*
 * Mutable holder for a user id, session key and numeric account type, filled through setters;
 * accountType stays 0 until it is set.
 */
package com.evvodor.inland.gamesdk.bean;

public class GumpUser {
	private String uid;
	private String sessionKey;
	private int accountType;

	public String getUid() {
		return uid;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	@Override
	public String toString() {
		// Fields that were never set print as null, and accountType as 0.
		return "userId:" + uid + ",sessionKey:" + sessionKey + ",accountType:" + accountType;
	}
}
