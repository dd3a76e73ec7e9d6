/*
 * Drives the feedback and about screens through the real settings UI, starting from a signed-in
 * main screen. Each test taps a settings entry and receives the screen it opened. Feedback is
 * entered into its two text fields and submitted. A valid send posts a notice and reaches the
 * server with the user id, and the screen closes only after a delay. Blank content or contact is
 * refused on the screen and sends nothing. The about screen shows the version text and closes on
 * back.
 */
package com.torlaria.gs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SettingsScreen;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.AboutActivity;
import com.torlaria.gs.activity.FeedBackActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Settings' feedback (FeedBackActivity) and about (AboutActivity) entries. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackAndAboutTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/** Signs in, opens the settings and taps the entry; returns the screen it opens. */
	private <T extends Activity> T fromSettings(int entry) {
		SignIn.weibo("weibo-fb", "小林");
		MainActivity main = SettingsScreen.mainAfterSignIn();
		SettingsScreen.open(main);
		main.findViewById(entry).performClick();
		return Screens.next(main);
	}

	private static void send(FeedBackActivity feedback, String content, String contact) {
		((EditText) feedback.findViewById(R.id.fbcontentText)).setText(content);
		((EditText) feedback.findViewById(R.id.tel)).setText(contact);
		// Tapping left_text submits the two fields.
		feedback.findViewById(R.id.left_text).performClick();
	}

	@Test
	public void feedbackReachesTheServerAndTheScreenCloses() {
		FeedBackActivity feedback = fromSettings(R.id.lay_7);
		send(feedback, "希望能收藏作品", "xiaolin@example.com");
		// The send completes asynchronously, so the test waits for the notice before reading the
		// server.
		Screens.await("the notice", () -> "您的意见已被提交！".equals(SettingsScreen.message()));

		List<JSONObject> sent = standIn.server().state().feedbacks();
		assertEquals(1, sent.size());
		assertEquals("希望能收藏作品", sent.get(0).getString("comment"));
		assertEquals("xiaolin@example.com", sent.get(0).getString("contact"));
		// The server stores the id of the signed-in user with the comment and the contact.
		assertEquals(AppContext.getLoginUserId(), sent.get(0).getString("userid"));
		// The screen stays open right after the notice and closes once two seconds of the main
		// looper have passed.
		assertFalse(feedback.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void blankFeedbackOrContactIsRefused() {
		FeedBackActivity feedback = fromSettings(R.id.lay_7);
		// Content made only of spaces counts as empty.
		send(feedback, "  ", "xiaolin@example.com");
		assertEquals("请输入建议内容", SettingsScreen.message());
		send(feedback, "希望能收藏作品", "");
		assertEquals("请输入您的联系方式", SettingsScreen.message());
		// Idling three seconds shows that nothing was sent later and that the screen did not
		// close.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(standIn.server().state().feedbacks().isEmpty());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = fromSettings(R.id.lay_9);
		// The version line joins the app's name and "1.0版" with a newline.
		assertEquals("高手Android版本\n1.0版", ((TextView) about.findViewById(R.id.versionNameTextView)).getText().toString());
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}
}
