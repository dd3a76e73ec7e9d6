/*
 * Opens the verification screen from the profile's apply button and drives its JavaScript bridge
 * and its apply button against the server's authenticate and usertype fields. Robolectric starts
 * no activity by itself, so each flow builds AuthWebActivity from the intent Main started. No
 * script runs either, so the bridge is reached through the WebView shadow by reflection. The
 * status tests cover a pass, a refusal, a cancel, and a status value that the screen has no
 * wording for.
 */
package com.torlaria.gs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.LocalFiles;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.AuthWebActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.RecommendFragmentActivity;
import com.torlaria.gs.service.AttentionService;
import com.torlaria.gs.service.impl.AttentionServiceImpl;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Replies;
import standin.server.User;

/** Master verification: the profile's apply button, the verification page and its bridge, the apply/cancel request (3026). */
@RunWith(RobolectricTestRunner.class)
public class MasterVerificationTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void pageLinksLeadToWorkCreationAndInvitingFriends() throws Exception {
		SignIn.weibo("w-lin", "小林");
		AuthWebActivity auth = openVerification(Me.open("小林")).get();
		WebView page = auth.findViewById(R.id.word_web_view);
		// The page loads from the server's base URL. Its HTML is fetched separately to show that
		// it calls both bridge methods.
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(standIn.server().getBaseUrl()));
		String html = LocalFiles.fetch(url);
		assertTrue(html, html.contains("javatojs.addCheats()") && html.contains("javatojs.inviteFriends()"));

		callFromPage(page, "javatojs", "addCheats");
		// getNextStartedActivity consumes the start it returns, so the second check sees only the
		// start made by the second call.
		assertEquals(CreateContentOneNewActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		callFromPage(page, "javatojs", "inviteFriends");
		assertEquals(RecommendFragmentActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applicationPassesAndCancelGivesItUp() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		SignIn.weibo("w-fan", "小粉");
		// A second user follows the first, which gives the first the follower the refusal test
		// lacks.
		new AttentionServiceImpl().attentioUser(me, AttentionService.AttentionType.eAttention, RuntimeEnvironment.getApplication());
		// Signing in again makes the first user the current one for the profile.
		SignIn.weibo("w-lin", "小林");
		Me profile = Me.open("小林");
		assertEquals(View.INVISIBLE, profile.view(R.id.verifyIcon).getVisibility());
		ActivityController<AuthWebActivity> screen = openVerification(profile);
		AuthWebActivity auth = screen.get();
		TextView action = auth.findViewById(R.id.apply);
		assertEquals(" 立即申请", action.getText().toString());

		action.performClick();
		// The button text changes once the server replies, and a pass leaves authenticate 3 and
		// usertype 1 on the record.
		Screens.await("the pass", () -> "取消认证".equals(action.getText().toString()));
		assertTrue(action.isEnabled());
		User user = standIn.server().state().user(me);
		assertEquals(3, user.authenticate);
		assertEquals(1, user.usertype);

		// The screen is finished and paused and the profile resumed by hand, in the order of a
		// real return to the profile.
		auth.finish();
		screen.pause();
		profile.controller.resume();
		Me back = profile.back();
		Screens.await("the verified mark on my profile", () -> back.view(R.id.verifyIcon).getVisibility() == View.VISIBLE);
		// After the pass, the profile's apply image is checked by the resource id it was made
		// from.
		assertEquals(R.drawable.btn_see_apply, shadowOf(((ImageView) back.view(R.id.apply)).getDrawable()).getCreatedFromResId());

		back.view(R.id.apply).performClick();
		back.controller.pause();
		// Once verified, the apply button starts the same screen, which is built here straight
		// from that intent without the helper's looper idle.
		auth = Robolectric.buildActivity(AuthWebActivity.class, shadowOf(back.main).getNextStartedActivity()).setup().get();
		TextView cancel = auth.findViewById(R.id.apply);
		assertEquals("取消认证", cancel.getText().toString());

		cancel.performClick();
		Screens.await("the cancel", () -> " 立即申请".equals(cancel.getText().toString()));
		assertTrue(cancel.isEnabled());
		// The cancel sets authenticate 1 and usertype 0 and brings the apply text back.
		assertEquals(1, user.authenticate);
		assertEquals(0, user.usertype);
	}

	@Test
	public void applicationWithoutFansIsRefused() throws Exception {
		String me = SignIn.weibo("w-lin", "小林");
		PublishedWork.publish("折纸鹤");
		AuthWebActivity auth = openVerification(Me.open("小林")).get();
		TextView action = auth.findViewById(R.id.apply);

		action.performClick();
		// Without a follower the server records 4, and the button shows the retry text and is
		// disabled.
		Screens.await("the refusal", () -> "审核未通过，请24小时候重试".equals(action.getText().toString()));
		assertFalse(action.isEnabled());
		assertEquals(4, standIn.server().state().user(me).authenticate);
	}

	@Test
	public void unknownStatusStillOpensThePage() {
		String me = SignIn.weibo("w-lin", "小林");
		// Status 5 is set straight on the server record before the screen opens, and the screen
		// still opens with its button disabled.
		standIn.server().state().user(me).authenticate = 5;
		AuthWebActivity auth = openVerification(Me.open("小林")).get();
		assertFalse(auth.findViewById(R.id.apply).isEnabled());
	}

	@Test
	public void unknownStatusInTheReplyKeepsTheScreen() {
		SignIn.weibo("w-lin", "小林");
		AuthWebActivity auth = openVerification(Me.open("小林")).get();
		// This handler is registered after the screen opened, so only the click gets status 5 with
		// an empty url.
		standIn.server().register("3026", (r, s) -> {
			JSONObject reply = Replies.suc();
			reply.put("authenticate", 5);
			reply.put("url", "");
			return reply;
		});
		TextView action = auth.findViewById(R.id.apply);

		action.performClick();
		Screens.await("the reply", () -> true);
		// The unmapped status leaves the button text as it was.
		assertEquals(" 立即申请", action.getText().toString());
	}

	@Test
	public void applyBeforeMyDataComesOpensNothing() {
		SignIn.weibo("w-lin", "小林");
		// With the server stopped, the profile's data request fails, the network hint shows, and
		// the apply click must start nothing.
		standIn.server().stop();
		MainActivity main = HomeScreen.main().get();
		HomeScreen.menu(main, R.id.meBtn);
		Screens.await("the network hint", () -> "网络状况很糟啊\n换个姿势试试吧".equals(Me.hint()));

		main.findViewById(R.id.apply).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Taps the profile's apply button; Main pauses and the verification screen it started is created. */
	private static ActivityController<AuthWebActivity> openVerification(Me profile) {
		profile.view(R.id.apply).performClick();
		profile.controller.pause();
		// Main drops its centre screen a moment after starting another
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Intent intent = shadowOf(profile.main).getNextStartedActivity();
		assertEquals(AuthWebActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(AuthWebActivity.class, intent).setup();
	}

	/**
	 * Calls a method of the object the screen registered under name, as the page's JavaScript does; Robolectric's
	 * WebView runs no script. A WebView shows the page only methods marked @JavascriptInterface (target SDK 17 on).
	 */
	private static void callFromPage(WebView page, String name, String method) throws Exception {
		// The name must match the one the screen registered with addJavascriptInterface.
		Object bridge = shadowOf(page).getJavascriptInterface(name);
		// getMethod finds only public methods, here with no parameters, so a bridge method must be
		// public and take no arguments.
		Method m = bridge.getClass().getMethod(method);
		assertTrue(method + " is hidden from the page", m.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets a public method be invoked even when the bridge's class is not
		// public.
		m.setAccessible(true);
		m.invoke(bridge);
	}
}
