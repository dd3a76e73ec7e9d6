/*
 * Builds every activity the manifest declares, each with the Intent its caller in the app would
 * build, and collects failures instead of stopping at the first. Before the loop it signs in,
 * publishes a two-step work and writes a photo file, since several Intents carry the user id, the
 * work id, the path, or a draft made from them. Entries of callerIntents are removed as they are
 * used, so any left at the end name a class the manifest lacks and fail the final assertion.
 */
package com.torlaria.gs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torlaria.android.bean.ImageItem;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.MyInfo;
import com.torlaria.gs.service.impl.UserServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Every activity in the manifest is created and resumed, with the Intent its caller in the app builds (on a signed-in
 * user, a published work and a draft), with no missing resource or class.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * The user id used as the other party for the message and profile screens.
	 */
	private static final String OFFICIAL_ID = "90001";

	private static final String OFFICIAL_NAME = "高手小助手";

	@Test
	@SuppressWarnings("unchecked")
	public void everyActivityInTheManifestIsCreatedAndResumed() throws Exception {
		// Set first, so any screen that prepares audio gets a duration.
		Screens.audio();
		Context app = RuntimeEnvironment.getApplication();
		String me = SignIn.weibo("weibo-screens", "小林");
		String workId = PublishedWork.publish("折纸小船");
		File photo = photo(app, "camera.jpg");
		// Built before the loop because the auth and edit Intents need a server call and the cover
		// Intent needs a draft in the database.
		Map<String, Intent> callers = callerIntents(app, me, workId, photo);

		// GET_ACTIVITIES fills info.activities from the manifest Robolectric loads.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo a : info.activities) {
			// Class.forName is outside the try, so a class that cannot be loaded fails the test at
			// once rather than being collected.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(a.name);
			// remove, not get, so leftovers show the unmatched keys. Screens with no entry get an
			// empty Intent.
			Intent intent = callers.containsKey(a.name) ? callers.remove(a.name) : new Intent();
			// setClass replaces any component the caller's Intent had.
			intent.setClass(app, type);
			try {
				Activity screen = Robolectric.buildActivity(type, intent).setup().get();
				// Runs posted work, so a screen that finishes itself from a posted step is caught
				// too.
				ShadowLooper.idleMainLooper();
				// Passes when the screen is not finishing, or when it is finishing and is
				// SplashActivity.
				assertFalse(a.name + " closed itself", screen.isFinishing() && !finishesOnPurpose(type));
			} catch (Throwable t) {
				failed.add(a.name + ": " + t);
				t.printStackTrace(System.out);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
		// Comparing with an empty HashMap prints the leftover entries in the failure message.
		assertEquals("callers for activities not in the manifest", new HashMap<String, Intent>(), callers);
	}

	/** Splash moves on to the next screen and closes itself, as on every start. */
	private static boolean finishesOnPurpose(Class<?> type) {
		return type == SplashActivity.class;
	}

	/** The Intents the app builds for the screens that take extras, keyed by class name; the others get none. */
	private static Map<String, Intent> callerIntents(Context app, String me, String workId, File photo) {
		Map<String, Intent> m = new HashMap<String, Intent>();

		// WorkRefreshListviewAdapter: a work's cover, its comment area, its like icons.
		Intent preview = new Intent();
		// The extra keys are literal strings and must equal, character for character, the keys the
		// receiving activity reads.
		preview.putExtra("com.torlaria.gs.common.intent.current.work.id", workId);
		preview.putExtra("com.torlaria.gs.common.intent.current.work.name", "折纸小船");
		preview.putExtra("com.torlaria.gs.action.work.isactive", false);
		m.put(CoursePreviewActivity.class.getName(), preview);

		CommentInfo comment = new CommentInfo();
		comment.setWorkName("折纸小船");
		comment.setWorkid(workId);
		comment.setQuick(false);
		Intent review = new Intent();
		review.putExtra("com.torlaria.gs.intent.my.message", comment);
		m.put(QuickReviewActivity.class.getName(), review);

		// NewMyInfoFragment.seeFans
		Intent fans = new Intent();
		fans.putExtra("type", 1);
		fans.putExtra("userId", me);
		m.put(PersonListActivity.class.getName(), fans);

		// MyMessageFragment, an entry of msgtype 5
		Intent letters = new Intent();
		letters.putExtra("userId", OFFICIAL_ID);
		letters.putExtra("userName", OFFICIAL_NAME);
		letters.putExtra("com.torlaria.gs.private.message.text", "你好");
		letters.putExtra("com.torlaria.gs.private.message.num", 0);
		m.put(PrivateMessageActivity.class.getName(), letters);

		// DiscoryRefreshListViewAdapter: cards of ctype 0, 3, 4 and 6 (the data file's)
		Intent profile = new Intent();
		profile.putExtra("userId", OFFICIAL_ID);
		m.put(NewMyInfoFragmentActivity.class.getName(), profile);

		Intent topic = new Intent();
		topic.putExtra("listType", 3);
		topic.putExtra("title", "家常菜");
		topic.putExtra("activityID", "topic_food");
		m.put(WorkGroupListActivity.class.getName(), topic);

		Intent levy = new Intent();
		levy.putExtra("keyword", "早餐");
		levy.putExtra("title", "我的早餐");
		levy.putExtra("entityId", "levy1");
		levy.putExtra("levyType", 1);
		levy.putExtra("content", "晒出你做早餐的每一步");
		m.put(LevyActivity.class.getName(), levy);

		Intent web = new Intent();
		// The URL is derived from the sys-code URL by replacing the file name. If that URL has no
		// "gaoshou.apk", it passes through unchanged.
		web.putExtra("URL", AppContext.getAppParameter().getSysCode().getUrl().replace("gaoshou.apk", "about.html"));
		m.put(WebActivity.class.getName(), web);

		// NewMyInfoFragment: "apply" and "edit" on the user's own page, from the page the server gave
		UserMainPageMessage page = new UserMainPageMessage();
		page.setUserid(me);
		page.setIscontain(1);
		// Asks the server for this user's page, so the auth and edit Intents hold the values the
		// server returned.
		MainPageResult result = new UserServiceImpl().getMainPage(app, page);
		MyInfo myInfo = new MyInfo(result.getUserinfo());
		myInfo.authUrl = result.getUrl();
		Intent auth = new Intent();
		auth.putExtra("URL", myInfo.authUrl);
		auth.putExtra("authenticate", myInfo.userInfo.authenticate);
		m.put(AuthWebActivity.class.getName(), auth);
		Intent edit = new Intent();
		edit.putExtra("com.torlaria.gs.intent.my.info", myInfo);
		m.put(MyInfoEditActivity.class.getName(), edit);

		// CameraPortraitActivity hands its photo on; ChoiseStepPhotoActivity its selection
		Intent create = new Intent();
		create.putExtra(CreateContentOneNewActivity.Intent_Camera_Image, photo.getPath());
		m.put(CreateContentOneNewActivity.class.getName(), create);

		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		ImageItem item = new ImageItem();
		item.imageId = "1";
		item.imagePath = photo.getPath();
		chosen.add(item);
		Intent stepPreview = new Intent();
		stepPreview.putParcelableArrayListExtra("imageItemList", chosen);
		m.put(StepPreviewActivity.class.getName(), stepPreview);

		// CreateContentOneNewActivity's upload button, on a draft with one step
		String draft = String.valueOf(AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable(me));
		StepBean step = new StepBean();
		step.setSequence("1");
		step.setImg(photo.getPath());
		AppContext.mTorlariaHelper.insertStepTableById(draft, step);
		Intent cover = new Intent();
		cover.putExtra("localWorkId", draft);
		m.put(CoverActivity.class.getName(), cover);

		// LevyActivity's "create" button
		Intent camera = new Intent();
		camera.putExtra("keyword", "早餐");
		m.put(CameraPortraitActivity.class.getName(), camera);
		return m;
	}

	private static File photo(Context app, String name) throws Exception {
		// The file holds text; the same file serves as the camera photo, the chosen image and the
		// draft's step picture.
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write("photo".getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}
}
