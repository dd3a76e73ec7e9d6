/*
 * A recording runs in order: initRecord builds and prepares a MediaRecorder for a new timestamped
 * .amr file, startRecord starts it and notes the start time, and stopRecord measures the length
 * and releases it. The recorder methods are synchronized and share the recording flag. Playback
 * holds at most one MediaPlayer, which is replaced by each palyRecord and cleared by stopPlay or
 * on completion. Failures reach the observer through notifyFailure.
 */
package com.torlaria.gs.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;

import com.torlaria.gs.util.FileUtils;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.logging.Log;

/**
 * Records voice to a new file under the SD card's voice folder and plays audio files. The observer
 * is notified, on the UI thread, with Boolean.FALSE when a recording fails.
 */
public class AudioRecorderNew extends Observable {

	private static final Log log = LogFactory.getLog(AudioRecorderNew.class);

	/**
	 * 播放结束回调
	 */
	public interface PalyCallBack {
		void onCompletion(MediaPlayer mp);
	}

	/**
	 * Used only to run observer notifications on the UI thread.
	 */
	private final Activity activity;

	private MediaRecorder mediaRecorder;

	private MediaPlayer mediaPlayer;

	private boolean recording = false;

	private boolean playing = false;

	/**
	 * elapsedRealtime is not affected by changes to the wall clock, so the measured length stays
	 * correct.
	 */
	private long startTime;

	/** 录音长度(秒) */
	private int recordLen;

	private String audioFileName;

	public AudioRecorderNew(Observer observer, Activity activity) {
		this.activity = activity;
		addObserver(observer);
	}

	/**
	 * Prepares a recorder writing to a new file. Returns false when recording is not possible (no
	 * SD card or no microphone); an IOException means the recorder could not be prepared.
	 */
	public synchronized boolean initRecord() throws IOException {
		// Any earlier recorder is stopped and released first, so a second initRecord never leaves
		// one holding the microphone.
		releaseMediaRecorder();
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			log.error("没有SD卡，无法录音");
			notifyFailure();
			return false;
		}
		File dir = new File(FileUtils.SDCARD + "/gaoshou/voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "record_" + System.currentTimeMillis() + ".amr");
		audioFileName = file.getAbsolutePath();
		// Reset here, so getRecordLen reads 0 until this recording is stopped.
		recordLen = 0;

		MediaRecorder recorder = new MediaRecorder();
		try {
			// MediaRecorder needs the source, then the format, then the encoder, then the file, in
			// that order. Any other order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioFileName);
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					log.error("录音出错 what=" + what + " extra=" + extra);
					// releaseMediaRecorder is synchronized, so it waits for any recorder call that
					// is already running.
					releaseMediaRecorder();
					notifyFailure();
				}
			});
		} catch (RuntimeException e) {
			log.error("初始化录音器失败", e);
			recorder.release();
			notifyFailure();
			return false;
		}
		try {
			// Unlike the other failures, a prepare error is passed to the caller and the observer
			// is not notified.
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			throw e;
		}
		mediaRecorder = recorder;
		return true;
	}

	public synchronized void startRecord() {
		// Does nothing before a successful initRecord, and repeated calls while recording are
		// ignored.
		if (mediaRecorder == null || recording) {
			return;
		}
		try {
			mediaRecorder.start();
			startTime = SystemClock.elapsedRealtime();
			recording = true;
		} catch (RuntimeException e) {
			log.error("开始录音失败", e);
			releaseMediaRecorder();
			notifyFailure();
		}
	}

	/**
	 * Ends the recording and measures its length; later calls do nothing.
	 */
	public synchronized void stopRecord() {
		if (!recording) {
			return;
		}
		recording = false;
		// Rounded to the nearest second and measured before stop. For example, 2400 ms gives 2 and
		// 2600 ms gives 3.
		recordLen = (int) Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0);
		try {
			// stop throws if no data was recorded, such as after a very short press. The recorder
			// is released either way.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			log.error("停止录音失败", e);
		}
		mediaRecorder.release();
		mediaRecorder = null;
	}

	public synchronized void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			// stop is called only after a start, because stopping a recorder that is prepared but
			// not started throws IllegalStateException.
			if (recording) {
				recording = false;
				try {
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					log.error("停止录音失败", e);
				}
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public int getRecordLen() {
		return recordLen;
	}

	/**
	 * Replaces the measured length; the next initRecord resets it to 0.
	 */
	public void setRecordLen(int recordLen) {
		this.recordLen = recordLen;
	}

	public String getAudioFileName() {
		return audioFileName;
	}

	public boolean isPlay() {
		return playing;
	}

	/**
	 * Plays the file at path, stopping any earlier playback; cb is called when it ends.
	 */
	public void palyRecord(String path, final PalyCallBack cb) throws IOException {
		// The previous player is released first, so at most one file plays.
		stopPlay();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IOException e) {
			player.release();
			throw e;
		} catch (RuntimeException e) {
			player.release();
			throw e;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The field is cleared only if it still holds this player, so a newer player
				// started since then is kept.
				playing = false;
				mp.release();
				if (mediaPlayer == mp) {
					mediaPlayer = null;
				}
				if (cb != null) {
					cb.onCompletion(mp);
				}
			}
		});
		mediaPlayer = player;
		player.start();
		playing = true;
	}

	public void stopPlay() {
		if (mediaPlayer != null) {
			try {
				// stop is called only while playing. After completion the field is already null
				// and this branch is skipped.
				if (playing) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				log.error("停止播放失败", e);
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playing = false;
	}

	private void notifyFailure() {
		// setChanged must come first, because notifyObservers does nothing unless the object is
		// marked as changed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setChanged();
				notifyObservers(Boolean.FALSE);
			}
		});
	}
}
