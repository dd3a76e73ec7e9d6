/*
 * init records the handler that was installed before and replaces it with this one. On a crash,
 * uncaughtException logs the exception, writes the report through saveCrashInfo, and always
 * forwards to the earlier handler. The report holds the version code, the device model, the SDK
 * level and the stack trace, in a file named by the time of the crash.
 */
package com.torlaria.gs.app;

import android.content.Context;
import android.os.Build;

import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;

/**
 * Uncaught exception handler: logs the crash and writes it, with the app version and device, to a
 * file under the app's files folder ("crash"), then hands the exception to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final Log log = LogFactory.getLog(CrashHandler.class);

	/**
	 * Created eagerly, so getInstance never returns null and needs no locking.
	 */
	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// Skipping a second install keeps defaultHandler from pointing to this object. Otherwise
		// the forward at the end of uncaughtException would call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		log.error("程序异常退出，线程：" + thread.getName(), ex);
		// Catching Throwable means a failure while writing the report never stops the exception
		// from reaching defaultHandler.
		try {
			saveCrashInfo(ex);
		} catch (Throwable e) {
			log.error("保存异常信息失败", e);
		}
		// When no handler was installed before init, nothing else handles the exception after the
		// report is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("versionCode=" + AppContext.versionCode);
		printWriter.println("model=" + Build.MODEL);
		printWriter.println("sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(printWriter);
		printWriter.close();

		// If init was never called, context is null, this line throws, and uncaughtException only
		// logs that failure.
		File dir = new File(context.getFilesDir(), "crash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name has one-second precision. Two crashes in the same second share a file name, and
		// FileWriter overwrites the first report.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		FileWriter out = new FileWriter(new File(dir, "crash-" + time + ".log"));
		try {
			out.write(writer.toString());
		} finally {
			out.close();
		}
	}
}
