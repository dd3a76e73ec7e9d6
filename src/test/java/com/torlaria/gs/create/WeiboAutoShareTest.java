/*
 * Drives the create flow end to end under Robolectric to check the Weibo auto-share choice on the
 * cover screen. Each test signs in through QQ in setUp, binds Weibo through the settings with a
 * chosen token lifetime, builds a work from the camera screen through naming to the cover screen,
 * then publishes it and waits for the upload service to empty the drafts table. The create
 * controller is paused and stopped while the cover screen is in front. It is restarted before the
 * started upload service is run. The signed-in user id kept in me scopes every draft query and the
 * server-side works check.
 */
package com.torlaria.gs.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.CameraPortraitActivity;
import com.torlaria.gs.activity.CoverActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cover screen shares to Weibo automatically only while the Weibo binding's token is unexpired. */
@RunWith(RobolectricTestRunner.class)
public class WeiboAutoShareTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Rule
	public Creating.Quiet quiet = new Creating.Quiet();

	/**
	 * Login user id captured at the end of setUp; drafts() and the server's works count both key
	 * on it, so it must be set before any test body runs.
	 */
	private String me;

	/**
	 * Registers a local QQ account with ShareSDK, taps the QQ login button, and waits until the
	 * login screen starts its next screen, which is taken as the end of the sign-in.
	 */
	@Before
	public void signInWithQq() {
		Creating.device();
		ShareSDK.setLocalAccount(QZone.NAME, "qq-maker", "作者", "", "m", "qq-token", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Drains every intent already queued on the login screen, so the await below only sees one
		// started by the sign-in tap; peekNextStartedActivity there looks without consuming.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before this sign-in
		}
		login.findViewById(R.id.qqloginbtn).performClick();
		Screens.await("the QQ sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		me = AppContext.getLoginUserId();
	}

	@Test
	public void aFreshlyBoundWeiboSharesThePublishedWork() throws Exception {
		// A 3600-second token is still valid when the cover screen opens, so the Weibo icon must
		// show the auto-share drawable.
		bindWeibo(3600);
		ActivityController<CreateContentOneNewActivity> create = newWork();
		// Sends the create screen to the background while the cover screen is in front; it is
		// brought back before the upload service runs.
		create.pause().stop();
		ActivityController<CoverActivity> cover = Creating.next(create.get(), CoverActivity.class);
		assertEquals(R.drawable.sina_share_auto, weiboIcon(cover.get()));

		publish(cover.get());
		// The cover's share choice reaches the first draft asynchronously, so the test polls until
		// its share platform reads sina_weibo instead of asserting at once.
		Screens.await("the cover's choices", () -> "sina_weibo".equals(drafts().get(0).getShareplatform()));
		create.restart().start().resume();
		Creating.runStartedUploadService();
		// An empty draft list is taken as the end of the upload; the server must then hold exactly
		// one work for this user.
		Screens.await("the upload", () -> drafts().isEmpty());
		assertEquals(1, standIn.server().state().worksOf(me).size());
	}

	@Test
	public void anExpiredWeiboBindingDoesNotShare() throws Exception {
		// A one-second token: the binding stores its expiry in the app_gaoshou_key preferences as
		// a string compared against currentTimeMillis, and the test polls the clock until it has
		// passed.
		bindWeibo(1);
		long expires = Long.parseLong(RuntimeEnvironment.getApplication().getSharedPreferences("app_gaoshou_key", 0).getString("weibo_expirestime", "0"));
		Screens.await("the token to expire", () -> System.currentTimeMillis() > expires);
		ActivityController<CreateContentOneNewActivity> create = newWork();
		create.pause().stop();
		CoverActivity cover = Creating.next(create.get(), CoverActivity.class).get();
		assertEquals(R.drawable.sina_unable, weiboIcon(cover));
		// Tapping the disabled icon must open a popup asking to bind the Weibo account again,
		// rather than switching sharing on.
		weiboIconView(cover).performClick();
		assertTrue(shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "请重新绑定微博账号"));

		publish(cover);
		// The share platform can only be checked once the cover's choices are saved, so the test
		// first waits for the draft's sort to be filled, then requires the platform not to be
		// sina_weibo.
		Screens.await("the cover's choices", () -> !drafts().get(0).sort.isEmpty());
		assertFalse("sina_weibo".equals(drafts().get(0).getShareplatform()));
		create.restart().start().resume();
		Creating.runStartedUploadService();
		Screens.await("the upload", () -> drafts().isEmpty());
	}

	/** Binds the Weibo stand-in's account, with a token for the given seconds, in the settings. */
	private void bindWeibo(long tokenSeconds) {
		// The account is registered with ShareSDK before the settings screen is reached, so the
		// sinaBound button binds it with the given token lifetime.
		ShareSDK.setLocalAccount(SinaWeibo.NAME, "weibo-of-maker", "作者的微博", "", "m", "weibo-token", tokenSeconds);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_menu).performClick();
		// The settings button lives in the side-menu popup main.dlg, which exists only after the
		// menu button has been clicked.
		main.dlg.getContentView().findViewById(R.id.settingBtn).performClick();
		// Lets the settings screen be shown before sinaBound is looked up on main.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.sinaBound).performClick();
		// Advances the main looper by three seconds so delayed posts from the binding are run.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The stored user's isStatus turns true once the binding is recorded.
		Screens.await("the binding", () -> AppContext.getUser(main).isStatus());
		Creating.forgetStartedServices();
	}

	/**
	 * Lays the category list out at 480 by 2000 so its rows exist, taps the category image of row
	 * 1 (row 0 carries the Weibo icon), then presses btn_search to publish.
	 */
	private static void publish(CoverActivity cover) {
		ListView categories = (ListView) cover.findViewById(R.id.sortList);
		Creating.layout(categories, 480, 2000);
		categories.getChildAt(1).findViewById(R.id.sort_image).performClick();
		cover.findViewById(R.id.btn_search).performClick();
	}

	/** A photo from the camera and a name, then the upload button: the cover screen is started. */
	private static ActivityController<CreateContentOneNewActivity> newWork() {
		CameraPortraitActivity camera = Robolectric.buildActivity(CameraPortraitActivity.class, new Intent()).setup().get();
		// The photo taken becomes the work's first step; the await below waits for stepCount to
		// reach 1 before naming it.
		camera.findViewById(R.id.camera_take).performClick();
		ActivityController<CreateContentOneNewActivity> create = Creating.next(camera, CreateContentOneNewActivity.class);
		Screens.await("the photo as a step", () -> Creating.stepCount(create.get()) == 1);
		create.get().findViewById(R.id.course_name).performClick();
		// The tap on course_name opens the name dialog, which is the latest dialog Robolectric
		// recorded.
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.workName)).setText("纸鹤");
		nameDialog.findViewById(R.id.okBtn).performClick();
		// The upload button starts the cover screen; the controller is returned still resumed, so
		// callers pause and stop it.
		create.get().findViewById(R.id.btn_upload).performClick();
		return create;
	}

	/**
	 * Row 0 of the category list carries the Weibo share icon; the list is laid out first because
	 * a ListView has no child rows before it is measured.
	 */
	private static View weiboIconView(CoverActivity cover) {
		ListView categories = (ListView) cover.findViewById(R.id.sortList);
		Creating.layout(categories, 480, 2000);
		return categories.getChildAt(0).findViewById(R.id.weiboshare);
	}

	/**
	 * Returns the resource id the icon's drawable was created from, such as sina_share_auto or
	 * sina_unable, read through Robolectric's drawable shadow.
	 */
	private static int weiboIcon(CoverActivity cover) {
		return shadowOf(((ImageView) weiboIconView(cover)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * False when no popup was recorded or it is no longer showing, so a null from
	 * getLatestPopupWindow fails the assertion instead of throwing.
	 */
	private static boolean shows(PopupWindow popup, String text) {
		return popup != null && popup.isShowing() && contains(popup.getContentView(), text);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; a partial match does not
	 * count.
	 */
	private static boolean contains(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * All drafts of the signed-in user; the cast assumes the service's value is a List of
	 * WorkBean, and callers using get(0) assume at least one draft remains.
	 */
	@SuppressWarnings("unchecked")
	private List<WorkBean> drafts() {
		return (List<WorkBean>) new DataBaseServiceImpl().queryAllWorkInfo(me).getValue();
	}
}
