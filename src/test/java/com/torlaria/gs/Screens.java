/*
 * Moves a test from screen to screen by taking the Intents the app started and building those
 * activities with Robolectric, and waits for asynchronous work by polling. await alternates
 * running the main looper with short real-time sleeps so background threads can post their
 * results, then calls Background.settle. render and save lay a view tree out at a fixed size and
 * draw it to a bitmap.
 */
package com.torlaria.gs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Moving between screens as the app starts them, waiting for its background work, and saving screens as PNG. */
public final class Screens {

	private Screens() {
	}

	/** Lets the device play any audio: Robolectric's player gets a one-second length for every source. */
	public static void audio() {
		// MediaInfo(1000, 0) is a duration of 1000 ms with no preparation delay, returned for any
		// data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Creates, starts and resumes the screen started last (Robolectric keeps one list for all screens), or fails when none was. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Taking the Intent removes it, so calling next twice for a single start fails the second
		// time.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		try {
			// The Intent must name its component. An implicit Intent has none, and getClassName
			// then throws NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** How long await and Background.settle wait at most. */
	static final long TIMEOUT_MS = 30000;

	/**
	 * Runs the main looper and waits for background work until the condition holds (30 s at most), then until the
	 * app's background work has finished (a reply that reached the server is then also shown on the screen).
	 */
	public static void await(String what, BooleanSupplier condition) {
		// The deadline is on the wall clock, not the looper clock, because background threads run
		// in real time.
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			// Idling first runs what background threads posted to the main looper, so the
			// condition sees their results.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				// settle runs only after success; a timeout throws without it.
				Background.settle();
				return;
			}
			// Checked after the condition, so a condition that turns true on the last pass still
			// succeeds. With 20 ms sleeps, 30000 ms allows at most about 1500 passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The short sleep lets background threads make progress instead of spinning.
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interruption becomes a test failure rather than a silent early return.
			throw new AssertionError(e);
		}
	}

	/**
	 * A view that has not been laid out draws nothing, so it is measured and laid out at exactly
	 * width x height first, and it keeps that size afterwards. ARGB_8888 takes 4 bytes per pixel,
	 * so 480x800 is 1,536,000 bytes.
	 */
	public static Bitmap render(View root, int width, int height) {
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves the activity's window as target/screens/NAME.png. */
	public static File save(Activity activity, String name) throws IOException {
		// Relative to the test's working directory. The mkdirs result is not checked, so a failure
		// shows up at FileOutputStream.
		File dir = new File(System.getProperty("user.dir"), "target/screens");
		dir.mkdirs();
		// A save under a name used before overwrites the earlier picture.
		File out = new File(dir, name + ".png");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// The decor view includes the window around the content. PNG is lossless, so the
			// quality of 100 has no effect.
			render(activity.getWindow().getDecorView(), 480, 800).compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		return out;
	}
}
