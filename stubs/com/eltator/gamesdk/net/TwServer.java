/*
 * Stand-in for the SDK's account server: it keeps its accounts in memory. The first sign-in of an
 * account registers it with its password and a uid of its own; a later one must give that password.
 */
package com.eltator.gamesdk.net;

import android.text.TextUtils;

import com.eltator.game.sdk.verify.TwUser;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TwServer {
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private static final SecureRandom random = new SecureRandom();
	private static int lastUid = 10000000;

	public static synchronized TwUser login(String account, String password) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException("\u8d26\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		}
		String[] passwordAndUid = accounts.get(account);
		if (passwordAndUid == null) {
			passwordAndUid = new String[] { password, String.valueOf(++lastUid) };
			accounts.put(account, passwordAndUid);
		} else if (!passwordAndUid[0].equals(password)) {
			throw new IllegalArgumentException("\u5bc6\u7801\u9519\u8bef");
		}
		return new TwUser(passwordAndUid[1], account, new BigInteger(128, random).toString(16));
	}
}
