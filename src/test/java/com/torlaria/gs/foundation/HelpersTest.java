/*
 * Pins down the shared helpers: the age and count texts in Utils, the character check in
 * StringUtils, and the timed hints of HintDlgUtils driven by Robolectric's paused main looper. It
 * also covers the CachePersistencer profile cache and its clearing on logout, ShortUrlUtil with
 * the rule's server running and stopped, and ImageItem equality after a Parcel round trip. Each
 * test stands alone, and the server-backed ones first sign in or publish through helpers.
 */
package com.torlaria.gs.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;

import com.torlaria.android.agent.shorturl.ShortUrlUtil;
import com.torlaria.android.agent.shorturl.UrlObject;
import com.torlaria.android.bean.ImageItem;
import com.torlaria.android.framework.CachePersistencer;
import com.torlaria.gs.PublishedWork;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.AboutActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules of the shared helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void textsShownInListsAndTheWorkNameCount() {
		// The time is in seconds because getTimeString is fed Unix seconds. Taking now once keeps
		// every offset relative to the same instant.
		long now = System.currentTimeMillis() / 1000;
		// a work's age in the feeds (WorkRefreshListviewAdapter), each unit from its first second
		assertEquals("刚刚", Utils.getTimeString(now - 30));
		// A time ten minutes in the future still reads as the just-now text, so a time ahead of
		// the clock does not give a negative age here.
		assertEquals("刚刚", Utils.getTimeString(now + 600));
		assertEquals("1分前", Utils.getTimeString(now - 60));
		// 3570 s is 59.5 minutes and shows as 59, so minutes are truncated, not rounded.
		assertEquals("59分前", Utils.getTimeString(now - 3570));
		assertEquals("1时前", Utils.getTimeString(now - 3600));
		assertEquals("1日前", Utils.getTimeString(now - 86400));
		// A month is counted as 30 days, 2592000 s, so one day short of that still reads as 29
		// days.
		assertEquals("29日前", Utils.getTimeString(now - 2592000 + 86400));
		assertEquals("1月前", Utils.getTimeString(now - 2592000));
		assertEquals("1年前", Utils.getTimeString(now - 31536000));
		// A year is counted as 365 days, 31536000 s. Two years plus 100 s shows as 2, again
		// truncated.
		assertEquals("2年前", Utils.getTimeString(now - 2 * 31536000 - 100));

		// counts on the profile page (MyHighandInfoView)
		assertEquals("9999", Utils.numberShower(9999));
		// From 10000 up, the count is shown in units of ten thousand with one decimal: 12345 /
		// 10000 = 1.2345, which shows as 1.2.
		assertEquals("1.0万", Utils.numberShower(10000));
		assertEquals("1.2万", Utils.numberShower(12345));

		// a Chinese character counts twice in a work's name (EditWorkNameDialog)
		assertTrue(StringUtils.checkChs("船"));
		assertFalse(StringUtils.checkChs("a"));
		// A full-width punctuation mark does not count as Chinese, and null gives false instead of
		// throwing.
		assertFalse(StringUtils.checkChs("，"));
		assertFalse(StringUtils.checkChs(null));
	}

	@Test
	public void aHintClosesAfterItsDurationThenCallsBackUnlessTheScreenClosed() {
		Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		HintDlgUtils.showPopUpNotice(screen, screen.findViewById(android.R.id.content), "您的意见已被提交！", 2000,
				o -> calls.add("callback"));
		// The listener is set after the hint is already showing, yet it still fires, and it fires
		// after the callback.
		HintDlgUtils.setOnDismissListener(() -> calls.add("listener"));

		// The paused main looper runs posted work only when idled. 1999 ms leaves the 2000 ms hint
		// pending, and the next 1 ms releases it.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		assertTrue("nothing before its time", calls.isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals("[callback, listener]", calls.toString());

		// No listener is set again for this second hint and only its callback runs, so the dismiss
		// listener is used once and then dropped.
		HintDlgUtils.showPopUp(screen, screen.findViewById(android.R.id.content), "删除成功！", 2000, o -> calls.add("again"));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("the listener runs once", "[callback, listener, again]", calls.toString());

		HintDlgUtils.showPopUp(screen, screen.findViewById(android.R.id.content), "删除成功！", 2000, o -> calls.add("late"));
		// The screen is finished before the delay runs out, so the late callback is suppressed and
		// the count stays at the three calls made so far.
		screen.finish();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("no callback for a closed screen", 3, calls.size());
	}

	@Test
	public void theProfilePageIsCachedAcrossStartsUntilLogout() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String me = SignIn.weibo("weibo-cache", "小林");
		PublishedWork.publish("折纸小船");
		UserMainPageMessage msg = new UserMainPageMessage();
		msg.setUserid(me);
		msg.setIscontain(1);
		// This is a real request as the signed-in user with iscontain 1, and the page that comes
		// back holds the one published work.
		MainPageResult page = new UserServiceImpl().getMainPage(app, msg);

		// NewMyInfoFragment keeps the page it got and shows it first on the next start
		CachePersistencer.put(app, "KEY_RESULTINFO", page);
		// Writing and reading back with the same key and class shows that the whole result
		// survives the cache, nested user and work list included.
		MainPageResult cached = CachePersistencer.get(app, "KEY_RESULTINFO", MainPageResult.class);
		assertEquals("小林", cached.getUserinfo().getUsername());
		assertEquals(1, cached.getWorks().size());
		assertEquals("折纸小船", cached.getWorks().get(0).getTitle());

		// An unknown key gives null, not an empty object.
		assertNull(CachePersistencer.get(app, "KEY_OTHER", MainPageResult.class));
		// Logging out through AppContext drops the cached page, so the next user does not see the
		// previous profile.
		AppContext.clearUser(app);
		assertNull("a logout clears it", CachePersistencer.get(app, "KEY_RESULTINFO", MainPageResult.class));
	}

	@Test
	public void aShareLinkIsShortenedByTheServerOrLeftLong() throws Exception {
		// The long link is the share prefix plus the query for work 10001, and it is what the
		// server is asked to shorten.
		String share = ShareInfo.SHARE_URL_PREFIX + "format=json&clientid=2&method=com.gf.fish.gs.queryCourse&workid=10001";
		List<UrlObject> links = new ArrayList<UrlObject>();
		ShortUrlUtil shortener = new ShortUrlUtil(share);
		shortener.setShortUrlInterface((util, url) -> links.add(url));
		shortener.execute();
		Screens.await("short link", () -> links.size() == 1);
		// The server returns its short form under its s/ path, and the long link comes back
		// unchanged alongside it.
		assertTrue(links.get(0).getUrl_short(), links.get(0).getUrl_short().startsWith(standIn.server().getBaseUrl() + "s/"));
		assertEquals(share, links.get(0).getUrl_long());

		// The same shortener runs again with the server stopped. The callback still fires and
		// carries the long link in place of the short one, so sharing can go ahead.
		standIn.server().stop();
		shortener.execute();
		Screens.await("link without a server", () -> links.size() == 2);
		assertEquals("shared with the long link", share, links.get(1).getUrl_short());
	}

	@Test
	public void chosenPhotosStillMatchTheAlbumAfterAParcel() {
		ImageItem a = item("11", "/sdcard/DCIM/a.jpg");
		ImageItem b = item("12", "/sdcard/DCIM/b.jpg");
		ImageItem pathOnly = item(null, "/sdcard/DCIM/c.jpg");
		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		chosen.add(a);
		chosen.add(pathOnly);

		// ChoiseStepPhotoActivity keeps its selection in a Bundle and compares it with the album's items
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(chosen);
		parcel.setDataPosition(0);
		ArrayList<ImageItem> restored = parcel.createTypedArrayList(ImageItem.CREATOR);
		parcel.recycle();

		assertEquals(chosen, restored);
		assertEquals("/sdcard/DCIM/a.jpg", restored.get(0).imagePath);
		// A freshly built item with the same id and path is found, so equality is by value, not
		// identity.
		assertTrue(restored.contains(item("11", "/sdcard/DCIM/a.jpg")));
		// An item with no id is found by its path alone, here at index 1.
		assertEquals(1, restored.indexOf(item(null, "/sdcard/DCIM/c.jpg")));
		assertFalse(restored.contains(b));
		// A null id does not make two items equal when their paths differ.
		assertFalse(restored.contains(item(null, "/sdcard/DCIM/b.jpg")));
	}

	/**
	 * The thumbnail path is derived from the image path, so two calls with the same arguments give
	 * items with identical fields.
	 */
	private static ImageItem item(String id, String path) {
		ImageItem item = new ImageItem();
		item.imageId = id;
		item.imagePath = path;
		item.thumbnailPath = path + ".thumb";
		return item;
	}
}
