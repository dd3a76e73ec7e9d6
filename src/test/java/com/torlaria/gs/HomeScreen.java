/*
 * Drives MainActivity under Robolectric for a signed-in user. open signs in through SignIn, then
 * builds the activity from the Intent the sign-in left queued on the application. The other UI
 * helpers act on that activity's views and usually end by idling the main looper, so posted work
 * has run before the caller checks. findAll, find and withId walk the view tree depth-first, so
 * their results come in layout order. author, work and record act on a StandInServer's state or on
 * its handler for one msgCode.
 */
package com.torlaria.gs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.view.refreshview.DiscoverRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Handler;
import standin.server.Records;
import standin.server.StandInServer;
import standin.server.User;

/**
 * The main screen as a signed-in user reaches it: its side menu, the discover cards, pull to refresh, views found
 * by type, and the requests the stand-in took.
 */
public final class HomeScreen {

	private HomeScreen() {
	}

	/** Signs in with the Weibo stand-in's account and creates the MainActivity that LoginActivity started. */
	public static ActivityController<MainActivity> open(String openId, String name) {
		// SignIn.weibo returns once LoginActivity has queued a started screen, and main() below
		// takes that Intent.
		SignIn.weibo(openId, name);
		return main();
	}

	/** Creates the MainActivity started last (after SignIn). */
	public static ActivityController<MainActivity> main() {
		// getNextStartedActivity removes the Intent from the queue. setup() runs create, start,
		// post-create and resume, so the views exist on return.
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	/** Opens the side menu with the title's menu button and taps one of its entries (R.id.meBtn ... R.id.settingBtn). */
	public static void menu(MainActivity main, int entryId) {
		main.findViewById(R.id.btn_menu).performClick();
		// The entries live in the side-menu popup dlg, not in the activity's own view tree, so
		// they are looked up in its content view.
		main.dlg.getContentView().findViewById(entryId).performClick();
		// Runs what the tap posted, such as a fragment change, before the caller looks.
		ShadowLooper.idleMainLooper();
	}

	/** The discover list of FirstFragment, once its cards have come. */
	public static DiscoverRefreshListView discover(MainActivity main) {
		// The loop polls because the cards arrive from background work. The list is searched again
		// on every pass because the fragment may not have created it yet.
		Screens.await("discover cards", () -> {
			DiscoverRefreshListView list = find(main.findViewById(R.id.main_frame), DiscoverRefreshListView.class);
			return list != null && list.adapter.getCount() > 0;
		});
		// await returned only after a non-empty adapter was seen, so this search finds the list
		// again.
		return find(main.findViewById(R.id.main_frame), DiscoverRefreshListView.class);
	}

	/** Taps the first discover card (not a banner) of this ctype. */
	public static ActivityContentInfo tapCard(MainActivity main, int ctype) {
		DiscoverRefreshListView list = discover(main);
		// Only rows that are laid out exist as child views. A 6000 px tall layout binds many rows
		// at once, and a card below that height is not found.
		layout(list.getRefreshableView(), 6000);
		for (View v : findAll(list.getRefreshableView(), View.class)) {
			// Only views tagged with an ActivityContentInfo count; views with any other tag are
			// skipped.
			if (v.getTag() instanceof ActivityContentInfo && ((ActivityContentInfo) v.getTag()).getCtype() == ctype) {
				ActivityContentInfo card = (ActivityContentInfo) v.getTag();
				v.performClick();
				ShadowLooper.idleMainLooper();
				return card;
			}
		}
		// Reached when no bound row carries that ctype.
		throw new AssertionError("no discover card of ctype " + ctype);
	}

	/**
	 * Comes back to MainActivity from the screen it started: MainActivity drops its centre 100 ms after starting a
	 * screen, and onResume builds it again.
	 */
	public static void back(ActivityController<MainActivity> main) {
		// Advancing the clock by 200 ms, which is past the 100 ms delay, makes the drop happen
		// before resume, so the rebuild is the last change.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		main.pause().resume();
	}

	/** The views of a type under root, in layout order. */
	public static <T extends View> List<T> findAll(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root itself counts, so find(v, v.getClass()) returns v. The pre-order recursion
		// yields a parent before its children, and the children in index order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(findAll(group.getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first view of a type under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Walks the whole tree on every call, even when the first match is near the top.
		List<T> found = findAll(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The views with this id under root, in layout order. */
	public static List<View> withId(View root, int id) {
		List<View> found = new ArrayList<View>();
		// View.findViewById stops at the first match. This collects every view with the id, such
		// as rows that share one layout id.
		for (View v : findAll(root, View.class)) {
			if (v.getId() == id) {
				found.add(v);
			}
		}
		return found;
	}

	/** Lays a view out at 480 x height so that its lists bind their rows. */
	public static void layout(View view, int height) {
		// EXACTLY forces 480 x height whatever the view's layout params ask for.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
	}

	/**
	 * Pulls a pull-to-refresh view down (down true) or up as far as a release refreshes: hands its
	 * OnRefreshListener2 what its touch handling hands it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean down) {
		try {
			// The listener sits in a private field of the library class. If the field is renamed,
			// NoSuchFieldException surfaces as the AssertionError below. If no OnRefreshListener2
			// was set, listener is null and the call throws NullPointerException.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
			if (down) {
				// Calls the listener directly, so none of the header state changes that a real
				// drag goes through take place.
				listener.onPullDownToRefresh(view);
			} else {
				listener.onPullUpToRefresh(view);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Adds a user to the stand-in, as one that signed in before. */
	public static User author(StandInServer server, String userid, String name) {
		User user = new User();
		user.userid = userid;
		user.username = name;
		// Fixed icon and gender, so authors differ only by id and name.
		user.icon = "";
		user.gender = "M";
		return server.state().addUser(user);
	}

	/** Adds a published work of userid to the stand-in: its category, its tags ("a,b") and when it was made (seconds). */
	public static Records.Work work(StandInServer server, String workid, String userid, String sort, String tags, long createTime) {
		Records.Work work = new Records.Work();
		work.workid = workid;
		work.userid = userid;
		work.title = "作品" + workid;
		work.sort = sort;
		work.keyword = tags;
		// The value is in seconds, so a millisecond clock reading must be divided by 1000 first.
		work.createTime = createTime;
		server.state().addWork(work);
		return work;
	}

	/** From now on keeps the requests of msgCode the stand-in answers (their json), in order. */
	public static List<JSONObject> record(StandInServer server, String msgCode) {
		// A synchronized list, because the wrapper adds to it from the server's request handling
		// while the test thread reads. Iterate inside synchronized(requests) while requests may
		// still arrive.
		final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
		// The current handler is fetched before it is replaced, so the wrapper still answers as
		// before. Recording one code twice chains two wrappers, and both lists fill.
		final Handler handler = server.registry().get(msgCode);
		server.register(msgCode, (request, state) -> {
			// The request is added before the handler is delegated to, so it is kept even if the
			// handler then throws.
			requests.add(request.json());
			return handler.handle(request, state);
		});
		return requests;
	}
}
