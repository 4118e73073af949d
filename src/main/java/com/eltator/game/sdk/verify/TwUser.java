/*
 * Immutable account record that TwServer.login returns and TwAPI hands to onLoginResult. Its user
 * ID is also passed to AppLogUtils.setUserUniqueID.
 */
package com.eltator.game.sdk.verify;

public class TwUser {
	private final String userID;
	private final String username;
	private final String token;

	public TwUser(String userID, String username, String token) {
		this.userID = userID;
		this.username = username;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
