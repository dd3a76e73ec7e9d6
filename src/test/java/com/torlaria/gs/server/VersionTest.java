/*
 * Checks the update path in two phases. First the app is checked against the default server, whose
 * version is not newer, so it only shows the up-to-date hint. Then a second StandInServer is built
 * from a copy of the data file with version 2 and forced update. HttpAccessor is pointed at it,
 * and a fresh sign-in loads its SysCode into AppContext. The update check then offers a dialog.
 * Accepting it starts UpdateService, which downloads the package and opens it with an ACTION_VIEW
 * intent.
 */
package com.torlaria.gs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.AboutActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.upvrersion.UpdateApplication;
import com.torlaria.gs.upvrersion.UpdateService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Version: the current version the login reply carries (from the data file) and the update it leads to. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The default data file with another current version, as a start or a test may give the stand-in. */
	private String dataFileWithVersion(int versionCode, int forced) throws Exception {
		// The copy keeps everything from the default file except the two version fields and
		// staticDir.
		Path original = Paths.get(StandInServer.DEFAULT_DATA_FILE);
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(original), StandardCharsets.UTF_8));
		data.getJSONObject("version").put("versioncode", versionCode);
		data.getJSONObject("version").put("isfroceupdate", forced);
		// The copy lives in a temporary folder, so a relative staticDir would resolve against the
		// wrong place. It is rewritten as an absolute path taken from the default file's own
		// folder.
		data.put("staticDir", original.toAbsolutePath().getParent().resolve(data.getString("staticDir")).toString());
		// TemporaryFolder removes this file after the test.
		File file = folder.newFile("data.json");
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This server is only built here. Nothing reaches it until it is started and the URL
		// property points at it.
		StandInServer newer = new StandInServer(dataFileWithVersion(2, 1));
		try {
			// Global.isTip is set for this test and reset in the finally block, so other tests
			// keep false.
			Global.isTip = true;
			SignIn.weibo("weibo-a", "小林");
			Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
			// Against the default server there is no dialog, only a popup whose text view carries
			// the up-to-date hint.
			UpdateApplication.checkVersion(screen);
			assertNull("up to date: no offer", ShadowAlertDialog.getLatestAlertDialog());
			TextView hint = (TextView) shadowOf(app).getLatestPopupWindow().getContentView();
			assertEquals("已是最新版本", hint.getText().toString());

			newer.start();
			// The property makes HttpAccessor send to the newer server, and the second sign-in is
			// what refreshes the app's SysCode from it.
			System.setProperty(HttpAccessor.SERVER_URL_PROPERTY, newer.getBaseUrl());
			SignIn.weibo("weibo-a", "小林");
			SysCode code = AppContext.getAppParameter().getSysCode();
			assertEquals(2, code.getVersioncode());
			assertEquals(1, code.getIsfroceupdate());
			// The download URL is the newer server's base URL followed by
			// files/static/gaoshou.apk.
			assertEquals(newer.getBaseUrl() + "files/static/gaoshou.apk", code.getUrl());

			UpdateApplication.checkVersion(screen);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本，是否更新？", shadowOf(offer).getMessage().toString());
			// Draining the queues of services and screens started so far makes the next
			// getNextStartedService return only what the dialog's button starts.
			while (shadowOf(app).getNextStartedService() != null) {
				// the services the start and the sign-in started
			}
			while (shadowOf(app).getNextStartedActivity() != null) {
				// the screens the sign-in started
			}
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The click's work runs on the main looper and must be idled before the started
			// service can be seen.
			ShadowLooper.idleMainLooper();
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
			assertEquals(R.string.app_name, start.getIntExtra("titleId", 0));

			// Robolectric does not run started services by itself, so the captured intent is
			// driven through create and startCommand with flags 0 and start id 1.
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			// The download finishes asynchronously, so the test waits until an activity start is
			// queued before reading it.
			Screens.await("the new package", () -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The file the install intent points at must be byte-for-byte the package the server
			// holds.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/gaoshou.apk")),
					Files.readAllBytes(Paths.get(install.getData().getPath())));
			// The default of -1 tells a missing "Downloaded" key apart from the 0 that the service
			// stored.
			assertEquals(0, app.getSharedPreferences("update", Context.MODE_PRIVATE).getInt("Downloaded", -1));
		} finally {
			// Stops the newer server and resets isTip even when an assertion fails.
			newer.stop();
			Global.isTip = false;
		}
	}
}
