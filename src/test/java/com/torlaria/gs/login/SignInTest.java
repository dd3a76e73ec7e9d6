/*
 * Drives LoginActivity's Weibo and QQ buttons through ShareSDK, with local accounts set per test.
 * It checks the user the server stored, what UserInfo and AppParameter kept in shared preferences,
 * and which screen opens. After a failed authorization, a cancel or a stopped server, the user
 * stays on login with both buttons enabled again. noAccounts clears both accounts before every
 * test, so a test without setLocalAccount has nothing to authorize with.
 */
package com.torlaria.gs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.model.parameter.AppParameter;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.User;

/** Signing in on LoginActivity with Sina Weibo or QQ through the ShareSDK stand-in, and the ways it fails. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private static final String NETWORK = "网络状况很糟啊\n换个姿势试试吧";

	@Rule
	public StandInRule standIn = new StandInRule();

	@Before
	public void noAccounts() {
		ShareSDK.setLocalAccount(SinaWeibo.NAME, null, null, null, null, null, 0);
		ShareSDK.setLocalAccount(QZone.NAME, null, null, null, null, null, 0);
		// With this false, a missing account ends in an error rather than a cancel;
		// aCancelledAuthorizationStaysOnLogin turns it on.
		ShareSDK.setCancelWithoutAccount(false);
	}

	private LoginActivity tap(int button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		// Checked for both buttons: tapping either one disables the QQ button while sign-in runs.
		assertFalse(login.findViewById(R.id.qqloginbtn).isEnabled());
		return login;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow popup) {
		return ((TextView) popup.getContentView()).getText().toString();
	}

	/** The user is back on LoginActivity, with the buttons usable again. */
	private static void backOnLogin(LoginActivity login) {
		// Lets work posted on the main looper, up to a second ahead, run before the screen's state
		// is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.findViewById(R.id.sinaloginbtn).isEnabled());
		assertTrue(login.findViewById(R.id.qqloginbtn).isEnabled());
		// The label must no longer show the in-progress text.
		assertFalse(((TextView) login.findViewById(R.id.sinaloginbtn)).getText().toString().contains("正在登录"));
	}

	@Test
	public void weiboSignInStoresTheUserAndOpensMain() {
		ShareSDK.setLocalAccount(SinaWeibo.NAME, "weibo-7", "小林", "http://img.example/a.png", "f", "tok-7", 0);
		LoginActivity login = tap(R.id.sinaloginbtn);
		Screens.await("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		// Login type 1 with the open id finds the Weibo user; the QQ test finds its user under
		// type 2.
		User user = standIn.server().state().userByLogin("1", "weibo-7");
		assertEquals("小林", user.username);
		// The account's lower-case f is stored upper-case as F.
		assertEquals("F", user.gender);
		assertEquals("tok-7", user.accessToken);
		assertEquals("http://img.example/a.png", user.icon);

		UserInfo stored = UserInfo.getInstanceFromSp(RuntimeEnvironment.getApplication());
		assertEquals(user.userid, stored.getUserid());
		assertEquals("1", stored.loginType);
		assertEquals("weibo-7", stored.openId);
		assertEquals(user.userid, AppContext.getLoginUserId());
		AppParameter parameter = AppParameter.getInstanceFromSp(RuntimeEnvironment.getApplication());
		// The app parameters were fetched and stored during sign-in, with the server's version
		// code of 1 and a non-empty list of work sorts.
		assertEquals(1, parameter.getSysCode().getVersioncode());
		assertFalse(parameter.getWorksorts().isEmpty());
		assertNotNull(AppContext.getAppParameter().getSysCode());
	}

	@Test
	public void qqSignInSendsTheQqAccount() {
		ShareSDK.setLocalAccount(QZone.NAME, "qq-8", "阿明", "http://img.example/q.png", "m", "tok-8", 0);
		LoginActivity login = tap(R.id.qqloginbtn);
		Screens.await("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		User user = standIn.server().state().userByLogin("2", "qq-8");
		assertEquals("阿明", user.username);
		assertEquals("M", user.gender);
		assertEquals("http://img.example/q.png", user.icon);
		assertEquals("2", UserInfo.getInstanceFromSp(RuntimeEnvironment.getApplication()).loginType);
	}

	@Test
	public void aFailedAuthorizationStaysOnLoginWithTheMessage() {
		LoginActivity login = tap(R.id.sinaloginbtn); // no Weibo account here: the SDK reports an error
		backOnLogin(login);
		assertEquals(NETWORK, text(popup()));
		// No user with an open id shows that no login reached the server.
		assertTrue(standIn.server().state().users().stream().noneMatch(u -> u.openId != null));
	}

	@Test
	public void aCancelledAuthorizationStaysOnLogin() {
		ShareSDK.setCancelWithoutAccount(true);
		LoginActivity login = tap(R.id.qqloginbtn);
		backOnLogin(login);
		// A cancel shows no message popup, unlike a failed authorization.
		assertNull(popup());
	}

	@Test
	public void aFailedServerLoginStaysOnLoginWithTheMessage() {
		ShareSDK.setLocalAccount(SinaWeibo.NAME, "weibo-9", "小林", "", "f", "tok-9", 0);
		// With the server stopped, authorization still succeeds but the login request fails,
		// showing the same network message as a failed authorization.
		standIn.server().stop();
		LoginActivity login = tap(R.id.sinaloginbtn);
		Screens.await("the message", () -> popup() != null);
		assertEquals(NETWORK, text(popup()));
		backOnLogin(login);
		// No user id is kept after the failed login.
		assertFalse(AppContext.hasLoginUserid());
	}
}
