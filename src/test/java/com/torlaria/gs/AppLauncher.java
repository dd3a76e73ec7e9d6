/*
 * Drives the app screen by screen in one Robolectric test, with StandInServer running for the
 * whole test. Its base URL goes into the property that HttpAccessor.SERVER_URL_PROPERTY names.
 * Activities are built directly, and Screens collects the next screen each one starts. show
 * settles background work before saving each screen, and a finally block stops the server whatever
 * happens.
 */
package com.torlaria.gs;

import android.app.Activity;
import android.os.AsyncTask;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.SplashActivity;
import com.torlaria.gs.network.HttpAccessor;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * Starts the app here (README: mvn -q test-compile exec:java): the server stand-in on a free loopback port, then
 * the launcher screen as Robolectric (the app's host) starts it, printing and saving each screen it reaches.
 * First run: Splash, Welcome, Login; the start signs in with the Weibo stand-in's account, then Main.
 * Second start: Splash leads straight to Main with the discover feed the stand-in serves.
 * Not named *Test, so surefire leaves it out. -Dgs.data=FILE gives the stand-in another data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {

	/**
	 * Counts saved screens so the saved names sort in the order they were reached, as in
	 * 1-SplashActivity.
	 */
	private int shown;

	private void show(Activity screen) throws Exception {
		// Settling first means the saved screen shows what its background tasks loaded.
		Background.settle();
		String name = screen.getClass().getSimpleName();
		System.out.println("screen: " + name + " -> " + Screens.save(screen, ++shown + "-" + name));
	}

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(System.getProperty("gs.data", StandInServer.DEFAULT_DATA_FILE));
		server.start();
		// Set before any screen exists, so code that reads it at start-up sees this server's
		// address.
		System.setProperty(HttpAccessor.SERVER_URL_PROPERTY, server.getBaseUrl());
		System.out.println("server stand-in: " + server.getBaseUrl());
		Screens.audio();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(splash);
			// Runs main-looper tasks that fall due within the next second, such as delayed posts,
			// before the next screen is looked up.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Activity welcome = Screens.next(splash);
			show(welcome);
			welcome.findViewById(R.id.jump).performClick();
			Activity login = Screens.next(welcome);
			show(login);

			ShareSDK.setLocalAccount(SinaWeibo.NAME, "weibo-1001", "小林", server.getBaseUrl() + "files/static/weibo_friend.png",
					"f", "weibo-token", 0);
			login.findViewById(R.id.sinaloginbtn).performClick();
			// The sign-in completes asynchronously, so the test waits until the login screen has
			// started its next activity.
			Screens.await("sign-in", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
			Activity first = Screens.next(login);
			show(first);
			first.findViewById(R.id.tipsview1).performClick(); // the user taps the first-run tip away

			SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
			show(again);
			// The task is a private field read by reflection, and it must be FINISHED before the
			// main screen is expected.
			Field task = SplashActivity.class.getDeclaredField("mainPageTask");
			task.setAccessible(true);
			Screens.await("discover data", () -> {
				try {
					return ((AsyncTask<?, ?, ?>) task.get(again)).getStatus() == AsyncTask.Status.FINISHED;
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			});
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			MainActivity main = Screens.next(again);
			Screens.await("discover feed", () -> main.findViewById(R.id.main_frame) != null);
			show(main);
		} finally {
			server.stop();
		}
	}
}
