/*
 * Runs AsyncCheckResultTask, AsyncTaskWithCheckNet and RequestAsyncTask on an AboutActivity. Small
 * subclasses record whether the background work ran, what reached onCheckPostExecute, and when
 * onFinally ended the task. The hint the user saw is read from the latest PopupWindow Robolectric
 * recorded. Each task is awaited on its done flag, which is set after super.onFinally, so every
 * assertion runs after the base class has finished its cleanup.
 */
package com.torlaria.gs.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.android.executor.AsyncTaskWithCheckNet;
import com.torlaria.android.executor.RequestAsyncTask;
import com.torlaria.gs.Screens;
import com.torlaria.gs.SignIn;
import com.torlaria.gs.StandInRule;
import com.torlaria.gs.activity.AboutActivity;
import com.torlaria.gs.message.AttentionMessage;
import com.torlaria.gs.message.resp.AttentionResult;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.model.ProcessResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens' background tasks (com.torlaria.android.executor): what reaches the screen, what the user is told,
 * and what reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * This is the text the user sees for a refused or missing result and when there is no network.
	 * The hint's TextView is compared with it character for character.
	 */
	private static final String NET_ERROR = "网络状况很糟啊\n换个姿势试试吧";

	@Rule
	public StandInRule standIn = new StandInRule();

	/** A task whose background work answers a given result. */
	private static class Check extends AsyncCheckResultTask<Void> {
		private final ProcessResult answer;
		/**
		 * These flags are written from the task's callbacks and read by the test's polling. They
		 * only record what the base class called.
		 */
		ProcessResult handed;
		boolean ran;
		boolean done;

		/**
		 * With mask true, the constructor already shows a progress dialog before execute is
		 * called, as run asserts.
		 */
		Check(Activity activity, boolean mask, ProcessResult answer) {
			super(activity, mask);
			this.answer = answer;
		}

		@Override
		protected ProcessResult doInBackground(Void... params) {
			ran = true;
			return answer;
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			handed = result;
		}

		@Override
		protected void onFinally() {
			// super runs first so that done becomes true only after the base class's own cleanup,
			// including closing the dialog.
			super.onFinally();
			done = true;
		}

		boolean dialogShowing() {
			// pdialog is the base class's dialog field, and null counts as not showing.
			return pdialog != null && pdialog.isShowing();
		}
	}

	private static class CheckNet extends AsyncTaskWithCheckNet<Void> {
		boolean ran;
		boolean handed;
		boolean done;

		CheckNet(Activity activity) {
			super(activity);
		}

		@Override
		protected ProcessResult doInBackground(Void... params) {
			ran = true;
			return ProcessResult.Suc("x");
		}

		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			handed = true;
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			done = true;
		}
	}

	/** Follows a user as WorkUserInfoView's task does. */
	private static class Follow extends RequestAsyncTask<AttentionResult> {
		AttentionResult handed;
		boolean failed;
		boolean done;

		Follow(Activity activity, String userId) {
			// The message is built here, so the base class sends it and parses the reply as
			// AttentionResult.
			super(activity, new AttentionMessage(0, userId), true);
		}

		@Override
		protected void onCheckPostExecute(AttentionResult result) {
			handed = result;
		}

		@Override
		protected void onFailure() {
			failed = true;
			super.onFailure();
		}

		@Override
		protected void onFinally() {
			super.onFinally();
			done = true;
		}
	}

	private static PopupWindow latestPopup() {
		// This is null until a popup has been shown in the current test, which is how "no hint" is
		// asserted.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow popup) {
		return ((TextView) popup.getContentView()).getText().toString();
	}

	/**
	 * Asserts the dialog on both sides of a run: open from construction, and closed once onFinally
	 * has run.
	 */
	private static Check run(Activity screen, ProcessResult answer) {
		Check task = new Check(screen, true, answer);
		assertTrue("progress dialog while it runs", task.dialogShowing());
		task.execute();
		Screens.await("task", () -> task.done);
		assertFalse("progress dialog closed", task.dialogShowing());
		return task;
	}

	@Test
	public void onlyASuccessfulResultReachesTheScreenAnyOtherTellsTheUser() {
		Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

		ProcessResult ok = ProcessResult.Suc("作品");
		// The very same ProcessResult instance is handed on, not a copy.
		assertSame(ok, run(screen, ok).handed);
		assertNull("no hint after a success", latestPopup());

		BaseRespMessage refused = new BaseRespMessage();
		refused.setResultDes("作品不存在");
		// A failure that carries a server description still shows the generic network text, not
		// that description.
		assertNull(run(screen, ProcessResult.Fail(refused)).handed);
		PopupWindow first = latestPopup();
		assertEquals(NET_ERROR, text(first));

		// A null result raises a new popup. assertNotSame against the first popup shows that a
		// second hint appeared.
		assertNull(run(screen, null).handed);
		assertNotSame("a hint for the missing result too", first, latestPopup());

		// After finish, the background work still runs, but its result is not handed to the
		// screen.
		screen.finish();
		Check late = run(screen, ok);
		assertTrue(late.ran);
		assertNull("nothing handed to a closed screen", late.handed);
	}

	@Test
	public void withoutANetworkTheTaskDoesNotRunAndTellsTheUser() {
		Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the task cancels itself before doInBackground runs.
		shadowOf(cm).setActiveNetworkInfo(null);

		CheckNet task = new CheckNet(screen);
		task.execute();
		// Both flags are awaited because onFinally runs on the cancelled path too.
		Screens.await("cancelled task", () -> task.done && task.isCancelled());
		assertFalse(task.ran);
		assertFalse(task.handed);
		assertEquals(NET_ERROR, text(latestPopup()));
	}

	@Test
	public void requestTaskSendsItsMessageAndHandsTheReplyAsItsType() throws Exception {
		String me = SignIn.weibo("weibo-tasks", "小林");
		Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

		Follow follow = new Follow(screen, "90001");
		follow.execute();
		Screens.await("follow", () -> follow.done);
		assertFalse(follow.failed);
		assertEquals(1, follow.handed.getRelation());
		// The server's own state confirms that the follow was recorded for the signed-in user.
		assertTrue(standIn.server().state().user(me).following.containsKey("90001"));
		assertNull(latestPopup());

		// The server refuses an id it does not know: onFailure runs, nothing is handed on, and the
		// network hint is shown.
		Follow nobody = new Follow(screen, "424242");
		nobody.execute();
		Screens.await("refused follow", () -> nobody.done);
		assertTrue(nobody.failed);
		assertNull(nobody.handed);
		assertEquals(NET_ERROR, text(latestPopup()));

		// With the server down, the request fails but the task is not cancelled. Cancellation
		// happens only in the missing-network case above.
		standIn.server().stop();
		Follow offline = new Follow(screen, "90002");
		offline.execute();
		Screens.await("follow without a server", () -> offline.done);
		assertTrue(offline.failed);
		assertFalse(offline.isCancelled());
	}
}
