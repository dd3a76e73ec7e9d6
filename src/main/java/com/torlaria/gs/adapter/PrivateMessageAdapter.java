/*
 * Renders a private-message conversation as chat rows and drives voice-message playback from them.
 * getView chooses each row's side by comparing the sender id with the logged-in user: own messages
 * go right with send-status views, and others go left with a bubble background. Text (type 0) and
 * audio (type 1) rows show different views. Audio rows carry their list position as a tag, which
 * clickAudioImage uses to move the row's voiceState through downloading, playing and done.
 * clickPosition and clickAudioWAT hold the last clicked row and are shared by clickAudioImage,
 * stopAudio, the playback completion callback and the download callback, which compare them before
 * touching a view.
 */
package com.torlaria.gs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.media.AudioRecorderNew;
import com.torlaria.gs.media.AudioRecorderNew.PalyCallBack;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.PrivateMessageListInfo.VoiceState;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.AudioPalyWithTimeAndAnimation;
import com.torlaria.gs.view.AudioPalyWithTimeAndAnimation.AudioPalyWithTimeAndAnimationDelegate;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import emojicon.EmojiconTextView;

import java.util.List;

@SuppressLint("NewApi")
public class PrivateMessageAdapter extends BaseAdapter implements AudioPalyWithTimeAndAnimationDelegate {
	private ImageLoader mLoader = ImageLoader.getInstance();
	private LayoutInflater layoutInflater = null;
	private List<PrivateMessageListInfo> pMList;
	private DisplayImageOptions options;

	public List<PrivateMessageListInfo> getpMList() {
		return pMList;
	}

	public void setpMList(List<PrivateMessageListInfo> pMList) {
		this.pMList = pMList;
	}

	private PrivateMessageActivity privateMessageActivity;
	private Context context;

	public PrivateMessageAdapter(Context context,
			List<PrivateMessageListInfo> pMList,
			PrivateMessageActivity privateMessageActivity) {
		this.pMList = pMList;
		
		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
		
		this.privateMessageActivity = privateMessageActivity;
		layoutInflater = LayoutInflater
				.from(context);
		
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return pMList != null ? pMList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pMList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Recycled rows are reused as they are, so the steps below reset the visibility, gravity
		// and status views a previous message may have changed.
		if (contentView == null) {
			contentView = layoutInflater.inflate(
					R.layout.private_message_list_item, parent, false);
		} 
		
		PrivateMessageListInfo pMInfo = pMList.get(position);
		
		// 时间Text
		TextView timeView = (TextView) contentView
				.findViewById(R.id.timeText);
		// Only messages flagged to show time display the timestamp header; others collapse it.
		if (pMInfo.getIsShowTime()) {
			timeView.setVisibility(View.VISIBLE);
			// Message time is held in seconds; the 1000L factor converts it to milliseconds in
			// long arithmetic, e.g. 90 becomes 90000.
			CharSequence csq = DateFormat.format("yyyy/MM/dd kk:mm:ss",   
					pMInfo.getMessagetime() * 1000L);
			timeView.setText(csq);
		} else {
			timeView.setVisibility(View.GONE);
		}
		
		// 表情文本
		EmojiconTextView contentText =(EmojiconTextView)contentView.findViewById(R.id.contentText);
		
		// 音频播放
		AudioPalyWithTimeAndAnimation audioPlayTA = (AudioPalyWithTimeAndAnimation)contentView.findViewById(R.id.audio_play_time_animation);
		// Taps on the audio widget come back to clickAudioImage through this delegate.
		audioPlayTA.setAudioPalyWithTimeAndAnimationDelegate(this);
		
		// 文本／音频的气泡背景
		View contentLayout = contentView.findViewById(R.id.contentLayout);
		// Own messages get no bubble drawable; other senders get shape_private_message_item_bg.
		if (pMInfo.getFormuserid().equals(
				AppContext.getLoginUserId())) {
			contentLayout.setBackgroundDrawable(null);
		} else {
			contentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_private_message_item_bg));
		}
		
		// 展示文本 或 音频
		if (pMInfo.getType() == 0) {
			// 文本
			contentText.setVisibility(View.VISIBLE);
			audioPlayTA.setVisibility(View.GONE);
			contentText.setText(""+ pMInfo.getContents().get("content"));
			if (pMInfo.getFormuserid().equals(
					AppContext.getLoginUserId())) {
				// Own text aligns right and other text aligns left; the cast requires the widget
				// to sit in a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LayoutParams) contentText.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				contentText.setLayoutParams(layoutParams);
			} else {
				LinearLayout.LayoutParams layoutParams = (LayoutParams) contentText.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				contentText.setLayoutParams(layoutParams);
			}
			
		} else if (pMInfo.getType() == 1) {
			// 音频
			contentText.setVisibility(View.GONE);
			audioPlayTA.setVisibility(View.VISIBLE);
			
			// For audio, the content entry is parsed as a double and passed to setAudioTime.
			audioPlayTA.setAudioTime(Double.valueOf(pMInfo.getContents().get("content").toString()));
			// The tag lets clickAudioImage map a tapped widget back to its row. Recycling can
			// later change it, which is why other methods compare it with clickPosition.
			audioPlayTA.setTag(Integer.valueOf(position));
			
			if (pMInfo.getFormuserid().equals(
					AppContext.getLoginUserId())) {
				LinearLayout.LayoutParams layoutParams = (LayoutParams) audioPlayTA.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				audioPlayTA.setLayoutParams(layoutParams);
			} else {
				LinearLayout.LayoutParams layoutParams = (LayoutParams) audioPlayTA.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				audioPlayTA.setLayoutParams(layoutParams);
			}
			
			// The widget follows the stored voiceState, so a row that is scrolled away and back
			// during a download or playback shows its spinner or animation again.
			switch (pMInfo.voiceState) {
			case VoiceDownloading:
				// 音频下载中
				audioPlayTA.juhua.setVisibility(View.VISIBLE);
				audioPlayTA.stopAnimation();
				break;
			case VoicePlaying:
				// 音频播放中
				audioPlayTA.juhua.setVisibility(View.GONE);
				audioPlayTA.playAnimation();
				break;
			case VoiceNormal:
			case VoiceDownDone:
			case VoicePlayDone:
				// 播放完毕
				audioPlayTA.juhua.setVisibility(View.GONE);
				audioPlayTA.stopAnimation();
				break;
			default:
				break;
			}
		}

		// 左用户的头像
		VerifyCircleImage leftHeadImage = (VerifyCircleImage) contentView
				.findViewById(R.id.leftHeadImage);
		leftHeadImage.init(pMInfo.getUsertype());
		// Both avatars tag their row position and open the sender's profile through
		// clickHeadImageAction.
		leftHeadImage.setTag(Integer.valueOf(position));
		leftHeadImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickHeadImageAction((Integer)v.getTag());
			}
		});
		View leftHeadImageBg = contentView
				.findViewById(R.id.leftHeadUser_icon);
		
		// 右用户的头像
		VerifyCircleImage rightHeadImage = (VerifyCircleImage) contentView
				.findViewById(R.id.rightHeadImage);
		// The right avatar always uses the logged-in user's type, since only own messages show it.
		rightHeadImage.init(AppContext.getUsertype());
		rightHeadImage.setTag(Integer.valueOf(position));
		rightHeadImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickHeadImageAction((Integer)v.getTag());
			}
		});
		View rightHeadImageBg = contentView
				.findViewById(R.id.rightHeadUser_icon);
		
		// 消息状态View
		TextView failText = (TextView) contentView
				.findViewById(R.id.messageFailText);
		ProgressBar leftProgressBar = (ProgressBar) contentView
				.findViewById(R.id.leftProgressBar);
		
		if (pMInfo.getFormuserid().equals(
				AppContext.getLoginUserId())) {
			// 右用户
			switch (pMInfo.messageState) {
			case MessageNormal:
				// 默认
				leftProgressBar.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				break;
			case MessageSending:
				// 发送中
				leftProgressBar.setVisibility(View.VISIBLE);
				failText.setVisibility(View.GONE);
				break;
			case MessageSendFail:
				// 发送失败
				leftProgressBar.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
			// 头像
			leftHeadImageBg.setVisibility(View.GONE);
			mLoader.displayImage(
					pMInfo.getFormusericon(),
					rightHeadImage.getCircularImage(), options);
			rightHeadImageBg.setVisibility(View.VISIBLE);

		} else {
			// 左用户
			rightHeadImageBg.setVisibility(View.INVISIBLE);
			leftProgressBar.setVisibility(View.GONE);
			failText.setVisibility(View.GONE);
			
			// 头像
			mLoader.displayImage(
					pMInfo.getFormusericon(),
					leftHeadImage.getCircularImage(), options);
			leftHeadImageBg.setVisibility(View.VISIBLE);
		}

		return contentView;
	}
	
	/**
	 * The position comes from a view tag, so it is checked against the current list size before
	 * the sender id is read; a tap whose position is out of range does nothing.
	 */
	private void clickHeadImageAction(int position){
		if(position < pMList.size()){
			String userId = pMList.get(position).getFormuserid();
			System.out.println("跳转到个人主页： " + userId);
			Intent intent = new Intent(privateMessageActivity,
					NewMyInfoFragmentActivity.class);
			intent.putExtra("userId", userId);
			privateMessageActivity.startActivity(intent);
		}
	}

	/**
	 * Last clicked audio widget and its row position, shared by the tap, stop, completion and
	 * download handlers.
	 */
	public AudioPalyWithTimeAndAnimation clickAudioWAT;
	public int clickPosition;

	@Override
	public void clickAudioImage(AudioPalyWithTimeAndAnimation audioWithTA) {
		// When a different row is tapped, the previous row's download or playback is cancelled
		// first. The tag comparison checks that the old widget still shows that row before its
		// spinner or animation is changed, since a recycled view may now belong to another row.
		if (clickAudioWAT != null) {
			// 取消上一次的点击
			if (clickPosition != ((Integer) audioWithTA.getTag())
					.intValue()) {
				PrivateMessageListInfo lastPMInfo = pMList.get(clickPosition);

				switch (lastPMInfo.voiceState) {
				case VoiceDownloading:
					// 音频下载中
					if (clickPosition == ((Integer) clickAudioWAT.getTag())
							.intValue()) {
						clickAudioWAT.juhua.setVisibility(View.GONE);
					}
					// Resetting a cancelled download to VoiceNormal also makes the download
					// callback skip auto-play for that row.
					lastPMInfo.voiceState = VoiceState.VoiceNormal;
					break;
				case VoicePlaying:
					// 音频播放中
					if (clickPosition == ((Integer) clickAudioWAT.getTag())
							.intValue()) {
						clickAudioWAT.stopAnimation();
					}
					lastPMInfo.voiceState = VoiceState.VoicePlayDone;
					audioRecorder.stopPlay();
					break;
				case VoicePlayDone:
					break;
				case VoiceNormal:
					break;
				case VoiceDownDone:
					break;
				default:
					break;
				}
			}
		}

		// The tapped row becomes the current click before its own state is handled.
		clickPosition = (Integer) audioWithTA.getTag();
		clickAudioWAT = audioWithTA;

		if (clickPosition < pMList.size()) {
			PrivateMessageListInfo pMInfo = pMList.get(clickPosition);

			switch (pMInfo.voiceState) {
			// Normal, downloaded and finished states fall through to one branch: it plays the
			// local file if one is known, and otherwise downloads from the audioPath content
			// entry.
			case VoiceNormal:
				// 默认
				;
			case VoiceDownDone:
				// 下载完毕，播放
			case VoicePlayDone:
				// 播放完毕
				if (pMInfo.getLocationAudioPath() != null) {
					pMInfo.voiceState = VoiceState.VoicePlaying;
					audioWithTA.playAnimation();
					playAudio(pMInfo.getLocationAudioPath());
				} else {
					pMInfo.voiceState = VoiceState.VoiceDownloading;
					audioWithTA.juhua.setVisibility(View.VISIBLE);
					downAudio((String) pMInfo.getContents().get("audioPath"),
							clickPosition);
				}
				break;
			// Tapping again while downloading cancels only the UI state. The download itself keeps
			// running, and its completion plays only a message that is still downloading.
			case VoiceDownloading:
				// 音频下载中
				if (clickPosition == ((Integer) clickAudioWAT.getTag())
						.intValue()) {
					clickAudioWAT.juhua.setVisibility(View.GONE);
				}
				pMInfo.voiceState = VoiceState.VoiceNormal;
				break;
			// A second tap on a playing row stops it and marks it done.
			case VoicePlaying:
				// 音频播放中
				if (clickPosition == ((Integer) clickAudioWAT.getTag())
						.intValue()) {
					clickAudioWAT.stopAnimation();
				}
				pMInfo.voiceState = VoiceState.VoicePlayDone;
				audioRecorder.stopPlay();
				break;
			default:
				break;
			}
		}
	}
	
	// 停止音频相关
	public void stopAudio(){
		// Acts only while audio is playing: it marks the current row done, stops its animation if
		// the widget still shows that row, and stops the player.
		if(audioRecorder != null && audioRecorder.isPlay()){
			if (clickPosition < pMList.size()) {
				pMList.get(clickPosition).voiceState = VoiceState.VoicePlayDone;
			}
			if (clickAudioWAT != null && clickPosition == ((Integer) clickAudioWAT.getTag())
					.intValue()) {
				clickAudioWAT.stopAnimation();
			}
			audioRecorder.stopPlay();
		}
	}

	private AudioRecorderNew audioRecorder;

	// 播放音频
	private void playAudio(String path) {
		// The player is created on first playback and reused afterwards.
		if (audioRecorder == null) {
			audioRecorder = new AudioRecorderNew(
					privateMessageActivity,
					privateMessageActivity);
		}

		try {
			PrivateMessageListInfo pMInfo = pMList.get(clickPosition);
			pMInfo.voiceState = VoiceState.VoicePlaying;
			// The completion callback uses clickPosition as it stands when playback ends and marks
			// that row done.
			audioRecorder.palyRecord(path, new PalyCallBack() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("播放完毕");
					if (clickPosition < pMList.size()) {
						PrivateMessageListInfo pMInfo = pMList
								.get(clickPosition);
						pMInfo.voiceState = VoiceState.VoicePlayDone;
					}

					if (clickPosition == ((Integer) clickAudioWAT.getTag())
							.intValue()) {
						clickAudioWAT.stopAnimation();
					}
				}
			});
		} catch (Exception e) {
			// Any exception while starting playback marks the row done and shows a failure popup.
			PrivateMessageListInfo pMInfo = pMList.get(clickPosition);
			pMInfo.voiceState = VoiceState.VoicePlayDone;
			HintDlgUtils.showPopUp(context, privateMessageActivity.findViewById(R.id.mainLayout),
					"录音失败");
		}
	}

	// 下载音频
	private void downAudio(String audioPath, final int downPosition) {
		// The listener receives the local file path once the remote audio has been saved.
		DownLoadUtils.getInstance(privateMessageActivity).download(audioPath,
				new DownLoadUtils.DownloadCompeleteListener() {

					@Override
					public void onCompelete(String url, String filePath) {
						// The downloaded file path is saved even if the user has since clicked
						// elsewhere. Auto-play happens only when this message is still the last
						// clicked one and its download was not cancelled by a second tap.
						boolean stillWanted = false;
						if (downPosition < pMList.size()) {
							PrivateMessageListInfo pMInfo = pMList
									.get(downPosition);
							// The state must be read before it is overwritten with VoiceDownDone;
							// otherwise a cancelled download would look as if it were still
							// wanted.
							stillWanted = pMInfo.voiceState == VoiceState.VoiceDownloading;
							pMInfo.voiceState = VoiceState.VoiceDownDone;
							pMInfo.setLocationAudioPath(filePath);
						}

						if (stillWanted && clickPosition == downPosition) {
							clickAudioWAT.juhua.setVisibility(View.GONE);
							clickAudioWAT.playAnimation();
							playAudio(filePath);
						}
					}
				});
	}

}
