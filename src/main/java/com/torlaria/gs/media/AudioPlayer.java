/*
 * Keeps at most one MediaPlayer in mPlayer. Each new playRecord releases the previous player
 * before preparing the next one synchronously. The playing flag goes true after start and false on
 * completion.
 */
package com.torlaria.gs.media;

import android.media.MediaPlayer;

import com.torlaria.gs.service.Callback;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * Plays one local audio file at a time for the work preview. Callers may stop mPlayer directly.
 */
public class AudioPlayer {

	private static final Log log = LogFactory.getLog(AudioPlayer.class);

	public MediaPlayer mPlayer;

	/** 是否正在播放 */
	public boolean playing = false;

	/**
	 * Plays the file at path; when it ends, playing turns false and onComplete is called with the
	 * player. A file that cannot be played is only logged.
	 */
	public void playRecord(String path, final Callback onComplete) {
		if (mPlayer != null) {
			// Releasing the earlier player stops its sound, so only one file plays at a time.
			mPlayer.release();
			mPlayer = null;
		}
		playing = false;
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		try {
			player.setDataSource(path);
			// prepare runs on the calling thread and blocks until the file is ready.
			player.prepare();
		} catch (Exception e) {
			// On failure playing stays false and onComplete is never called.
			log.error("播放语音失败：" + path, e);
			player.release();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playing = false;
				if (onComplete != null) {
					onComplete.call(mp);
				}
			}
		});
		player.start();
		// Set only after start, so playing is never true for a player that failed to prepare.
		playing = true;
	}
}
