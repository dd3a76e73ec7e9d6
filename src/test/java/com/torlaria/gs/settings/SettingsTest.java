/*
 * Drives the settings screen through clicks under Robolectric and checks each action's effect on
 * the views, the dialogs and toasts, the app's preferences and the server-side user record read
 * back through standIn. Each test first signs in, with QQ through LoginActivity's button or with
 * Weibo through SignIn.weibo, then calls settings(), which stores the MainActivity that view()
 * later searches, so settings() must run before any view() call. Asynchronous work is waited out
 * either by idling the main looper or by Screens.await on a condition. ShareSDK local accounts,
 * reset before every test, decide which platform sign-ins succeed.
 */
package com.torlaria.gs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.igexin.slavesdk.MessageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlaria.android.cache.FileCache;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SettingsScreen;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.fragment.SettingFragment;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.push.PushService;
import com.torlaria.gs.upvrersion.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.User;

/** SettingFragment (the left menu's last entry on MainActivity), signed in, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The server state behind standIn is both seeded by tests (an extra user, the served version
	 * data) and read back by me() for bindings and push state.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Set only by settings(); view() dereferences it, so a test that calls view() without
	 * settings() fails with a NullPointerException.
	 */
	private MainActivity main;

	@Before
	public void noAccounts() {
		// Both platforms start with an all-null account, so only accounts a test sets itself can
		// sign in or bind.
		ShareSDK.setLocalAccount(SinaWeibo.NAME, null, null, null, null, null, 0);
		ShareSDK.setLocalAccount(QZone.NAME, null, null, null, null, null, 0);
		// With false, a platform with no local account reports onError rather than onCancel (see
		// Platform.showUser).
		ShareSDK.setCancelWithoutAccount(false);
	}

	/** Signs in with QQ on LoginActivity and opens MainActivity as the sign-in does. */
	private MainActivity signInWithQq(String openId, String name) {
		// An expiresIn of 0 stores an expiresTime of 0 (PlatformDb.save), so this token never
		// expires.
		ShareSDK.setLocalAccount(QZone.NAME, openId, name, "", "m", "token-" + openId, 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qqloginbtn).performClick();
		// peekNextStartedActivity leaves the intent queued rather than taking it, and the wait
		// ends as soon as the sign-in has started its next screen.
		Screens.await("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		return SettingsScreen.mainAfterSignIn();
	}

	private MainActivity signInWithWeibo(String openId, String name) {
		SignIn.weibo(openId, name);
		return SettingsScreen.mainAfterSignIn();
	}

	private SettingFragment settings(MainActivity main) {
		this.main = main;
		return SettingsScreen.open(main);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	/**
	 * The match is exact, so punctuation and line breaks in the expected text must be copied as
	 * shown.
	 */
	private void awaitPopup(String text) {
		Screens.await("\"" + text + "\"", () -> text.equals(SettingsScreen.message()));
	}

	/**
	 * Looked up afresh on each call, so an assertion sees the server state after the latest
	 * request.
	 */
	private User me() {
		return standIn.server().state().user(AppContext.getLoginUserId());
	}

	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the button's handler posted, so assertions after tap() see its results.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aQqUserBindsAndUnbindsWeibo() {
		settings(signInWithQq("qq-1", "阿明"));
		// The QQ name appears in parentheses, and the QQ button is hidden because QQ is the
		// sign-in platform here; a tag of 0 means unbound and 1 bound, as the assertions below
		// show.
		assertEquals("(阿明)", ((TextView) view(R.id.qqBoundName)).getText().toString());
		assertEquals(View.GONE, view(R.id.qqBound).getVisibility());
		assertEquals(0, view(R.id.sinaBound).getTag());

		// An expiresIn of 3600 makes the saved Weibo token expire 3600 * 1000 ms after the
		// sign-in.
		ShareSDK.setLocalAccount(SinaWeibo.NAME, "weibo-1", "阿明的微博", "", "m", "wb-token", 3600);
		view(R.id.sinaBound).performClick();
		// The bind request goes out only after a 2 s delay (see
		// leavingSettingsBeforeTheBindAnswerLeavesTheQqUnbound), so the looper must be idled past
		// it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		awaitPopup("绑定成功！");
		assertEquals(1, view(R.id.sinaBound).getTag());
		// The Weibo openId is stored under binding key "1"; isStatus and the saved token info
		// change with the bind.
		assertEquals("weibo-1", me().bindings.get("1"));
		assertTrue(UserInfo.getInstanceFromSp(app).isStatus());
		assertEquals("weibo-1", SettingFragment.getWeiboBundleTokenInfo(app).get("openId"));
		assertEquals("wb-token", SettingFragment.getWeiboBundleTokenInfo(app).get("accesstoken"));

		// Clicking a bound button asks for confirmation instead of binding again.
		view(R.id.sinaBound).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消绑定吗？", shadowOf(confirm).getMessage().toString());
		tap(confirm, DialogInterface.BUTTON_POSITIVE);
		awaitPopup("取消绑定成功！");
		assertEquals(0, view(R.id.sinaBound).getTag());
		assertTrue(me().bindings.isEmpty());
		assertFalse(UserInfo.getInstanceFromSp(app).isStatus());
	}

	@Test
	public void aQqAccountThatHasItsOwnUserIsNotBound() {
		User own = new User(); // the QQ account signed up by itself (on another phone)
		own.loginType = "2";
		own.openId = "qq-own";
		own.username = "老王";
		standIn.server().state().addUser(own);
		// The QQ account set below belongs to user own, so the server must refuse to bind it to
		// this Weibo user.
		settings(signInWithWeibo("weibo-2", "小林"));
		assertEquals(View.GONE, view(R.id.sinaBound).getVisibility());
		assertEquals(0, view(R.id.qqBound).getTag());

		ShareSDK.setLocalAccount(QZone.NAME, "qq-own", "老王", "", "m", "qq-token", 0);
		view(R.id.qqBound).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		awaitPopup("该平台账号已拥有独立“高手账户”\n不允许绑定");
		// After the refusal the tag stays 0 and no binding is written.
		assertEquals(0, view(R.id.qqBound).getTag());
		assertTrue(me().bindings.isEmpty());
	}

	@Test
	public void leavingSettingsBeforeTheBindAnswerLeavesTheQqUnbound() {
		settings(signInWithWeibo("wb-1", "阿明"));
		ShareSDK.setLocalAccount(QZone.NAME, "qq-2", "阿明的QQ", "", "m", "qq-token", 0);
		view(R.id.qqBound).performClick();
		HomeScreen.menu(main, R.id.meBtn); // within the 2 s before the bind goes on
		// Three seconds is past the 2 s delay, so a bind still pending would have reached the
		// server by now.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(me().bindings.isEmpty());
	}

	@Test
	public void pushCanBeSwitchedOffAndOnAgain() {
		// Kept so settings can be opened later, after push registration has been checked.
		MainActivity signedIn = signInWithWeibo("weibo-3", "小林");
		// Getui, started by Main, hands the app its client id, which the app registers
		String cid = MessageManager.getInstance().getClientid(app);
		assertNotNull(cid);
		// pushState 1 means push is on for this user, and the registration also records the client
		// id and the platform "getui".
		Screens.await("push registration", () -> me().pushState == 1);
		assertEquals(cid, me().deviceToken);
		assertEquals("getui", me().pushPlatform);

		settings(signedIn);
		// xxkg toggles push: switching it off sets the server's pushState to 0 and clears the
		// local flag.
		view(R.id.xxkg).performClick();
		Screens.await("push off", () -> me().pushState == 0);
		assertFalse(PushService.isOpenPush(app));

		view(R.id.xxkg).performClick();
		// The local flag is checked without waiting, while the server's state is awaited.
		assertTrue(PushService.isOpenPush(app));
		Screens.await("push on", () -> me().pushState == 1);
	}

	@Test
	public void clearingTheCacheEmptiesTheFileAndImageCaches() throws Exception {
		settings(signInWithWeibo("weibo-4", "小林"));
		File cached = FileCache.getInstance(app).getFile("http://img.example/a.png");
		File image = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
		for (File f : new File[] {cached, image}) {
			// Both cache directories may not exist yet; opening and closing a FileOutputStream
			// leaves an empty file.
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}

		view(R.id.lay_6).performClick();
		awaitPopup("缓存清理成功");
		assertFalse(cached.exists());
		assertFalse(image.exists());
	}

	@Test
	public void checkingForAnUpdateTellsWhenTheAppIsCurrent() {
		settings(signInWithWeibo("weibo-5", "小林"));
		view(R.id.lay_8).performClick();
		// Read right after the click with no wait; when the app is current, no dialog is shown.
		assertEquals("已是最新版本", SettingsScreen.message());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkingForAnUpdateOffersANewerVersion() {
		// Raised before sign-in, because MainActivity's own check at start already offers the
		// update; its dialog is dismissed below.
		standIn.server().state().data().getJSONObject("version").put("versioncode", 2);
		MainActivity signedIn = signInWithWeibo("weibo-6", "小林");
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE); // Main's daily check: later
		// The reset makes the next getLatestAlertDialog return only the dialog from the settings
		// check.
		ShadowAlertDialog.reset();

		settings(signedIn);
		view(R.id.lay_8).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		tap(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent started = null;
		// getNextStartedService removes each intent it returns; the loop keeps the last
		// UpdateService intent among all services started so far.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started = UpdateService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		assertNotNull(started);
	}

	@Test
	public void recommendingTheAppSharesIt() {
		settings(signInWithWeibo("weibo-7", "小林"));
		view(R.id.lay_10).performClick();
		// Platform.share posts onComplete to the main looper; idling runs it so the success toast
		// exists.
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingOutClearsTheUserAndReturnsToLogin() {
		settings(signInWithWeibo("weibo-8", "小林"));
		view(R.id.exit_menu).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗？", shadowOf(confirm).getMessage().toString());
		tap(confirm, DialogInterface.BUTTON_POSITIVE);

		// Logging out starts LoginActivity, finishes main and resets the stored user id to "-1".
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(AppContext.hasLoginUserid());
		assertEquals("-1", UserInfo.getInstanceFromSp(app).getUserid());
		// The Weibo account is removed, which clears its token, so isValid gives false.
		assertFalse(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
	}
}
