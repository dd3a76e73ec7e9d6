/*
 * Drives the app's push receiver the way the push SDK's broadcast does, then checks what follows:
 * the notification built from each payload, the screen its content intent opens, the menu's red
 * dot, and the client id sent to the server. Most tests first set the activity on top of the
 * running task, because a notification's target depends on whether the app is in front. push
 * clears all notifications, delivers the payload through getui and expects exactly one
 * notification back. getui checks that the manifest routes the action to PushService, calls
 * onReceive on a new instance and runs the main looper, so posted work is done before the
 * assertions.
 */
package com.torlaria.gs.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.SplashActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.push.PushService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.User;
import standin.server.UserHandlers;

/**
 * Push: the Getui broadcast (action com.igexin.sdk.action.torlaria) to push.PushService, with the extras Getui
 * delivers: action 10001 with the payload bytes, action 10002 with the client id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Gives each test its own server and user state; tests read the users and swap request
	 * handlers through server().
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The screen in front of the device: the top activity of its running task. */
	private static void inFront(ComponentName top) {
		// Robolectric's ActivityManager shadow reports these tasks as the running ones, so the
		// receiver sees top as the top activity; each call replaces the earlier list.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Getui's broadcast, to the receiver the manifest names (the device makes a new one for each). */
	private static void getui(Intent extras) {
		Intent intent = new Intent("com.igexin.sdk.action.torlaria");
		intent.putExtras(extras);
		// Resolving through the package manager checks that the manifest declares PushService for
		// this action; only the first match is compared.
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(PushService.class.getName(), receivers.get(0).activityInfo.name);
		// A new instance for every delivery, so no field of an earlier receiver carries over
		// between broadcasts in these tests.
		new PushService().onReceive(app(), intent);
		// onReceive may post work to the main looper; idling runs those posts, so the notification
		// and the dots are in place when this returns.
		ShadowLooper.idleMainLooper();
	}

	/** Hands the payload to the app as Getui does, and returns the notification it made. */
	private static Notification push(String payload) throws Exception {
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The payload goes as UTF-8 bytes under action 10001; cancelAll above means the count
		// below sees only this push.
		getui(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
		// A push that posts no notification, or more than one, fails here.
		assertEquals(1, notifications().size());
		return notifications().get(0);
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Intent target(Notification notification) {
		// The PendingIntent's saved intent is what a tap would start, so the tests check the
		// target without tapping the notification.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aLetterPushNotifiesOpensTheChatAndLightsTheMenuDot() throws Exception {
		// After the letter is written, signing in as a again makes a the current user; clearing
		// the flag means the await below passes only once MainActivity has fetched the unread
		// count itself.
		String a = SignIn.weibo("push-a", "小A");
		String b = SignIn.weibo("push-b", "小B");
		Others.write(a, "今晚有空吗");
		SignIn.weibo("push-a", "小A");
		RedDotMsgTips.setMessage(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		inFront(new ComponentName(main, MainActivity.class));
		Screens.await("the unread count", RedDotMsgTips::isMessageTips);
		assertEquals(View.VISIBLE, main.findViewById(R.id.redDot).getVisibility());
		// The menu's dot is in the dialog's content view, apart from the screen's own dot; it
		// starts hidden even while the screen's dot shows.
		View menuDot = main.dlg.getContentView().findViewById(R.id.redDot);
		assertEquals(View.INVISIBLE, menuDot.getVisibility());

		// Type 2 with a userid is handled as a letter: the checks below expect the menu dot lit,
		// sound among the defaults and PrivateMessageActivity as the target.
		Notification n = push("{\"type\":2,\"text\":\"小B给你发来一条私信\",\"userid\":\"" + b + "\"}");
		assertEquals(View.VISIBLE, menuDot.getVisibility());
		assertEquals("小B给你发来一条私信", n.tickerText.toString());
		assertEquals("推送通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("小B给你发来一条私信", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);

		Intent open = target(n);
		assertEquals(PrivateMessageActivity.class.getName(), open.getComponent().getClassName());
		// Starting the chat with the notification's own intent proves that the intent carries
		// enough for the chat to load the letter.
		PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, open).setup().get();
		Views.awaitRow(Views.list(chat), "今晚有空吗");
	}

	@Test
	public void aFanAWorkAndALikeOpenTheirScreens() throws Exception {
		// With a launcher on top, every push in this test arrives from outside the app.
		inFront(new ComponentName("com.example.launcher", "com.example.launcher.Home"));

		// Type 1 opens the profile of the userid it carries.
		Intent fan = target(push("{\"type\":1,\"text\":\"小B关注了你\",\"userid\":\"10002\"}"));
		assertEquals(NewMyInfoFragmentActivity.class.getName(), fan.getComponent().getClassName());
		assertEquals("10002", fan.getStringExtra(NewMyInfoFragmentActivity.INTENT_USERID));

		// Type 3 opens the work preview, with the workid under the current-work extra.
		Intent work = target(push("{\"type\":3,\"text\":\"你的作品被推荐了\",\"workid\":\"7\"}"));
		assertEquals(CoursePreviewActivity.class.getName(), work.getComponent().getClassName());
		assertEquals("7", work.getStringExtra("com.torlaria.gs.common.intent.current.work.id"));

		Notification like = push("{\"type\":6,\"text\":\"小B赞了你的作品\",\"workid\":\"7\"}");
		Intent likers = target(like);
		// Type 6 opens the person list for the work, with list type 3.
		assertEquals(PersonListActivity.class.getName(), likers.getComponent().getClassName());
		assertEquals(3, likers.getIntExtra(PersonListActivity.INTENT_TYPE, 0));
		assertEquals("7", likers.getStringExtra(PersonListActivity.INTENT_WORKID));
		// assertEquals, not a flag test: a like sets lights only, with no sound, unlike the letter
		// push.
		assertEquals(Notification.DEFAULT_LIGHTS, like.defaults);
	}

	@Test
	public void aCommentPushOpensTheAppOnlyFromOutsideIt() throws Exception {
		inFront(new ComponentName("com.example.launcher", "com.example.launcher.Home"));
		// Type 4 received from outside the app starts at SplashActivity.
		Notification outside = push("{\"type\":4,\"text\":\"小B评论了你的作品\",\"workid\":\"7\"}");
		assertEquals("小B评论了你的作品", outside.tickerText.toString());
		assertEquals(SplashActivity.class.getName(), target(outside).getComponent().getClassName());

		inFront(new ComponentName(app(), MainActivity.class));
		// A payload that is not JSON still posts a notification, with the raw text as its ticker;
		// with the app in front, its intent names no component.
		Notification inside = push("高手有新版本啦");
		assertEquals("高手有新版本啦", inside.tickerText.toString());
		assertNull(target(inside).getComponent());
	}

	@Test
	public void aPushWithNoTaskOfTheAppOpensTheSplash() throws Exception {
		// An empty task list is handled like being outside the app: the comment push still opens
		// the splash.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		Notification n = push("{\"type\":4,\"text\":\"小B评论了你的作品\",\"workid\":\"7\"}");
		assertEquals(SplashActivity.class.getName(), target(n).getComponent().getClassName());
	}

	@Test
	public void anEarlierWorkPushKeepsItsOwnWork() throws Exception {
		inFront(new ComponentName("com.example.launcher", "com.example.launcher.Home"));
		Notification first = push("{\"type\":3,\"text\":\"你的作品被推荐了\",\"workid\":\"7\"}");
		// The later push's PendingIntent must not replace the earlier one's extras, so the first
		// notification still points at work 7.
		push("{\"type\":3,\"text\":\"你的作品被推荐了\",\"workid\":\"8\"}");
		assertEquals("7", target(first).getStringExtra("com.torlaria.gs.common.intent.current.work.id"));
	}

	@Test
	public void aNewClientIdIsRegisteredWithTheServerOnce() {
		List<String> sent = new CopyOnWriteArrayList<String>();
		// Records each devicetoken the app sends under request 3037, then answers as the normal
		// handler does so the user's state is still updated.
		standIn.server().register("3037", (request, state) -> {
			sent.add(request.getString("devicetoken"));
			return UserHandlers.pushStat(request, state);
		});
		String a = SignIn.weibo("push-a", "小A");
		User user = standIn.server().state().user(a);
		getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
		// The client id is kept in the psp preferences under devicetoken; waiting on that ensures
		// the first registration has run.
		Screens.await("the client id kept", () -> "cid-1".equals(app().getSharedPreferences("psp", 0).getString("devicetoken", null)));
		assertEquals("cid-1", user.deviceToken);
		assertEquals("getui", user.pushPlatform);
		assertEquals(1, user.pushState);

		// The same id again is not sent, but a new id is, so sent ends with exactly the two
		// distinct ids, in order.
		getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
		getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-2"));
		Screens.await("the new client id on the server", () -> "cid-2".equals(user.deviceToken));
		assertEquals(Arrays.asList("cid-1", "cid-2"), sent);
	}
}
