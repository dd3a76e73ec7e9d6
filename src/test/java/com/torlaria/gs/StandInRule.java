/*
 * A JUnit rule that runs around each test. before reloads the user and the app parameters from
 * preferences, starts a StandInServer and publishes its base URL through HttpAccessor's system
 * property. after waits for background work, then stops the server, clears the property and resets
 * the app's statics. The finally block makes stop and reset happen even when settling fails, so a
 * failing test does not leave a running server or stale statics for the next one.
 */
package com.torlaria.gs;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.slavesdk.MessageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlaria.android.cache.FileCache;
import com.torlaria.android.media.image.AlbumHelper;
import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.gs.activity.WelcomeActivity;
import com.torlaria.gs.app.ActivityStackManager;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.CustomArrayList;
import com.torlaria.gs.location.XLocationManager;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.model.parameter.AppParameter;
import com.torlaria.gs.model.parameter.MainWorkPageCond;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.push.PushService;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.util.HintDlgUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Starts the server stand-in for a test and points the app's server setting at it. At the end it waits for the
 * app's background work, then leaves the app's statics as a fresh start of the app finds them: Robolectric runs all
 * tests in one JVM, so each test's Application starts with what the tests before left.
 */
public class StandInRule extends ExternalResource {

	/**
	 * Set in before and used by tests through server().
	 */
	private StandInServer server;

	@Override
	protected void before() throws Throwable {
		// Robolectric gives each test fresh preferences, but the app's statics outlive a test: reload them as a start would.
		Context app = RuntimeEnvironment.getApplication();
		// AppContext.user is static and would still hold the previous test's user. Reading
		// preferences gives what this test's fresh preferences hold.
		AppContext.user = UserInfo.getInstanceFromSp(app);
		AppContext.setAppParameter(AppParameter.getInstanceFromSp(app));
		server = new StandInServer();
		server.start();
		// Set after start, so getBaseUrl reflects the running server.
		System.setProperty(HttpAccessor.SERVER_URL_PROPERTY, server.getBaseUrl());
	}

	@Override
	protected void after() {
		try {
			// Settled first, so no background request runs against a stopped server or after the
			// statics are reset.
			Background.settle();
		} finally {
			server.stop();
			System.clearProperty(HttpAccessor.SERVER_URL_PROPERTY);
			freshStart();
		}
	}

	public StandInServer server() {
		return server;
	}

	/** The statics the app (and the SDK stand-ins, the device's part) changes while it runs, as a new process has them. */
	private static void freshStart() {
		if (ImageLoader.getInstance().isInited()) {
			// destroy is called only on an initialized loader.
			ImageLoader.getInstance().destroy(); // the next Application configures it anew
		}
		((Map<?, ?>) Background.field(AppContext.class, "cMap")).clear();
		AppContext.isUploading = false;
		AppContext.NormalStart = false;
		AppContext.location = null;
		set(CustomArrayList.class, "single_list");
		set(XLocationManager.class, "sLocationManager");
		set(AlbumHelper.class, "instance");
		set(DownLoadUtils.class, "instance");
		set(FileCache.class, "instance");
		set(WelcomeActivity.class, "isJump", false);
		RedDotMsgTips.setMessage(0);
		RedDotMsgTips.setDraftNum(0);
		RedDotMsgTips.setDynamicNum(0);
		RedDotMsgTips.setNewFans(0);
		((List<?>) Background.field(PushService.class, "pushlisters")).clear();
		((Map<?, ?>) Background.field(ActivityStackManager.class, "createHashMap")).clear();
		((Map<?, ?>) Background.field(ActivityStackManager.class, "refrenceMap")).clear();
		set(HintDlgUtils.class, "dismissListener");
		// sorts becomes the empty string, while sortlist becomes null.
		MainWorkPageCond.sorts = "";
		MainWorkPageCond.sortlist = null;
		Global.updateApkPath = null;
		Global.isTip = false;
		set(MessageManager.class, "instance");
		((Map<?, ?>) Background.field(ShareSDK.class, "accounts")).clear();
		ShareSDK.setCancelWithoutAccount(false);
	}

	/**
	 * Shorthand for setting a static field to null.
	 */
	private static void set(Class<?> type, String name) {
		set(type, name, null);
	}

	private static void set(Class<?> type, String name, Object value) {
		try {
			// getDeclaredField sees only fields declared on that exact class, not inherited ones.
			// A missing name fails the rule with an AssertionError.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// The null target works only for static fields; a non-static field makes set throw
			// NullPointerException.
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
