/*
 * Checks that MainActivity takes a position from the LocationClient system properties, stores it
 * in its shared values and in AppContext, and sends it with later leaderboard and sign-in
 * requests. It also checks that with the GPS provider off nothing is stored. Each test sets the
 * properties before opening the screen, and noFix clears them afterwards.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** XLocationManager, started by MainActivity with the Baidu stand-in: the fix it stores and the requests that send it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * Runs after every test, because system properties belong to the JVM and carry over into the
	 * next test's application.
	 */
	@After
	public void noFix() {
		System.clearProperty(LocationClient.LATITUDE_PROPERTY);
		System.clearProperty(LocationClient.LONGITUDE_PROPERTY);
	}

	@Test
	public void theFixIsStoredAndSentWithLaterRequests() {
		System.setProperty(LocationClient.LATITUDE_PROPERTY, "31.23");
		System.setProperty(LocationClient.LONGITUDE_PROPERTY, "121.47");
		// The recorders are created before the screen opens, so tops and logins hold every 3001 or
		// 3019 request body sent from here on.
		List<JSONObject> tops = HomeScreen.record(standIn.server(), "3019");
		List<JSONObject> logins = HomeScreen.record(standIn.server(), "3001");
		MainActivity main = HomeScreen.open("wb-here", "小林").get();
		Screens.await("a fix", () -> "31.23".equals(AppContext.getSpValue(main, "lat")));
		assertEquals("121.47", AppContext.getSpValue(main, "lon"));
		assertEquals(31.23, AppContext.getLatitude(), 1e-9);

		HomeScreen.menu(main, R.id.userTopListBtn);
		Screens.await("the leaderboard", () -> !tops.isEmpty());
		assertEquals(31.23, tops.get(0).getDoubleValue("latitude"), 1e-9);
		assertEquals(121.47, tops.get(0).getDoubleValue("longtitude"), 1e-9);
		SignIn.weibo("wb-here", "小林");
		// logins may hold more than one request by now; the last one, sent by SignIn.weibo, is the
		// one checked.
		assertEquals(31.23, logins.get(logins.size() - 1).getDoubleValue("latitude"), 1e-4);
		assertEquals(121.47, logins.get(logins.size() - 1).getDoubleValue("longtitude"), 1e-4);
	}

	@Test
	public void withGpsOffNoFixIsAskedFor() {
		System.setProperty(LocationClient.LATITUDE_PROPERTY, "31.23");
		System.setProperty(LocationClient.LONGITUDE_PROPERTY, "121.47");
		Context app = RuntimeEnvironment.getApplication();
		// GPS is turned off on Robolectric's LocationManager shadow before the screen opens, so
		// start-up already sees it off.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = HomeScreen.open("wb-nogps", "小林").get();
		// Runs any work posted to the main looper, so a late position update could still show up
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertNull(AppContext.getSpValue(main, "lat"));
		assertEquals(0, AppContext.getLatitude(), 0);
		// The default of true makes this fail unless the app wrote false under GPS in its own
		// preferences.
		assertFalse(app.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE).getBoolean("GPS", true));
	}
}
