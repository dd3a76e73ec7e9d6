/*
 * Tool bar for the work preview, with a play/stop button for step audio plus a progress bar, a
 * comment entry and a like button. setParameter and setActivity must be called before any click or
 * page update, because most methods read the shared CoursePreviceParameter (playing, auto-preview,
 * like state, audio list) and the activity's ViewPager. The host calls setAudioImageBackground for
 * each page to select the current step and enable the buttons. playRecord plays that step's
 * downloaded audio and drives the progress bar, while finishPlay and stopPlayAudio undo that. A
 * like is toggled locally in GetLikeTask.onPreExecute, written into the shared WorkInfo and the
 * cover, and then sent in the background.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncTask;
import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.android.view.ProgressCountrWappter;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.QuickReviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.media.AudioPlayer;
import com.torlaria.gs.message.LikeMessage;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.CommentInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.CoursePreviceParameter;
import com.torlaria.gs.service.Callback;
import com.torlaria.gs.service.impl.LikeServiceImpl;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.LoginDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 作品预览的工具
 * 
 */
public class WorkPreviewTools extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * process() advances the bar over the audio length using executorService, and reset() clears
	 * it.
	 */
	private ProgressCountrWappter progressBarWapper;
	
	private ImageView thumbUp;

	private ImageView comment;

	private ImageView record_play;

	private RelativeLayout pop_layout;// 点赞分数改变动画布局view

	/**
	 * Its mPlayer and playing fields are read directly by stopPlayAudio and GetComment.
	 */
	private AudioPlayer mAudioPlayer = new AudioPlayer();

	/**
	 * Told when audio ends; it may be null, in which case only a log line is written.
	 */
	private AudioFinishListener callback;

	private LikeServiceImpl likeService = new LikeServiceImpl();

	private CoursePreviewActivity coursePreviewActivity;

	private CoursePreviceParameter parameter;

	/**
	 * Step picked by the last setAudioImageBackground call. playRecord reads its audio and length,
	 * so that call must have happened first.
	 */
	private GetStepResult.StepResultInfo curStep;

	/**
	 * 校验录音按钮快速点击
	 */
	private long lastShow = 0;

	private ExecutorService executorService = Executors.newCachedThreadPool();
	
	private Handler handler = new Handler();

	public WorkPreviewTools(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating here means the children already exist when onFinishInflate calls initUi.
		LayoutInflater.from(getContext()).inflate(R.layout.view_work_preview_tools, this, true);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initUi();
	}

	private void initUi() {
		thumbUp = (ImageView) findViewById(R.id.ThumbUp);
		comment = (ImageView) findViewById(R.id.Comments);

		thumbUp.setOnClickListener(this);
		comment.setOnClickListener(this);

		record_play = (ImageView) this.findViewById(R.id.record_preview);
		record_play.setOnClickListener(this);

		// 没有加载数据前，入口按钮为不能用
		comment.setEnabled(false);
		thumbUp.setEnabled(false);
		record_play.setEnabled(false);

		setLikeImage(false, thumbUp);
		
		progressBarWapper = new ProgressCountrWappter((ProgressBar) findViewById(R.id.progress));
	}

	/**
	 * Keeps the parameter's active flag and the thumb icon in step.
	 */
	public void setLikeStype(boolean isLike) {
		if (isLike)
			parameter.setActive(true);
		else
			parameter.setActive(false);
		setLikeImage(isLike, thumbUp);
	}

	/**
	 * Description:判断步骤是否有录音，如果有播放按钮可用
	 * 
	 * @param result
	 * 
	 * */
	public void setAudioImageBackground(int position, GetStepResult result) {
		// With a null or empty step list nothing changes, and the buttons stay disabled. position
		// must be a valid index into the list.
		if (!Utils.isEmptyCollection(result.getSteplist())) {
			setEnable();
			GetStepResult.StepResultInfo info = result.getSteplist().get(position);
			curStep = info;
			// Stops the old animation and resets the progress bar, so the previous page's playback
			// display does not carry over.
			record_play.clearAnimation();
			if (StringUtils.isEmpty(info.getAudio())) {
				record_play.setImageResource(R.drawable.audio_play_none);
				record_play.setTag(CoursePreviceParameter.AUDIO_TYPE.NO_AUDIO_STEP);
				// The tag drives onClick: only STEP or NO_LABEL_STEP starts playback. setEnable
				// just enabled this button, so a step without audio disables it again.
				record_play.setEnabled(false);
			} else {
				record_play.setImageResource(R.drawable.btn_audio_play);
				record_play.setTag(CoursePreviceParameter.AUDIO_TYPE.STEP);
			}
			record_play.setVisibility(View.VISIBLE);
			progressBarWapper.reset();
		}
	}

	private void setLikeImage(boolean likestatus, ImageView image) {
		if (likestatus)
			image.setImageDrawable(getResources().getDrawable(R.drawable.course_learning_commented));
		else
			image.setImageDrawable(getResources().getDrawable(R.drawable.course_learning_comment_up));
	}

	private void setEnable() {
		comment.setEnabled(true);
		record_play.setEnabled(true);
		thumbUp.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_preview:
			// Debounce: a tap within 300 ms of the last one is ignored and moves the window
			// forward. With taps at 0, 200 and 400 ms only the first acts, because 400 - 200 <
			// 300.
			if (lastShow > 0 && 300 > (System.currentTimeMillis() - lastShow)) {
				lastShow = System.currentTimeMillis();
				return;
			}
			lastShow = System.currentTimeMillis();

			// A null tag, before any page has been set, falls into the else branch and does
			// nothing.
			CoursePreviceParameter.AUDIO_TYPE type = (CoursePreviceParameter.AUDIO_TYPE) v.getTag();

			if (type == CoursePreviceParameter.AUDIO_TYPE.NO_LABEL_STEP || type == CoursePreviceParameter.AUDIO_TYPE.STEP) {

				if (parameter.isPlaying()) {
					finishPlay(false);
					parameter.setAutoPreview(false);
				} else {
					playRecord();
					parameter.setAutoPreview(true);
				}
			} else {
				return;
			}
			break;
		case R.id.Comments:
			GetComment();
			break;
		case R.id.ThumbUp:
			likeDislike();
			break;
		default:
			break;
		}
	}

	/**
	 * 当录音文件下载好之后才能进行播放。
	 */
	private void playRecord() {

		// The stop icon and the progress bar start before the file check. If the audio is not
		// downloaded yet, a popup is shown and finishPlay(false) undoes both. If audio is already
		// playing, the call goes straight to finishPlay(false).
		if (!parameter.isPlaying()) {

			setRecordPlayViewImage(R.drawable.btn_audio_stop);// 播放声音的时候图片切换到停止按钮

			progressBarWapper.process(curStep.getAudiolength(), executorService);
			
			final String audioPath = DownLoadUtils.getInstance(getContext()).getFilePath(curStep.getAudio());
		
			if (!StringUtils.isEmpty(audioPath)) {
				
				parameter.setPlaying(true);

				// When playback ends the callback gets onAudioStop, then finishPlay(true) also
				// sends onPlayBtnAnimationStop.
				mAudioPlayer.playRecord(audioPath, new Callback() {
					@Override
					public void call(Object obj) {
						if (callback != null) {
							callback.onAudioStop(obj);
						} else {
							Log.e("View", "  警告，没有语音播放结束后的回调函数");
						}

						finishPlay(true);
					}
				});

				// Returning here skips the finishPlay below, so playback keeps running.
				return;
			}else {
				HintDlgUtils.showPopUp(getContext(),coursePreviewActivity.mainLayout, "录音加载中...");
			}
		}

		finishPlay(false);

	}

	/**
	 * 结束播放
	 */
	public void stopPlayAudio() {

		// The playing flag is cleared only when a player exists; the icon and the progress bar are
		// reset in every case.
		if (mAudioPlayer.mPlayer != null) {

			if (mAudioPlayer.playing)
				mAudioPlayer.mPlayer.stop();
			parameter.setPlaying(false);
		}
		setRecordPlayViewImage(R.drawable.btn_audio_play);
		progressBarWapper.reset();
	}

	/**
	 * 结束播放。 语音播放结束或者点击停止时调用。
	 */
	private void finishPlay(boolean isFinish) {
		// isFinish is true only on a natural end in playRecord. A user stop or a failed start
		// passes false, so onPlayBtnAnimationStop is not sent.
		stopPlayAudio();
		setRecordPlayViewImage(R.drawable.btn_audio_play);
		if (isFinish && callback != null)
			callback.onPlayBtnAnimationStop();

	}

	private void setRecordPlayViewImage(int resourceId) {
		record_play.setImageDrawable(getResources().getDrawable(resourceId));
	}

	/**
	 * Opens QuickReviewActivity with the work name and id as a non-quick CommentInfo, then stops
	 * any playing audio without resetting the icon or the progress bar.
	 */
	private void GetComment() {
		CommentInfo info = new CommentInfo();
		info.setWorkName(parameter.getWorkName());
		info.setWorkid(parameter.getWorkid());
		info.setQuick(false);
		Intent review_intent = new Intent();
		review_intent.setClass(getContext(), QuickReviewActivity.class);
		review_intent.putExtra("com.torlaria.gs.intent.my.message", info);
		getContext().startActivity(review_intent);

		if (mAudioPlayer.playing) {
			mAudioPlayer.mPlayer.stop();
			parameter.setPlaying(false);

		}
	}

	/**
	 * Guests get a login dialog; everyone else sends a LikeMessage for the work. The context must
	 * be an Activity.
	 */
	private void likeDislike() {
		if (!AppContext.hasLoginUserid()) {
			LoginDialog mDialog = new LoginDialog(getContext(), R.string.selected_visitor_1);
			mDialog.show();
			return;
		}
		LikeMessage message = new LikeMessage();
		message.setWorkid(parameter.getWorkid());
		new GetLikeTask((Activity) getContext()).execute(message);
	}

	private class GetLikeTask extends AsyncTask<LikeMessage, Void, ProcessResult> {

		public GetLikeTask(Activity ctx) {
			super(ctx);
		}

		/**
		 * The like state flips locally before the request runs. The new state and count go into
		 * the work's info, which the pages and the cover read, and the +1/-1 pop-up is shown.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			parameter.setActive(!parameter.isActive());
			setLikeImage(parameter.isActive(), thumbUp);
			GetStepResult.WorkInfo workInfo = coursePreviewActivity.viewpager.getmResult().workinfo;
			workInfo.setIslike(parameter.isActive() ? WorkPreviewCover.HAS_LIKE : WorkPreviewCover.HAS_NOT_LIKE);
			// Example: count 7 and not liked becomes active, isLike 1 and count 8; a second toggle
			// gives isLike 0 and count 7.
			workInfo.setWorksupport(workInfo.getWorksupport() + (parameter.isActive() ? 1 : -1));
			// The cover is found by tag 0 in the pager. If it is not there, only the WorkInfo
			// changes, and the cover shows the new values at its next setContent.
			WorkPreviewCover cover = (WorkPreviewCover) coursePreviewActivity.viewpager.findViewWithTag(0);
			if (cover != null)
				cover.setContent(workInfo);
			doAnimationBoard(parameter.isActive());
		}

		@Override
		protected ProcessResult doInBackground(LikeMessage... params) {
			return likeService.GetLikeDisLike(act.get(), params[0]);
		}

	}

	/**
	 * The popup layout is looked up once and cached. Timing: it slides in over 300 ms, the
	 * slide-out starts at 1300 ms and takes 300 ms, and the thumb is re-enabled when that ends, so
	 * likes are blocked for about 1.6 s.
	 */
	private void doAnimationBoard(boolean isActive) {
		if (pop_layout == null) {
			pop_layout = (RelativeLayout) WorkPreviewTools.this.findViewById(R.id.thumb_up_pop);
		}
		if (isActive) {
			((TextView) pop_layout.findViewById(R.id.thumb_up_value)).setText("+1");
		} else {
			((TextView) pop_layout.findViewById(R.id.thumb_up_value)).setText("-1");
		}
		thumbUp.setEnabled(false);//禁用点赞按钮
		pop_layout.setVisibility(View.VISIBLE);
		pop_layout.startAnimation(GsAnimationUtils.inFromBottonAnimation(300));
		
		new Handler().postDelayed(new Runnable() {

			public void run() {
				Animation animation = GsAnimationUtils.outFromScreenBottomAnimation(300);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						thumbUp.setEnabled(true);//启用点赞按钮
					}
				});
				pop_layout.startAnimation(animation);
				// Hiding the layout right after starting works because a parent still draws a
				// child that has a running animation; it disappears when the slide-out ends.
				pop_layout.setVisibility(View.INVISIBLE);
				
			}
		}, 1300);
	}

	/**
	 * Description: 下载每一页有语音的下载语音
	 * 
	 * @param pageNo 
	 * @param list 步骤集合。
	 */
	public void downloadAudio(int pageNo, List<GetStepResult.StepResultInfo> list) {
		
		// Adds one entry per step to the parameter's audio list, a blank one for steps without
		// audio. The whole list goes to the downloader only when at least one step has audio.
		boolean needDownload = false;
		
		for (GetStepResult.StepResultInfo info : list) {
			// 如果不包含音频
			if (StringUtils.isEmpty(info.getAudio())) {
				parameter.getAudioResources().add("");
				continue;
			}
			needDownload = true;
			parameter.getAudioResources().add(info.audio);
		}
		
		if(needDownload){
			DownLoadUtils.getInstance(getContext()).download(parameter.getAudioResources());
		}
	}

	/**
	 * Description:要切换页面的时候，自动播放语音
	 */
	public void playAudioOnPageChange(String audio) {
		// Playback is skipped only for NO_AUDIO_LABEL_STEP. Blank audio shows the no-audio icon;
		// otherwise playRecord runs 200 ms later and plays curStep, not the audio argument.
		if (record_play.getTag() != CoursePreviceParameter.AUDIO_TYPE.NO_AUDIO_LABEL_STEP) {

			if (StringUtils.isEmpty(audio)) {
				setRecordPlayViewImage(R.drawable.audio_play_none);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playRecord();
					}
				}, 200);
			}
		}
	}

	/**
	 * Stops audio that is playing, then always clears the playing flag.
	 */
	public void release() {
		if (parameter.isPlaying())
			stopPlayAudio();
		parameter.setPlaying(false);
	}

	public AudioFinishListener getCallback() {
		return callback;
	}

	public void setCallback(AudioFinishListener callback) {
		this.callback = callback;
	}

	public interface AudioFinishListener {
		/**
		 * Description：当播放按钮配合动画停止时的回调函数。
		 */
		void onPlayBtnAnimationStop();

		void onAudioStop(Object obj);
	}

	/**
	 * Must be called before clicks or page updates: playRecord and GetLikeTask read this activity.
	 */
	public void setActivity(CoursePreviewActivity coursePreviewActivity) {
		this.coursePreviewActivity = coursePreviewActivity;
	}

	/**
	 * Must be called before use, since nearly every method reads this parameter.
	 */
	public void setParameter(CoursePreviceParameter coursePreviceParameter) {
		this.parameter = coursePreviceParameter;
	}

}
