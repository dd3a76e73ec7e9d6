/*
 * Carries the state of a course preview screen: paging, step position, play and download flags,
 * the like or dislike result, and lists of comment messages and cloud audio resources. The
 * comment, comment_new and audioResources getters create an empty list on first use inside a lock
 * on this object, so callers can add to them without a null check. getComentGroup copies the
 * current comments into an array, or gives null if no list was ever created. Work id, work name
 * and user id are static, so every instance shares them and the last setter call wins.
 */
package com.torlaria.gs.model.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程预览页面的参数。
 */
public class CoursePreviceParameter {
	
	// 最大ListView的长度
	public static final int MAX_LISTVIEW_LENGTH  = 300;
	
	private boolean autoPreview;	// 是否是自动预览
	private boolean isActive = false;// 当前的Fragment是否可见
	private int mListSum = 0;
	
	private boolean IsVoiceDownloaded = false;//声音是否下载
	/**
	 * Public as well as exposed through its getter and setter; it stays -1 until a position is
	 * stored.
	 */
	public int mClickPosition =-1;//用来判断是哪一个课程点击进入评论页
	
	private int mLikeDisLike = 0;
	
	private boolean mReadStatus = false;
 
	private List<String> audioResources;	//云端的音频资源
	
	private boolean isFirstStepPage = false;		// 是否是最前面的那页step or  label;
	private boolean isLastStepPage = false; 		// 是否是最后面的那页step or label;
	
	private int currentIndex;		// 当前的index;
	
	private List<String> comment;//浮动评论框内的消息记录
	
	private List<String> comment_new;
	
	/**
	 * Stays -1 until a course id is set.
	 */
	private int current_courseid = -1;				//当前的课程id,
	
	private boolean isDestroy = false; 				// 是否已经被销毁。
	
	/**
	 * Static, yet written through the instance setter setWorkid, so one preview setting it changes
	 * what every other instance reads; the same holds for workName.
	 */
	private static String workid;					//workid

	private static String userid;
	
	private static String workName;					//workName
	
	/**
	 * Page numbers start at 1.
	 */
	private int pageNo = 1; 
	
	private int step = 0;
	
	private boolean isPlaying ;						//播放标识
	
	public static final int REMOVE_POP = 3; 		// 删除评论弹出框
	
	public boolean isIsVoiceDownloaded() {
		return IsVoiceDownloaded;
	}

	public List<String> getComment() {
		// The lock makes the null check and the creation one step, so two threads calling this
		// cannot each create a separate list; the ArrayList itself is not synchronized.
		synchronized (this) {
			if(comment ==null){
				comment = new ArrayList<String>();
			}	
		}
		return comment;
	}
	
	/**
	 * Reads the field directly rather than through getComment, so it returns null rather than an
	 * empty array when the list was never created; an empty list gives a zero-length array.
	 */
	public String[] getComentGroup(){
		String[] temp =null;
		if(null!=comment){
			temp=new String[comment.size()];
			comment.toArray(temp);
		}
		return temp;
	}

	/**
	 * Passing null lets the next getComment call create a fresh empty list.
	 */
	public void setComment(List<String> comment) {
		this.comment = comment;
	}

	public List<String> getComment_new() {
		synchronized (this) {
			if(comment_new ==null){
				comment_new = new ArrayList<String>();
			}	
		}
		return comment_new;
	}

	public void setComment_new(List<String> comment_new) {
		this.comment_new = comment_new;
	}

	public void setIsVoiceDownloaded(boolean isVoiceDownloaded) {
		IsVoiceDownloaded = isVoiceDownloaded;
	}
	
	public int getmClickPosition() {
		return mClickPosition;
	}

	public void setmClickPosition(int mClickPosition) {
		this.mClickPosition = mClickPosition;
	}

	public int getmLikeDisLike() {
		return mLikeDisLike;
	}

	public void setmLikeDisLike(int mLikeDisLike) {
		this.mLikeDisLike = mLikeDisLike;
	}
	
	public boolean ismReadStatus() {
		return mReadStatus;
	}

	public void setmReadStatus(boolean mReadStatus) {
		this.mReadStatus = mReadStatus;
	}
	
	public boolean isFirstStepPage() {
		return isFirstStepPage;
	}

	public void setFirstStepPage(boolean isFirstStepPage) {
		this.isFirstStepPage = isFirstStepPage;
	}

	public boolean isLastStepPage() {
		return isLastStepPage;
	}
	
	public void setLastStepPage(boolean isLastStepPage) {
		this.isLastStepPage = isLastStepPage;
	}
	
	public int getCurrent_courseid() {
		return current_courseid;
	}
	
	public void setCurrent_courseid(int current_courseid) {
		this.current_courseid = current_courseid;
	}
	
	public boolean isDestroy() {
		return isDestroy;
	}

	public void setDestroy(boolean isDestroy) {
		this.isDestroy = isDestroy;
	}
	
	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * 根据数据库返回的 label和audio来判断显示哪块
	 */
	public enum AUDIO_TYPE{
		STEP(true,true),							//正常的 有音频，有label
		NO_AUDIO_STEP(false,true), 				//无音频 有label 
		NO_LABEL_STEP(true,false),				//有音频，无label
		NO_AUDIO_LABEL_STEP(false,false);		//无音频，无label
		
		final public boolean hasAudio;
		/**
		 * Holds the label flag: the second constructor argument, which the constant comments call
		 * label.
		 */
		final public boolean hasComment;

		private AUDIO_TYPE(boolean hasAudio, boolean hasComment){
			this.hasAudio = hasAudio;
			this.hasComment = hasComment;
		}
	};
	
	public	enum Operate_code{						//	针对 支持 和 反对操作。
		operate_SUC,
		operate_FAIL,
		operate_REPEAT
	}
	
	public int getmListSum() {
		return mListSum;
	}

	public void setmListSum(int mListSum) {
		this.mListSum = mListSum;
	}
	
	public static int getRemovePop() {
		return REMOVE_POP;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public void setWorkid(String workid) {
		CoursePreviceParameter.workid = workid;
	}
	
	public String getUserid() {
		return CoursePreviceParameter.userid;
	}
	
	/**
	 * Static unlike the other setters, so it can be called without an instance, while getUserid
	 * still needs one.
	 */
	public static void setUserid(String userid) {
		CoursePreviceParameter.userid = userid;
	}
	
	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		CoursePreviceParameter.workName = workName;
	}

	public String getWorkid(){
		return workid;
	}
	
	/**
	 * True for null or zero length, so it treats the null from getComentGroup and an empty array
	 * alike.
	 */
	public static boolean isEmptyGroup(String[]g){
		return g == null || g.length == 0;
	}

	public List<String> getAudioResources() {
		synchronized (this) {
			if(audioResources ==null){
				audioResources = new ArrayList<String>();
			}	
		}
		return audioResources;
	}

	public void setAudioResources(List<String> audioResources) {
		this.audioResources = audioResources;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public boolean isAutoPreview() {
		return autoPreview;
	}

	public void setAutoPreview(boolean autoPreview) {
		this.autoPreview = autoPreview;
	}

	
}
