/*
 * Decides when the app's asynchronous work has finished by polling thread stacks and known task
 * queues while draining the main looper. busy does one poll, app classifies stack frames, and
 * settle repeats the poll. field reads private or static fields for this class and for other
 * classes in the package.
 */
package com.torlaria.gs;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowLooper;

/**
 * The app's background work: its threads (AsyncTasks, the image loader's, its own) and what they hand the main
 * looper. Robolectric runs every test in one JVM, so work a test leaves running reaches the next one.
 */
final class Background {

	/** Code of these packages on a thread is the app's work (the app, its libraries, the SDK stand-ins). */
	private static final String[] APP = { "com.torlaria.", "com.nostra13.", "android.os.AsyncTask", "cn.sharesdk.",
			"com.igexin.", "com.baidu.", "com.umeng.", "emojicon." };

	/** An image loader thread waiting in its queue for a task is idle. */
	private static final String IDLE = "com.nostra13.universalimageloader.core.assist.deque.";

	private Background() {
	}

	/**
	 * Runs the main looper until no background work of the app is left and the main looper has taken what it
	 * handed over (30 s at most).
	 */
	static void settle() {
		long end = System.currentTimeMillis() + Screens.TIMEOUT_MS;
		// Needs two quiet polls in a row, 10 ms apart, because work can pass from one thread to
		// another between polls; any busy poll resets the count.
		for (int quiet = 0; ; Screens.sleep(10)) {
			ShadowLooper.idleMainLooper();
			List<String> busy = busy();
			if (!busy.isEmpty()) {
				quiet = 0;
				if (System.currentTimeMillis() > end) {
					// Fails the run with the list of busy threads and queues rather than waiting
					// forever.
					throw new AssertionError("background work still running: " + busy);
				}
			} else if (++quiet == 2) {
				return;
			}
		}
	}

	/** The threads that run the app's code, and the queues that hold its tasks, now. */
	private static List<String> busy() {
		List<String> busy = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				if (app(frame.getClassName())) {
					if (!frame.getClassName().startsWith(IDLE)) {
						busy.add(thread.getKey().getName() + " at " + frame);
					}
					// Stack frames come innermost first, so only the deepest app frame judges the
					// thread. The thread counts as busy unless that frame belongs to the image
					// loader's queue classes.
					break;
				}
			}
		}
		Object serial = AsyncTask.SERIAL_EXECUTOR;
		// Tasks waiting in the serial executor have no thread yet, so its running and queued slots
		// are checked directly.
		if (field(serial, "mActive") != null || !((Collection<?>) field(serial, "mTasks")).isEmpty()) {
			busy.add("AsyncTask's queue");
		}
		Object engine = field(ImageLoader.getInstance(), "engine");
		for (String pool : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
			// A missing engine counts as no queued image work.
			Object executor = engine == null ? null : field(engine, pool);
			if (executor instanceof ThreadPoolExecutor && !((ThreadPoolExecutor) executor).getQueue().isEmpty()) {
				busy.add("the image loader's queue");
			}
		}
		return busy;
	}

	private static boolean app(String className) {
		for (String prefix : APP) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	static Object field(Object owner, String name) {
		try {
			// Accepts a Class for static fields, which are read with a null receiver.
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field stops the run with an AssertionError instead of passing
			// unnoticed.
			throw new AssertionError(e);
		}
	}
}
