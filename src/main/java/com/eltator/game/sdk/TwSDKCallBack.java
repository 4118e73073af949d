/*
 * Callback through which TwAPI reports the results of init, login, logout, payment and exit back
 * to the game.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

public interface TwSDKCallBack {

	void onExitResult(boolean b);

	void onInitResult(int result);

	void onLoginResult(TwUser user);

	void onLogoutResult(int result);

	void onPayResult(int result);
}
