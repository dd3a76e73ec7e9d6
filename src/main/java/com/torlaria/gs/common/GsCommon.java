/*
 * Collects the app's shared constants and small shared types. These include intent extra keys and
 * broadcast actions, length limits, role and request codes, time spans in seconds, and enums for
 * upload state, list groups, message groups, person type, login type and home tabs. It also holds
 * mutable static state read across the app: the login flag, the chosen login type, the side-menu
 * gesture switch and the guide-shown flags. The upload and new-fan action strings are the ones
 * NotificationReceiver switches on.
 */
package com.torlaria.gs.common;

public class GsCommon {
    /**
     * Keys for Intent extras and broadcast actions. Most follow a dotted com.torlaria.gs prefix,
     * and sender and receiver must use the identical string.
     */
    public static final String THIRDLOGINTYPE = "LoginType";
    public static final String ACTIVITYUSER = "ActivityUser";
    public static final String KEY_WORKID = "workid";
    public static final String KEY_COURSE_NEED_COVER = "CCOVER";
    public static final String KEY_COURSE_SEQ = "cseq";
    public static final String KEY_CONTINUE_CREATE = "ccreate";
    public static final String finish_course_action = "com.torlaria.gs.common.finish.course.action";
    public static final String intent_step_reuslt = "com.torlaria.gs.common.intent.step.result";
    public static final String intent_current_step= "com.torlaria.gs.common.intent.current.step";
    public static final String intent_current_course_id= "com.torlaria.gs.common.intent.current.course.id";
    public static final String intent_current_course_name= "com.torlaria.gs.common.intent.current.course.name";
    public static final String intent_current_keywords= "com.torlaria.gs. intent.current.keywords";
    public static final String intent_current_user_id= "com.torlaria.gs.common.intent.current.user.id";
    public static final String intent_current_work_id= "com.torlaria.gs.common.intent.current.work.id";
    public static final String intent_current_work_name= "com.torlaria.gs.common.intent.current.work.name";
    public static final String intent_step_sequence = "com.torlaria.gs.common.intent.step.sequence";
    public static final String intent_delete_course = "com.torlaria.gs.intent.delete.course";
    
   

    public static final String intent_change_user_icon = "com.torlaria.gs.intent.change.user.icon";
    public static final String intent_comment_num = "com.torlaria.gs.intent.comment.num";
    public static final String intent_course_num = "com.torlaria.gs.intent.course.num";
    public static final String intent_is_owner ="com.torlaria.gs.common.intent.is.owner";
    public static final String intent_user_name = "com.torlaria.gs.intent.user.name";
    public static final String intent_my_message = "com.torlaria.gs.intent.my.message";
    public static final String intent_my_info = "com.torlaria.gs.intent.my.info";
    
    
    public static final String apprentice_star = "com.torlaria.gs.intent.apprentice.star";
    
    
    public static final String cursorInfo_in_intent = "com.torlaria.gs.common.cursorinfo.in.intent";
    
    /**
     * Broadcast action names. The grade one is a plain uppercase string rather than a dotted name.
     */
    public static final String BROADCATE_MAIN_FINISH	= "com.torlaria.gs.broadcast.MAIN.finish";
    public static final String BROADCATE_CREATE_FINISH	= "com.torlaria.gs.broadcast.create.finish";
    public static final String BROADCATE_GRADE_FINISH ="BROADCATE_Grade_FINISH";
    
 
    
    /**
     * Length limits, as the trailing comments state. Note that the feedback tips limit of 100 is
     * separate from the 5000 feedback maximum.
     */
    public static final int maxWorkNameTextSize=22;//主页上作品名称的最大长度
    public static final int maxWorkTagsTextSize=12;//主页上作品标签的最大长度
    public static final int showTipTextSize=10;//提示字
    public static final int maxGradeContentTextSize=200;//评价的最大长度
    public static final int maxFacebackContentTipsTextSize=100;
    public static final int maxFacebackContentTextSize=5000;//意见回馈的最大长度
    public static final int maxFacebackContactTextSize=30;//联系方式最大长度（qq号，邮箱）
    public static final int maxMessageTextSize=500;//给好友发送信息的最大长度
    public static final int maxCourseNameTextSize=22;//课程名称（提示篇，体验篇）的最大长度
    
    public static final int message_upload_progress = 0;
    
    public static final String private_message_to_user_id = "com.torlaria.gs.to.user.id";
    
    public static final String private_message_Text = "com.torlaria.gs.private.message.text";
    public static final String private_message_num = "com.torlaria.gs.private.message.num";
    
    
    /**
     * Broadcast actions for upload state. NotificationReceiver posts a notification for the first
     * four, under ids 1, 0, 2 and 3 in the order listed.
     */
    public static final String ACTION_UPLOAD_FAIL = "com.torlaria.gs.action.upload.fail";
    public static final String ACTION_UPLOAD_SUCCESS = "com.torlaria.gs.action.upload.suc";
    public static final String ACTION_UPLOADING = "com.torlaria.gs.action.uploading";
    public static final String ACTION_NEW_FAN = "com.torlaria.gs.action.new.fan";
    public static final String ACTION_WORK_ISACTIVE = "com.torlaria.gs.action.work.isactive";
    public static final String ACTION_UPLOAD_WORK = "com.torlaria.gs.intent.action.upload";
    public static final String ACTION_UPLOAD_WORK_CHANGE = "com.torlaria.gs.action.upload.work.change";
    public static final String DELETE_WORK = "com.torlaria.gs.intent.delete.work";

	/**
	 * Role and view codes 1 to 5. APPRENTICE_ACTIVITY also equals 1, so a value of 1 on its own
	 * does not tell the two apart.
	 */
	public static final int APPENDICE = 1;
	public static final int CREATOR = 2;
	public static final int MASTER_VIEW = 3;
    public static final int OTHER_VIEW = 4;
    public static final int HANG_AROUND = 5;
    public static final int APPRENTICE_ACTIVITY = 1;
    /**
     * Request codes: 0x00B is 11, and the two picture codes are 1 and 2.
     */
    public static final int APPRENTICE_CREATE_WORK_BACK = 0x00B;
    public static final int ACTION_REQUEST_TAKE_PICTURE = 0x001;
    public static final int ACTION_REQUEST_PICTURE_FROM_FILE = 0x002;

	
    //评价 0 未评分 1 已评分   
    public static final int UNSCORED_TASK = 0;
    public static final int SCORED_TASK = 1;
	
	public static final int UPDATE_GRIDVIEW =1;
	
	public static final int UI_UPDATE=1;
	
	public static final int ISOWNER = 1;
	public static final int NOTOWNER = 0; 
	
	public static final int VIEW_SELF = 1 ;
    public static final int VIEW_OTHER = 2 ;
	//是否为测试模式
	public static final boolean isTest = false ;
	

	/**
	 * Upload state of one work. WorkStatus pairs it with a work id and a numeric status value.
	 */
	public enum UploadStatus {
		
		UnUpload,
		IsUploading,
		Waiting
	}
	
	/**
	 * Plain mutable holder with public fields and no constructor, so each field starts as null or
	 * 0.0 until set. CustomArrayList stores instances of it.
	 */
	public static class WorkStatus
	{
		public String workid; //作品id
		public UploadStatus status; //上传的状态
		public double statusnum;//上传状态的数值
	}
	
	public enum WorkListGroup
	{
		mUSER_LIST,
		mWORK_LIST
	}
	
	public enum mMessageGroup
	{
		mMessage_ALL,
		mMessage_QP
	}
	
	public enum mPersonType
	{
		mGAOSHOU,
		mXUETU
	}
    
    
    //时间秒枚举
    public static final int MINUTE_TIME = 60;//一分钟的秒数
    /**
     * Time spans in seconds. A month counts as 30 days (30 × 86400 = 2592000) and a year as 365
     * days (365 × 86400 = 31536000).
     */
    public static final int HOUR_TIME = 3600;//一小时的秒数
    public static final int DAY_TIME = 86400;//一天的秒数
    public static final int MONTH_TIME = 2592000;//一个月的秒数
    public static final int YEAR_TIME = 31536000;//一年的秒数
    
    //是否在咬圈状态
    public static final int CircleOpen=1;
    /**
     * CircleOpen and CircleClose use 1 and 2, while MoveUp and MoveDown use 3 and 4, so all four
     * values are distinct.
     */
    public static final int CircleClose=2;
    
    public static final int MoveUp = 3;
    public static final int MoveDown = 4;
    
    public enum operateResult{
    	OPERATE_SUC,
    	OPERATE_FAIL,
    	OPERATE_REPEAT
    }
    
    public enum download_Type
    {
    	MUSIC,
    	PICTURE
    }
    
    //三方登入类型枚举
    public enum loginType{
    	mWEIBO,
    	mQQ
    }
    
	/** 主页Tab枚举 **/
	public static enum Tab {
		/**
		 * Each tab carries a lowercase string in its name field, which differs from Enum.name().
		 * For example, Heat.name is "heat" while Heat.name() is "Heat".
		 */
		Potencial("potencial"), Heat("heat"), Attention("attention"),
		Proximity("proximity"), News("news");
		public final String name;

		private Tab(String name) {this.name = name;}

		/**
		 * Linear, case-sensitive search on the name field. "heat" returns Heat, while "Heat" or
		 * any unknown string returns null, so callers must handle null.
		 */
		public static Tab getTabByName(String name) {
			for (Tab t : Tab.values()) {
				if (t.name.equals(name))
					return t;
			}
			return null;
		}
	}
	
	/**
	 * Process-wide login flag, true by default, and any class can write it.
	 */
	public static boolean isLogin = true;
	
	public enum mViewApprenticeType{
		mSELF_VIEW_SELF_APPRENTICE,
		mSELF_VIEW_OTHER_APPRENTICE,
		mSELF_VIEW_OTHER_APPRENTICE_SELF,
		mSELF_VIEW_SELF_APPRENTICE_SCORE,
		mHANG_AROUND
	};
	
	/**
	 * Stays null until some code assigns it.
	 */
	public static loginType mLoginType ;
	
	//侧滑页面手势开关
	public static boolean view_gesture = false;
	
	/**
	 * The four flags are static, so every instance and the static helpers share one set, and the
	 * instance setters write those static fields. The flags start false in each new process,
	 * because nothing here saves them.
	 */
	public static class initGuide{
		public static boolean initMain = false;//标志主引导是否显示过
		public static boolean initViewPage = false;//标志稿件界面的引导是否显示过
		public static boolean initLabelGuide = false;//标志创建稿件界面的按钮引导是否显示过
		public static boolean initCoverGuide = false;//标志封面页的引导是否显示过
		
		
		public static boolean isInitMain() {
			return initMain;
		}
		public void setInitMain(boolean initMain) {
			initGuide.initMain = initMain;
		}
		public boolean isInitViewPage() {
			return initViewPage;
		}
		public void setInitViewPage(boolean initViewPage) {
			initGuide.initViewPage = initViewPage;
		}
		public boolean isInitLabelGuide() {
			return initLabelGuide;
		}
		public void setInitLabelGuide(boolean initLabelGuide) {
			initGuide.initLabelGuide = initLabelGuide;
		}
		public boolean isInitCoverGuide() {
			return initCoverGuide;
		}
		public void setInitCoverGuide(boolean initCoverGuide) {
			initGuide.initCoverGuide = initCoverGuide;
		}
		/**
		 * Resets all four flags together, so every guide counts as not yet shown. setInitGuideTrue
		 * below does the reverse and marks all four as shown.
		 */
		public static void setInitGuideFalse(){
			initMain = false;
			initViewPage = false;
			initLabelGuide = false;
			initCoverGuide = false;
		}
		public static void setInitGuideTrue(){
			initMain = true;
			initViewPage = true;
			initLabelGuide = true;
			initCoverGuide = true;
		}
		
	}
}
