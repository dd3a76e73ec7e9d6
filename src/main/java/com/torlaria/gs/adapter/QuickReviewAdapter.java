/*
 * Binds a list of comment rows, each shown as text or as a playable voice clip, together with
 * avatar, reply toggle, "@" recipients, course-step label, relative time and send state. getView
 * draws each row only from its WorkCommentInfo, whose voiceState, messageState and
 * isSelectReplayBtn fields carry state across view recycling. Taps go back into the adapter: the
 * reply toggle maintains atUserList and pushes the joined names to AtUserListDelegate, and the
 * fail label resends through the same delegate. Voice taps arrive at clickAudioImage, which uses
 * the shared clickPosition and clickAudioWAT to stop the previous row and then either plays a
 * cached file or starts downAudio, which may start playAudio when the download completes.
 */
package com.torlaria.gs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlaria.android.network.DownLoadUtils;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.media.AudioRecorderNew;
import com.torlaria.gs.model.AtUser;
import com.torlaria.gs.model.PrivateMessageListInfo;
import com.torlaria.gs.model.WorkCommentInfo;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.view.AudioPalyWithTimeAndAnimation;
import com.torlaria.gs.view.VerifyCircleImage;
import com.torlaria.gs.view.WorkCommentWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import emojicon.EmojiconTextView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuickReviewAdapter extends BaseAdapter implements AudioPalyWithTimeAndAnimation.AudioPalyWithTimeAndAnimationDelegate{
	
	/**
	 * Index of the last tapped voice row, starting at 0; clickAudioImage, stopAudio, the playback
	 * completion callback and the download callback all read it, so it decides which item their
	 * state changes land on.
	 */
	public int clickPosition;
	
	/**
	 * View of the last tapped voice row; it stays null until the first voice tap. Because list
	 * views are recycled, it is only touched after its tag is checked against clickPosition.
	 */
	public AudioPalyWithTimeAndAnimation clickAudioWAT;

	/**
	 * Held by reference as passed in, so changes the caller makes show up on the next redraw;
	 * getCount treats null as empty but the other methods index it directly.
	 */
	private List<WorkCommentInfo> datas;
	
	/**
	 * Comments whose authors are picked as reply targets, newest pick first, with at most one
	 * entry per comment user id.
	 */
	public List<WorkCommentInfo> atUserList;
	
	private LayoutInflater layoutInflater = null;

	private Context context;
	
	private Observer observer;
	
	/**
	 * Created lazily on the first playAudio call; a row can only reach VoicePlaying after that
	 * call, so the stopPlay calls guarded by that state find it non-null.
	 */
	private AudioRecorderNew audioRecorder;
	
	private Activity activity;
	
	/**
	 * Called just before each playback starts.
	 */
	private WorkCommentWindow.onAudioStopListener audio_listener;
	
	private ImageLoader mLoader = ImageLoader.getInstance();
	
	/**
	 * The setter ignores null, so once a delegate is set it cannot be cleared through it.
	 */
	private AtUserListDelegate atUserListDelegate;
	private DisplayImageOptions options					= ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);


	public QuickReviewAdapter(Context context, List<WorkCommentInfo> personlist, Activity activity, Observer observer) {
		this.datas = personlist;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.observer = observer;
		atUserList = new ArrayList<WorkCommentInfo>();
	}
	
	public QuickReviewAdapter(Context context, List<WorkCommentInfo> personlist, Activity activity, Observer observer, int type) {
		this.datas = personlist;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.observer = observer;
		atUserList = new ArrayList<WorkCommentInfo>();
	}
	
	public void setOnAudioStopListener(WorkCommentWindow.onAudioStopListener listener){
		this.audio_listener = listener;
	}
	
	public void setAtUserListDelegate(AtUserListDelegate delegate) {
		if (null != delegate) {
			this.atUserListDelegate = delegate;
		}
	}

	/**
	 * A null list counts as empty instead of throwing.
	 */
	@Override
	public int getCount() {
		if (null != datas) {
			return datas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * The row position doubles as the id, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Every view that depends on the item is set on each call, because contentView may still show
	 * a different row from an earlier bind.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (null == contentView) {
			contentView = layoutInflater.inflate(R.layout.comment_listitem, parent, false);
		}
		
		final WorkCommentInfo workInfo = datas.get(position);

		VerifyCircleImage imageview = (VerifyCircleImage)contentView.findViewById(R.id.headImage);
		imageview.init();
		imageview.setVerfiyVisiable(workInfo.getUsertype());

		mLoader.displayImage(workInfo.getUsericon(), imageview.getCircularImage(), options);
		// The position is stored as a tag and read at click time, so the listener does not depend
		// on which row this view showed when it was created.
		imageview.setTag(position);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHeadImageAction((Integer) v.getTag());
			}
		});

		
		EmojiconTextView commentText = (EmojiconTextView) contentView.findViewById(R.id.commentText);
		EmojiconTextView userNameText = (EmojiconTextView) contentView.findViewById(R.id.userName);
	
		AudioPalyWithTimeAndAnimation audioPlayTA = (AudioPalyWithTimeAndAnimation)contentView.findViewById(R.id.audio_play_time_animation);
		// Every row's audio view reports taps to this adapter, which lands in clickAudioImage.
		audioPlayTA.setAudioPalyWithTimeAndAnimationDelegate(this);
		
		
		userNameText.setText(new StringBuilder(String.valueOf(workInfo.getCommentusername())).append(":").toString());
		// Type 0 is a text comment; any other type is voice, and its content holds the clip length
		// as a number string. If parsing fails, the error is printed and the time is left as it
		// was.
		if (workInfo.getType() == 0) {
			commentText.setVisibility(View.VISIBLE);
			audioPlayTA.setVisibility(View.GONE);
			commentText.setText(workInfo.getContents().getContent());
			System.out.println("ddddddddddddd" + commentText.getText());
			
		}else {
			commentText.setVisibility(View.GONE);
			audioPlayTA.setVisibility(View.VISIBLE);
			try {
				audioPlayTA.setAudioTime(Double.valueOf(workInfo.getContents().getContent()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			audioPlayTA.setTag(position);
			// Restores spinner and animation from the item's voiceState, so a recycled view shows
			// the right state for this row.
			switch (workInfo.voiceState) {
			case VoiceDownloading:
				audioPlayTA.juhua.setVisibility(View.VISIBLE);
				audioPlayTA.stopAnimation();
				break;
			case VoicePlaying:
				audioPlayTA.juhua.setVisibility(View.GONE);
				audioPlayTA.playAnimation();
				break;
			case VoiceNormal:
			case VoiceDownDone:
			case VoicePlayDone:
				audioPlayTA.juhua.setVisibility(View.GONE);
				audioPlayTA.stopAnimation();
				break;
			}
		}
		
		TextView commentAtText = (TextView) contentView.findViewById(R.id.commentAtText);
		// Attype 1 labels which course step the comment is about; a stepsequence that is not all
		// digits falls back to "0", and the label is one-based, e.g. "2" is shown as step 3.
		if (workInfo.getAttype() == 1) {
			commentAtText.setVisibility(View.VISIBLE);
			String steps = "0";
			System.out.println("fuck ======= " + workInfo.getStepsequence());
			if (isNumeric(workInfo.getStepsequence())) {
				steps = workInfo.getStepsequence();
			} 

			int stepIndex = Integer.valueOf(steps);
			stepIndex ++;
			commentAtText.setText("评论：" + workInfo.getCoursename() + " " + "第" + stepIndex + "步");
			
		} else {
			commentAtText.setVisibility(View.GONE);
		}
		
		EmojiconTextView atUserlist = (EmojiconTextView) contentView.findViewById(R.id.atUserlist);
		// Builds the "回复:" prefix followed by comma-joined names, skipping null or empty ones. The
		// prefix is 3 characters, so a length above 3 means at least one name was added, and then
		// the trailing comma is removed: names A and B give "回复:A,B".
		if (workInfo.getAtuserlist() != null && workInfo.getAtuserlist().size() > 0) {
			atUserlist.setVisibility(View.VISIBLE);
			StringBuffer atUserListStr = new StringBuffer("回复:");
			for (AtUser atUser: workInfo.getAtuserlist()) {
				if (null != atUser && atUser.getUsername() != null && atUser.getUsername().length() > 0) {
					atUserListStr.append(atUser.getUsername() + ",");
				}
				
			}
			if (atUserListStr.length() > 3) {
				atUserListStr.deleteCharAt(atUserListStr.length() - 1);
				atUserlist.setText(atUserListStr.toString());
			} else {
				atUserlist.setVisibility(View.GONE);
			}
			
		} else {
			atUserlist.setVisibility(View.GONE);
		}
		
		
		
		
		// Tagged with the position so clickReplayBtnAction can find the item at click time.
		final ImageView replybtn = (ImageView) contentView.findViewById(R.id.replybtn);
		replybtn.setTag(position);
		replybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView replyBtn = (ImageView) v; 
				clickReplayBtnAction(replyBtn);
			}
		});

		// Users cannot reply to their own comments; for others, the icon shows whether this
		// comment's author is currently a reply target.
		if (workInfo.getCommentuserid().equals(AppContext.getLoginUserId())) {
			replybtn.setVisibility(View.GONE);
		} else {
			replybtn.setVisibility(View.VISIBLE);
		 	if (workInfo.isSelectReplayBtn) {
		 		Resources resources = activity.getResources();
		 		Drawable btnDrawable = resources.getDrawable(R.drawable.comment_reply_black);   
		 		replybtn.setImageDrawable(btnDrawable);
		 	} else {
		 		Resources resources = activity.getResources();
		 		Drawable btnDrawable = resources.getDrawable(R.drawable.comment_reply_gray);   
		 		replybtn.setImageDrawable(btnDrawable);
		 	}
		}
		
		// Runs after the own-comment check, so for user id "-1" it overrides the VISIBLE set above
		// and also turns off the avatar tap.
		if (AppContext.user.getUserid().equals("-1")) {
			replybtn.setVisibility(View.GONE);
			contentView.findViewById(R.id.headImage).setEnabled(false);
		}

		
		//评论时间
		TextView commentTime = (TextView) contentView.findViewById(R.id.commentTime);
		// Current time is converted to seconds, matching the seconds that getBetweenStartDate
		// expects for getCommenttime.
		Date curDate = new Date(System.currentTimeMillis());
		commentTime.setText(getBetweenStartDate(workInfo.getCommenttime(), curDate.getTime()/1000));
		
		// getBetweenStartDate never returns an empty string, so this always makes the time visible
		// again after a recycled sending or failed row hid it.
		if (commentTime.getText().length() > 0) {
			commentTime.setVisibility(View.VISIBLE);
		}
		
		ProgressBar juhua = (ProgressBar) contentView.findViewById(R.id.juhua);
		TextView failTextView = (TextView) contentView.findViewById(R.id.messageFailText);
		// Tagged with the item itself instead of the position, so sendMessageAgain gets the
		// comment object directly.
		failTextView.setTag(datas.get(position));
		failTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("QuickReviewAdapter.getView(...) fuck" + v.getTag());
				sendMessageAgain(v);
				
			}
		});
		// Applied last so the sending and failed states override the reply button and time
		// visibility set earlier.
		switch (workInfo.messageState) {
		case MessageNormal:
			juhua.setVisibility(View.GONE);
			failTextView.setVisibility(View.GONE);
			break;
		case MessageSending:
			commentTime.setVisibility(View.INVISIBLE);
			replybtn.setVisibility(View.GONE);
			juhua.setVisibility(View.VISIBLE);
			failTextView.setVisibility(View.GONE);
			break;
		case MessageSendFail:
			commentTime.setVisibility(View.INVISIBLE);
			replybtn.setVisibility(View.GONE);
			juhua.setVisibility(View.GONE);
			failTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		
		
		
		return contentView;
	}

	/**
	 * Marks the item as sending and flips spinner and fail label directly in the parent view,
	 * without notifyDataSetChanged; both views must share that parent. The actual resend is left
	 * to the delegate.
	 */
	private void sendMessageAgain(View v) {
		WorkCommentInfo workCommentInfo = (WorkCommentInfo) v.getTag();
		workCommentInfo.messageState = PrivateMessageListInfo.MessageSate.MessageSending;
		View p = (View) v.getParent();
		p.findViewById(R.id.juhua).setVisibility(View.VISIBLE);
		p.findViewById(R.id.messageFailText).setVisibility(View.GONE);
		
		if (null != atUserListDelegate) {
			atUserListDelegate.sendFailMessgeAgain(workCommentInfo);
		}
	}
	
	/**
	 * Accepts only strings made entirely of ASCII digits: "12" passes, while "-1" and "1.5" fail.
	 * The empty check comes first because "[0-9]*" would also match an empty string.
	 */
	public static boolean isNumeric(String str){   
		if (StringUtils.isEmpty(str) || str.length() == 0) {
			return false;
		}  
		
		boolean result = false;
		Pattern pattern =Pattern.compile("[0-9]*");   
		Matcher isNum = pattern.matcher(str);   
		if (isNum.matches()) {   
			result = true;
		}
		return result;
	}  
	
	/**
	 * Relative time text between two timestamps given in seconds.
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	private String getBetweenStartDate(long beginDate, long endDate){
		String betweenTime = "";
		// All units here are seconds: one day is 86400, a 30-day month 2592000, a 365-day year
		// 31536000.
		long oneDay = GsCommon.DAY_TIME;
		
		long oneMonth = 1 * 30 * oneDay;
		
		long oneYear = oneDay * 365;
		
		
		
		// A begin time in the future gives a negative difference, which fails every check below
		// and yields "刚刚". Units are tested largest first, and only the first nonzero one is
		// shown: 90000 seconds gives 0 years, 0 months and 1 day, so "1日前".
		long between_time = (endDate - beginDate);
		
		long years = between_time / oneYear;
		if(years > 0){
			betweenTime = years + "年前"; 
			return betweenTime;
		}
		
		long months = between_time / oneMonth;
		if (months > 0){
			betweenTime = months + "月前"; 
			return betweenTime;
		}
		
		long days = between_time / oneDay;
		if(days > 0){
			betweenTime = days + "日前"; 
			return betweenTime;
		}
		
		long hours = between_time / GsCommon.HOUR_TIME ;
		if(hours > 0){
			betweenTime = hours + "时前";
			return betweenTime;
		}
		
		
		long minute = between_time / GsCommon.MINUTE_TIME ;
		if(minute > 0){
			betweenTime = minute + "分前";
			return betweenTime;
		}
		
		betweenTime = "刚刚";
		return betweenTime;
	}
	
	
	//头像点击
	private void clickHeadImageAction(int position) {
		// Ignores stale positions past the end of the list, then opens the profile screen with the
		// comment author's id under "userId".
		if (position < datas.size()) {
			String userId = datas.get(position).getCommentuserid();
			System.out.println("跳转到个人主页： " + userId);
			Intent intent = new Intent(activity, NewMyInfoFragmentActivity.class);
			intent.putExtra("userId", userId);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Toggles the tapped comment's author as a reply target, then refreshes the delegate's name
	 * string when the target list changes.
	 */
	private void clickReplayBtnAction(ImageView v) {
		
		int position = (Integer) v.getTag();
		if (position < datas.size()) {
			WorkCommentInfo selectWorkCommentInfo =  datas.get(position);
			//取消
			if (datas.get(position).isSelectReplayBtn) {
				Drawable btnDrawable = activity.getResources().getDrawable(R.drawable.comment_reply_gray);   
				v.setImageDrawable(btnDrawable);
				
				// Matches by user id, so deselecting any comment by an author removes that
				// author's entry even if another comment added it. The loop breaks right after the
				// remove, because continuing a for-each over a list it just changed would throw
				// ConcurrentModificationException.
				for (WorkCommentInfo temp : atUserList) {
					if (temp.getCommentuserid().equals(selectWorkCommentInfo.getCommentuserid())) {
						atUserList.remove(temp);
						//刷新@人员列表
						refeshAtUserList();
						break;
					}
				}
				
				// Clears the flag on every comment by the same author and redraws the list, so all
				// their reply icons return to gray.
				for (WorkCommentInfo temp : datas) {
					if (temp.getCommentuserid().equals(selectWorkCommentInfo.getCommentuserid())) {
						//修改状态
						temp.isSelectReplayBtn = false;
					}
				}
				this.notifyDataSetChanged();
				
			} else {
				Drawable btnDrawable = activity.getResources().getDrawable(R.drawable.comment_reply_black);   
				v.setImageDrawable(btnDrawable);
				int i = 0;
				// Linear search by user id; when the loop ends without a break, i equals the size,
				// which means the author is new and is inserted at the front.
				for (i = 0; i < atUserList.size(); i++) {
					WorkCommentInfo tempWorkCommentInfo = atUserList.get(i);
					if (selectWorkCommentInfo.getCommentuserid().equals(tempWorkCommentInfo.getCommentuserid())) {
						break;
					}
				}
				
				if (i == atUserList.size()) {
					atUserList.add(0, selectWorkCommentInfo);
					//刷新@人员列表
					refeshAtUserList();
				}
				
				// Only the tapped item's flag and button change here; no full redraw happens on
				// this path.
				selectWorkCommentInfo.isSelectReplayBtn = true;
			}
		}
	}
	
	/**
	 * Joins author names with commas and no prefix, with the most recent pick first: picking A and
	 * then B gives "B,A". An empty list still sends "" so the delegate can clear its display.
	 */
	private void refeshAtUserList() {
		StringBuffer strBuffer = new StringBuffer("");
		
		for (int j = 0; j < atUserList.size(); j++) {
			WorkCommentInfo temp = atUserList.get(j);
			strBuffer.append(temp.getCommentusername()+ ",");
		}
		
		if (strBuffer.length() > 0 ) {
			strBuffer.deleteCharAt(strBuffer.length() - 1);
		}
		
		System.out.println("fuck ------ " + strBuffer);
		
		if (atUserListDelegate != null) {
			atUserListDelegate.setAtUserList(strBuffer.toString());
		}
		
	}
	
	
	/**
	 * Handles a tap in two steps: first it cancels or stops the previously tapped row if the tap
	 * is on a different row, then it toggles the tapped row. An idle row plays from its cached
	 * file, or downloads first when there is none; a downloading row is cancelled, and a playing
	 * row is stopped.
	 */
	@Override
	public void clickAudioImage(AudioPalyWithTimeAndAnimation audioWithTA) {
		
		if (null != clickAudioWAT && clickPosition != (Integer)audioWithTA.getTag()) {
			WorkCommentInfo lastPMInfo = datas.get(clickPosition);
			switch (lastPMInfo.voiceState) {
			case VoiceDownloading:
				// clickAudioWAT may already be recycled to show another row, so its visuals are
				// changed only if its tag still equals the old position.
				if (clickPosition == (Integer)clickAudioWAT.getTag()) {
					clickAudioWAT.juhua.setVisibility(View.GONE);
				}
				lastPMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoiceNormal;
				break;
			case VoicePlaying:
				if (clickPosition == (Integer)clickAudioWAT.getTag()) {
					clickAudioWAT.stopAnimation();
				}
				lastPMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlayDone;
				audioRecorder.stopPlay();
				break;
			case VoiceNormal:
			case VoiceDownDone:
			case VoicePlayDone:
				break;
			default:
				break;
			}
		}
		
		clickPosition = (Integer)audioWithTA.getTag();
		clickAudioWAT = audioWithTA;
		
		if (clickPosition < datas.size()) {
			WorkCommentInfo pMInfo = datas.get(clickPosition);
			switch (pMInfo.voiceState) {
			case VoiceNormal:
			case VoiceDownDone:
			case VoicePlayDone:
				if (pMInfo.getLocationAudioPath() != null) {
					pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlaying;
					audioWithTA.playAnimation();
					playAudio(pMInfo.getLocationAudioPath());
					
				} else {
					// The download itself is not cancelled by a later tap. Setting the state back
					// to VoiceNormal is what makes downAudio skip autoplay when the file arrives.
					pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoiceDownloading;
					audioWithTA.juhua.setVisibility(View.VISIBLE);
					downAudio(pMInfo.getContents().getAudioPath(), clickPosition);
				}
				break;
			case VoiceDownloading:
				if (clickPosition == (Integer)clickAudioWAT.getTag()) {
					clickAudioWAT.juhua.setVisibility(View.GONE);
				}
				pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoiceNormal;
				break;
			case VoicePlaying:
				if (clickPosition == (Integer)clickAudioWAT.getTag()) {
					clickAudioWAT.stopAnimation();
				}
				pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlayDone;
				audioRecorder.stopPlay();
				break;
			}
		}
	
	}
	
	/**
	 * Stops the playing row and marks it done, as a second tap on it would.
	 */
	public void stopAudio(){
		// Does nothing unless a recorder exists and is playing.
		if(audioRecorder != null && audioRecorder.isPlay()){
			if (clickPosition < datas.size()) {
				datas.get(clickPosition).voiceState = PrivateMessageListInfo.VoiceState.VoicePlayDone;
			}
			if (clickPosition == (Integer)clickAudioWAT.getTag()) {
				clickAudioWAT.stopAnimation();
			}
			audioRecorder.stopPlay();
		}
	}
	
	/**
	 * Tells the listener first, then marks the current clickPosition item as playing. The
	 * completion callback reads clickPosition when playback ends, not when it started. If starting
	 * playback throws, the item is set to VoicePlayDone and a popup is shown.
	 */
	private void playAudio(String path) {
		
		if(audio_listener != null){
			audio_listener.onAudioStop();
		}
		
		if (null == audioRecorder) {
			audioRecorder = new AudioRecorderNew(observer, activity);
		}
		try {
			WorkCommentInfo pMInfo = datas.get(clickPosition);
			pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlaying;
			
			audioRecorder.palyRecord(path, new AudioRecorderNew.PalyCallBack() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					System.out.println("播放完毕");
					if (clickPosition < datas.size()) {
						WorkCommentInfo pMInfo = datas.get(clickPosition);
						pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlayDone;
					}
					
					if (clickPosition == (Integer)clickAudioWAT.getTag()) {
						clickAudioWAT.stopAnimation();
					}
				}
			
			});
		} catch (Exception e) {
			WorkCommentInfo pMInfo = datas.get(clickPosition);
			pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoicePlayDone;
			HintDlgUtils.showPopUp(context, activity.findViewById(R.id.mainLayout), "录音失败");
		}
	
	}
	
	
	private void downAudio(String audioPath, int downPosition) {
		
		final int position = downPosition;
		DownLoadUtils.getInstance(activity).download(audioPath, new DownLoadUtils.DownloadCompeleteListener() {
			@Override
			public void onCompelete(String loadUrl, final String Path) {
				boolean stillWanted = false;
				// The list may have shrunk while downloading, so the item is updated only if the
				// position is still in range.
				if (position < datas.size()) {
					WorkCommentInfo pMInfo = datas.get(position);
					stillWanted = pMInfo.voiceState == PrivateMessageListInfo.VoiceState.VoiceDownloading;
					// The state becomes VoiceDownDone and the path is stored even after a cancel,
					// so the next tap on this row plays the file without downloading again.
					pMInfo.voiceState = PrivateMessageListInfo.VoiceState.VoiceDownDone;
					pMInfo.setLocationAudioPath(Path);
				}
				// Playback after download starts only if the row is still downloading (not cancelled
				// by a second tap) and the user has not tapped another row meanwhile; otherwise the
				// path is just stored so the next tap plays it directly.
				if (stillWanted && clickPosition == position) {
					clickAudioWAT.juhua.setVisibility(View.GONE);
					clickAudioWAT.playAnimation();
					playAudio(Path);
				}
			}
		});
		
	}
	
	
	
	
	
	/**
	 * setAtUserList receives the comma-joined reply-target names; sendFailMessgeAgain receives an
	 * item that is already marked as sending.
	 */
	public interface AtUserListDelegate{
		public void setAtUserList(String atUserList);
		public void sendFailMessgeAgain(WorkCommentInfo workCommentInfo);
	}
	
	
	
}
