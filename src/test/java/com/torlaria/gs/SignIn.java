/*
 * Signs in through LoginActivity using a local account registered on ShareSDK for SinaWeibo, and
 * returns once the login has started its next screen.
 */
package com.torlaria.gs;

import static org.robolectric.Shadows.shadowOf;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.app.AppContext;

import org.robolectric.Robolectric;

/** Signs a user in the way the app does: the Weibo stand-in's account, LoginActivity's Weibo button, the server's login. */
public final class SignIn {

	private SignIn() {
	}

	/** Returns the user id the server gave; LoginActivity has then started MainActivity. */
	public static String weibo(String openId, String name) {
		// The token is "token-" + openId, so each openId signs in as a separate user.
		ShareSDK.setLocalAccount(SinaWeibo.NAME, openId, name, "", "f", "token-" + openId, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empties the queue, so the check below sees only what this click starts.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before this sign-in
		}
		login.findViewById(R.id.sinaloginbtn).performClick();
		// peek, not get, leaves the Intent queued for HomeScreen.main or
		// SettingsScreen.mainAfterSignIn to take.
		Screens.await("sign-in of " + name, () -> shadowOf(login).peekNextStartedActivity() != null);
		// Read after await has settled the background work, by which time the login has stored the
		// id.
		return AppContext.getLoginUserId();
	}
}
