/*
 * Serializable holder for a user's nickname, password, user id and session key, with public fields
 * and a fixed serialVersionUID so stored forms stay readable.
 */
package com.evvodor.inland.gamesdk.bean;

import java.io.Serializable;

public class AccountCredentials implements Serializable {
	public String nickname;
	private static final long serialVersionUID = -7499889037809665785L;
	public String password;
	public String userId;
	public String sessionKey;

	@Override
	public String toString() {
		return "nick:" + nickname + ",userId:" + userId + ",passwd:" + password
				+ ",sessionKey:" + sessionKey;
	}
}
