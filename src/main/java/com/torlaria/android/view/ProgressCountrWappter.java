/*
 * Drives a progress bar from a task on the caller's executor; at most one task runs per instance,
 * because process and reset first cancel the previous task under the same lock.
 */
package com.torlaria.android.view;

import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 让进度条在给定的秒数内从 0 走到满，用于显示音频播放进度。
 */
public class ProgressCountrWappter {

	private static final int STEP_MILLIS = 100;

	private final ProgressBar progressBar;

	private Future<?> future;

	public ProgressCountrWappter(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * 在 executor 上开始走进度。
	 * 
	 * @param seconds 时长（秒），无法解析或不大于 0 时进度条不动
	 */
	public synchronized void process(String seconds, ExecutorService executor) {
		stop();
		final int total;
		try {
			// The seconds are parsed as a decimal and turned into milliseconds, e.g. "3.5" gives a
			// maximum of 3500.
			total = (int) (Double.parseDouble(seconds) * 1000);
		} catch (Exception e) {
			return;
		}
		if (total <= 0) {
			return;
		}
		progressBar.setMax(total);
		progressBar.setProgress(0);
		future = executor.submit(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				int elapsed = 0;
				while (elapsed < total && !Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(STEP_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					// Progress follows wall-clock time rather than the count of sleeps, so late
					// wake-ups do not slow the bar; the value is capped at total, which also ends
					// the loop.
					elapsed = (int) Math.min(total, System.currentTimeMillis() - start);
					progressBar.setProgress(elapsed);
				}
			}
		});
	}

	/**
	 * 停止走进度并把进度归零。
	 */
	public synchronized void reset() {
		stop();
		progressBar.setProgress(0);
	}

	private void stop() {
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}
}
