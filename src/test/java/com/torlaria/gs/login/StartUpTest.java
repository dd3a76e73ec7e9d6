/*
 * Follows start-up from SplashActivity. The first run opens WelcomeActivity, whose music and four
 * animation stages end in LoginActivity. Later runs open LoginActivity unless a valid Weibo
 * sign-in exists; then the splash fetches the discover data while signing in again in the
 * background, and MainActivity shows that data. count wraps a registered handler to count its
 * requests, and player reads WelcomeActivity's private mPlayer to check its shadow state.
 * Robolectric time moves only when a test idles the main looper, so each step is driven by an
 * explicit idle.
 */
package com.torlaria.gs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.SplashActivity;
import com.torlaria.gs.activity.WelcomeActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.view.refreshview.DiscoverRefreshListView;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import standin.server.Handler;

/** Start-up from SplashActivity: the first run's welcome, a later start's background login and discover data. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Before
	public void setUp() throws Exception {
		Screens.audio();
	}

	/** Counts the requests of a msgCode that reach the stand-in. */
	private AtomicInteger count(String msgCode) {
		// The handler already in the registry is wrapped and still answers. Only requests sent
		// after this call are counted.
		AtomicInteger n = new AtomicInteger();
		Handler handler = standIn.server().registry().get(msgCode);
		standIn.server().register(msgCode, (r, s) -> {
			n.incrementAndGet();
			return handler.handle(r, s);
		});
		return n;
	}

	private static MediaPlayer player(WelcomeActivity welcome) throws Exception {
		Field f = WelcomeActivity.class.getDeclaredField("mPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(welcome);
	}

	@Test
	public void firstRunKeepsBackThenPlaysTheWelcomeToLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A full back press, down then up, must be ignored while the splash waits.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(splash.isFinishing());

		// One second of looper time passes the splash delay and starts Welcome.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WelcomeActivity welcome = Screens.next(splash);
		assertTrue(splash.isFinishing());
		// Either state passes: the music is playing, or it already reached its end within the
		// idled second.
		assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(shadowOf(player(welcome)).getState()));
		assertEquals(5, ((RelativeLayout) welcome.findViewById(R.id.animationLayout)).getChildCount());

		// the four stages run to their end, then login opens
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.logo).getVisibility());
		LoginActivity login = Screens.next(welcome);
		// Moving on to login stops the music.
		assertEquals(State.STOPPED, shadowOf(player(welcome)).getState());
		assertTrue(welcome.isFinishing());
		assertTrue(login.findViewById(R.id.sinaloginbtn).isEnabled());
	}

	@Test
	public void welcomeJumpOpensLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		WelcomeActivity welcome = Screens.next(splash);
		welcome.findViewById(R.id.jump).performClick();
		// The jump button stops the music at once, before login is checked.
		assertEquals(State.STOPPED, shadowOf(player(welcome)).getState());
		Screens.next(welcome);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void welcomeRecreatedMidwayReleasesItsMusicAndOpensLoginOnce() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Built from the intent the splash sent, through a controller, so that recreate can be
		// called on it.
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		MediaPlayer first = player(welcome.get());
		welcome.recreate(); // e.g. the device turned
		// END is MediaPlayer's state after release, so the first instance's player is released,
		// not merely stopped.
		assertEquals(State.END, shadowOf(first).getState());

		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		// Exactly one login start is queued: the first read finds it and the second finds none, so
		// the destroyed instance did not open login too.
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void laterStartsWithoutAValidSignInOpenLogin() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get(); // the welcome run
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		SplashActivity notSignedIn = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(notSignedIn).getNextStartedActivity().getComponent().getClassName());

		// signed in with Weibo, whose authorization is gone since (e.g. it expired)
		SignIn.weibo("weibo-gone", "小周");
		// Pops started intents until none are left, so the assertions below read only what the
		// next splash starts.
		while (shadowOf(first).getNextStartedActivity() != null) {
			// the Main that the sign-in opened
		}
		// Removing the Weibo account leaves the stored user without authorization, which sends the
		// next start to login.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).removeAccount();
		SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartSignsInInTheBackgroundAndOpensMainWithTheFetchedDiscoverData() throws Exception {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get(); // the welcome run
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		String userid = SignIn.weibo("weibo-start", "小周");
		while (shadowOf(first).getNextStartedActivity() != null) {
			// Welcome and the Main that the sign-in opened
		}
		// The counters start after the sign-in, so they count only the requests of the next start.
		AtomicInteger logins = count("3001");
		AtomicInteger discover = count("3012");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// mainPageTask is private and read by reflection, so the test can wait for the discover
		// fetch itself.
		Field task = SplashActivity.class.getDeclaredField("mainPageTask");
		task.setAccessible(true);
		AsyncTask<?, ?, ?> mainPageTask = (AsyncTask<?, ?, ?>) task.get(splash);
		// the fetch has a second here (the splash's delay, real time on a device)
		Screens.await("discover data", () -> mainPageTask.getStatus() == AsyncTask.Status.FINISHED);
		// The splash delay passes only after the fetch has finished, so Main opens with the data
		// already there.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivity main = Screens.next(splash);
		// A single 3001 request is the background login, and it keeps the same user id.
		Screens.await("background login", () -> logins.get() == 1);
		assertEquals(userid, AppContext.getLoginUserId());

		DiscoverRefreshListView discoverList = HomeScreen.find(main.findViewById(R.id.main_frame), DiscoverRefreshListView.class);
		// The expected number of cards is the length of the activitylist array the server returns.
		int cards = standIn.server().state().dataArray("activitylist").size();
		Screens.await("discover cards", () -> discoverList.adapter.getCount() == cards);
		// One 3012 request in all shows that Main used the splash's data.
		assertEquals("Main showed Splash's data without asking again", 1, discover.get());
	}
}
