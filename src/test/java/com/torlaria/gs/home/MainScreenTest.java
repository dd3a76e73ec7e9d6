/*
 * Drives a signed-in MainActivity against the server of StandInRule. Each side-menu entry swaps
 * the fragment in main_frame and the title, and the search button starts SearchActivity. The
 * one-time tips vanish after a tap and stay gone for the same account, and two back presses end
 * the app. Other cases leave the me screen before its reply arrives and keep the centre and the
 * home pager across recreate. NoExit and ExitCalled turn System.exit into an exception that the
 * back-key test can catch.
 */
package com.torlaria.gs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torlaria.android.framework.CachePersistencer;
import com.torlaria.gs.HomeScreen;
import com.torlaria.gs.R;
import com.torlaria.gs.Screens;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.SearchActivity;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.fragment.FirstFragment;
import com.torlaria.gs.activity.fragment.MainPageFragment;
import com.torlaria.gs.activity.fragment.MyMessageFragment;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.activity.fragment.SettingFragment;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.MainPageResult;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.server.Handler;

/** MainActivity's shell, signed in, on the server stand-in: the side menu, search, the tips and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Rule
	public StandInRule standIn = new StandInRule();

	private static Fragment centre(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.my_title)).getText().toString();
	}

	@Test
	public void theSideMenuSwitchesTheCentreAndSearchOpens() {
		MainActivity main = HomeScreen.open("wb-main", "小林").get();
		assertTrue(centre(main) instanceof FirstFragment);
		assertEquals("首页", title(main));

		// The three arrays run in step: entry i must put centres[i] in the frame and titles[i] in
		// the title. Ending on the home entry leaves the screen as it began.
		int[] entries = { R.id.meBtn, R.id.recommendBtn, R.id.userTopListBtn, R.id.messageBtn, R.id.settingBtn, R.id.homeBtn };
		Class<?>[] centres = { NewMyInfoFragment.class, MainPageFragment.class, UserTopListActivity.class,
				MyMessageFragment.class, SettingFragment.class, FirstFragment.class };
		String[] titles = { "我", "高手作品", "排行榜", "消息", "设置", "首页" };
		for (int i = 0; i < entries.length; i++) {
			HomeScreen.menu(main, entries[i]);
			assertEquals(centres[i], centre(main).getClass());
			assertEquals(titles[i], title(main));
			// only the works list takes title taps (its categories)
			assertEquals(entries[i] == R.id.recommendBtn, main.titleLayout.isEnabled());
		}

		main.findViewById(R.id.btn_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingMeBeforeItsDataComesKeepsTheDataForItsNextView() {
		// The latch holds the 3003 reply on the server's thread until the user has already left
		// the me screen. The previous handler is wrapped, not replaced, so the reply is still the
		// real one.
		CountDownLatch reply = new CountDownLatch(1);
		Handler profile = standIn.server().registry().get("3003");
		standIn.server().register("3003", (request, state) -> {
			// The wait is capped at ten seconds, so the handler returns even if the count-down
			// never comes.
			reply.await(10, TimeUnit.SECONDS);
			return profile.handle(request, state);
		});
		MainActivity main = HomeScreen.open("wb-quick", "小林").get();
		HomeScreen.menu(main, R.id.meBtn);
		HomeScreen.menu(main, R.id.homeBtn);
		reply.countDown();
		// A reply that arrives after the user has left is still cached under KEY_RESULTINFO, and
		// the centre stays on the home fragment.
		Screens.await("me's data, cached", () -> CachePersistencer.get(main, "KEY_RESULTINFO", MainPageResult.class) != null);
		assertTrue(centre(main) instanceof FirstFragment);
	}

	@Test
	public void eachTipShowsUntilTappedOnce() {
		MainActivity main = HomeScreen.open("wb-tips", "小林").get();
		View tip1 = main.findViewById(R.id.tipsview1);
		assertEquals(View.VISIBLE, tip1.getVisibility());
		assertNull("the works tip waits for the works list", main.findViewById(R.id.tipsview2));
		tip1.performClick();
		assertEquals(View.GONE, tip1.getVisibility());
		// The tap is persisted under app_tips_1, which is why the same account's second open below
		// shows no first tip.
		assertTrue(AppContext.getUserTips(main, "app_tips_1"));

		HomeScreen.menu(main, R.id.recommendBtn);
		View tip2 = main.findViewById(R.id.tipsview2);
		assertEquals(View.VISIBLE, tip2.getVisibility());
		tip2.performClick();
		assertEquals(View.GONE, tip2.getVisibility());

		// This opens the same account again: neither tip view exists now, not even after the works
		// list is shown.
		MainActivity again = HomeScreen.open("wb-tips", "小林").get();
		assertNull(again.findViewById(R.id.tipsview1));
		HomeScreen.menu(again, R.id.recommendBtn);
		assertNull(again.findViewById(R.id.tipsview2));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = HomeScreen.open("wb-back", "小林").get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and starts a two-second window; the activity keeps
		// running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// The current manager is kept so the finally block can restore it even when an assertion
		// fails.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			// A second press inside the window finishes the activity, kills the process and calls
			// System.exit, which NoExit turns into ExitCalled.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			throw new AssertionError("the app did not leave");
		} catch (ExitCalled expected) {
			assertNotNull(expected);
		} finally {
			System.setSecurityManager(before);
		}
		// ExitCalled left onKeyDown, so nothing after exit in the app ran. Finishing and the kill
		// that ShadowProcess records therefore come before exit.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void twoScreensStartedAtOnceLeaveMainWhole() {
		MainActivity main = HomeScreen.open("wb-twice", "小林").get();
		// Both clicks happen before the looper runs, so the search screen is started twice at
		// once.
		main.findViewById(R.id.btn_search).performClick();
		main.findViewById(R.id.btn_search).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNull(centre(main));
	}

	@Test
	public void aRecreatedMainKeepsItsCentre() {
		ActivityController<MainActivity> controller = HomeScreen.open("wb-turn", "小林");
		HomeScreen.menu(controller.get(), R.id.settingBtn);
		// recreate destroys and rebuilds the activity; the restored fragment manager must still
		// show the settings fragment.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertEquals(SettingFragment.class, centre(controller.get()).getClass());
	}

	@Test
	public void aRecreatedMainBuildsTheHomePagerAgain() {
		ActivityController<MainActivity> controller = HomeScreen.open("wb-main", "小林");
		controller.recreate();
		ShadowLooper.idleMainLooper();
		// The home pager of the rebuilt activity must have been given an adapter again.
		assertNotNull(((ViewPager) controller.get().findViewById(R.id.first_fragment_manager)).getAdapter());
	}

	/** Stops System.exit (the app's last step on leaving) from ending the test run. */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new ExitCalled();
		}

		/**
		 * Every other permission is allowed, including the call that puts the previous manager
		 * back; only exit is refused.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	/**
	 * Being a SecurityException, it is unchecked and can escape onKeyDown; its own type lets the
	 * test catch only this case.
	 */
	private static class ExitCalled extends SecurityException {
		private static final long serialVersionUID = 1L;
	}
}
