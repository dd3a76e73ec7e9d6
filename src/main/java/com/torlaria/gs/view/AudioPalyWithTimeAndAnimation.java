/*
 * Lays out a speaker icon, a duration label and a hidden spinner in a row, all built in code, and
 * forwards taps on the whole bubble to the delegate. The caller decides what a tap means and
 * drives the view through playAnimation, stopAnimation and the public spinner. The animation swaps
 * the icon between three frames until it is stopped.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.util.UiUtils;

/**
 * 语音消息气泡：喇叭图标（播放时为动画）、语音时长和下载中的菊花；
 * 点击时交给 delegate 处理（下载、播放或停止）。
 */
public class AudioPalyWithTimeAndAnimation extends LinearLayout implements View.OnClickListener {

	/** 喇叭图标 */
	private ImageView audioImage;
	/** 语音时长 */
	private TextView timeText;
	/** 下载中的菊花 */
	public View juhua;

	private AnimationDrawable playAnimation;

	private AudioPalyWithTimeAndAnimationDelegate delegate;

	public AudioPalyWithTimeAndAnimation(Context context) {
		super(context);
		init(context);
	}

	public AudioPalyWithTimeAndAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 24dp icon and 6dp label padding, converted to pixels for this screen.
		int size = UiUtils.convertDIP2PX(context, 24);
		int padding = UiUtils.convertDIP2PX(context, 6);

		audioImage = new ImageView(context);
		audioImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		audioImage.setImageResource(R.drawable.creat_recording_play);
		// The still icon is also frame one of the animation, so starting and stopping do not jump.
		addView(audioImage, new LayoutParams(size, size));

		timeText = new TextView(context);
		timeText.setTextColor(Color.DKGRAY);
		timeText.setTextSize(14);
		timeText.setPadding(padding, 0, padding, 0);
		addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The spinner has no id: the rows also hold a send-state spinner looked up by id.
		juhua = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		juhua.setVisibility(View.GONE);
		addView(juhua, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		playAnimation = new AnimationDrawable();
		// Three frames of 200 ms each, repeated, make one 600 ms cycle.
		playAnimation.addFrame(getResources().getDrawable(R.drawable.creat_recording_play), 200);
		playAnimation.addFrame(getResources().getDrawable(R.drawable.creat_recording_play0), 200);
		playAnimation.addFrame(getResources().getDrawable(R.drawable.creat_recording_play1), 200);
		playAnimation.setOneShot(false);

		setOnClickListener(this);
	}

	public void setAudioPalyWithTimeAndAnimationDelegate(AudioPalyWithTimeAndAnimationDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 显示语音时长，单位秒，如 12.4 显示为 12"
	 */
	public void setAudioTime(double seconds) {
		// Math.round rounds half up, so 12.5 shows as 13".
		timeText.setText(Math.round(seconds) + "\"");
	}

	/** 播放动画 */
	public void playAnimation() {
		audioImage.setImageDrawable(playAnimation);
		// AnimationDrawable.start has no effect while running, so stopping first makes a repeated
		// call start again.
		playAnimation.stop();
		playAnimation.start();
	}

	/** 停止动画，回到静止的喇叭 */
	public void stopAnimation() {
		playAnimation.stop();
		// Putting the still image back detaches the animation from the view.
		audioImage.setImageResource(R.drawable.creat_recording_play);
	}

	@Override
	public void onClick(View v) {
		if (delegate != null) {
			// Passes this bubble so one delegate can serve many rows.
			delegate.clickAudioImage(this);
		}
	}

	public interface AudioPalyWithTimeAndAnimationDelegate {
		public void clickAudioImage(AudioPalyWithTimeAndAnimation audioWithTA);
	}
}
