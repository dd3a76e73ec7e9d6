/*
 * Drives the signed-in user's profile screen. It is a list whose header holds a two-page pager of
 * profile views, totals and tab buttons, and whose rows show either published works fetched from
 * the server or drafts read from the local database. On start it shows the last cached server
 * result, then fetches a fresh one in a background task and caches that; the adapter's draft flag
 * decides which result may repaint the list. Changing the icon, background or a work cover runs
 * popup, then camera or album, then crop to a temp file, then upload, and the type field carries
 * the target through each step. Returns from other screens are handled in onResume through
 * AppContext parameters, and a registered receiver marks the published list stale when uploads
 * change.
 */
package com.torlaria.gs.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.android.executor.AsyncCheckResultTask;
import com.torlaria.android.executor.AsyncTask;
import com.torlaria.android.framework.CachePersistencer;
import com.torlaria.android.view.StyleImageView;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.AuthWebActivity;
import com.torlaria.gs.activity.CoverActivity;
import com.torlaria.gs.activity.CreateContentOneNewActivity;
import com.torlaria.gs.activity.MainActivity;
import com.torlaria.gs.activity.MyInfoEditActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.RecommendFragmentActivity;
import com.torlaria.gs.adapter.MyMainPageAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.app.BaseFragment;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.database.service.DataBaseServiceImpl;
import com.torlaria.gs.database.service.DatabaseService;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.ImageUploadMessage;
import com.torlaria.gs.message.UserMainPageMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.DeleteWorkResult;
import com.torlaria.gs.message.resp.ImageUploadResult;
import com.torlaria.gs.message.resp.MainPageResult;
import com.torlaria.gs.model.CursorInfo;
import com.torlaria.gs.model.MyInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.service.Callback;
import com.torlaria.gs.service.UserService;
import com.torlaria.gs.service.WorkService;
import com.torlaria.gs.service.impl.ImageServiceImpl;
import com.torlaria.gs.service.impl.UserServiceImpl;
import com.torlaria.gs.service.impl.WorkServiceImpl;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.MyHighandInfoView;
import com.torlaria.gs.view.PersonInfoDetailView;
import com.torlaria.gs.view.UserInfoViewPager;
import com.torlaria.gs.view.ViewPagerAdapter;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Serves as listener for the picture popup's three actions and for the header pager's page
 * changes; header buttons and the background route their clicks to onClick here.
 */
public class NewMyInfoFragment extends BaseFragment implements PicturePopWindow.PicturePopListener,ViewPager.OnPageChangeListener{
	
	private static final Log log = LogFactory.getLog(NewMyInfoFragment.class);
	
	private View mView;
	private ListView listView;//得到从服务端获取到的所有的公开的发布了的课程
	public ImageView mybackground;//用户的背景图片
	public ImageView guide_Image;
	private UserService userService;
	private WorkService workService;
	private DisplayImageOptions backgroudOption;
	public ImageView defaultImage;
	private MyMainPageAdapter adapter;
	/**
	 * The adapter gets this same list object, so clearing and refilling it in loadPersonDetail
	 * updates the rows in place.
	 */
	private List<WorkBean> publishList = new ArrayList<WorkBean>(); //发布了的课程
	private DatabaseService d_service;
	/**
	 * Replaced by the list returned from the database query each time drafts load, then handed to
	 * the adapter.
	 */
	private List<WorkBean> draftList = new ArrayList<WorkBean>(); //草稿
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public static final String KEY_MY_INFO = "keymyinfo";
	private MyInfo my_Info;
	private RelativeLayout draft_layout;
	private TextView heat_num;
	private TextView poten_num;
	private StyleImageView apply;
	private ImageView publishText;
	public ImageView findFriend;
	private TextView sign;
	/**
	 * Registered in every onResume and unregistered in onDetach.
	 */
	private uploadBroadcastReceiver receiver = new uploadBroadcastReceiver();
	public static final String ChangeCoverPath = "changecoverpath";
	public static final String ChangeTitle = "changetitle";
	private ImageView needRefreshImage = null; //用以记录当发生返回时的时候引起刷新的是那个Image 从而对其进行刷新
	private TextView needRefreshTitle = null; 
	/**
	 * The row's bean is updated together with its views so the new cover and title hold when rows
	 * rebind; onResume uses it whenever needRefreshImage or needRefreshTitle is set.
	 */
	private WorkBean needRefreshWrokBean = null;
	/**
	 * Holds the work picked in choistCover; UploadImgTask sends its workid with each upload.
	 */
	private CursorInfo info = new CursorInfo();

	/**
	 * setResources gives the apply button these two images, and setMyInfo later calls changeStyle
	 * with the user type.
	 */
	private final Integer[] Apply_Text_Res = {R.drawable.btn_apply , R.drawable.btn_see_apply};
	
	public ImageView draftDot;
	public ImageView remDot;//主页消息提示圆点
	
	private final int CODE_EDIT = 200;
	/**
	 * CODE_PHOTO, CODE_LOCALIMG and CORP_IMG must stay distinct, since onActivityResult tells the
	 * camera, album and crop steps apart by them alone.
	 */
	private final int CODE_PHOTO = 0;//requestcode 拍照取相片
	private final int CODE_LOCALIMG = 202;//图库选取图片
	private final int CORP_IMG = 300;//裁剪大图的返回码
	private final int CODE_COVERACTIVITY = 10000;	//进入cover页面
	private final int CODE_CREATEACTIVITY = 10001;	//进入create页面
	
	/**
	 * Set by the receiver; makes the next loadPublishWork refetch even when publishList is
	 * non-empty, and is cleared there.
	 */
	private boolean uploadBroadcast = false; //是否由上传进行的刷新

	/**
	 * True from the overridden startActivityForResult until onActivityResult runs; isJumpForResult
	 * exposes it.
	 */
	private boolean jumpForResult = false;				//是否是跳转到其它界面进行回调

	/** 随机数 */
	private String filename;
	
	private PicturePopWindow picturePopWindow;

	/**
	 * Which image an upload replaces: setType(1) is the user icon, setType(2) a work cover, and 0
	 * the background, as UploadImgTask's onCheckPostExecute reads it.
	 */
	private int type;

	/** 裁剪后的图片文件 */
	private File sdcardTempFile;
	
	public ImageView firstPoint;
	public ImageView secondPoint;
	private UserInfoViewPager viewPager;
	private MyHighandInfoView highandInfoView;  //viewPage的view
	private PersonInfoDetailView personInfoDetailView;//viewPage的view
	
	/**
	 * Read once when the fragment object is built; the profile, fans and follow requests below all
	 * use this value.
	 */
	private String userId = AppContext.getLoginUserId();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_main_page, null);

		// The header is a separate inflation added to the list, so header views are looked up on
		// mInfoHeader, not mView.
		RelativeLayout mInfoHeader = (RelativeLayout) inflater.inflate(R.layout.view_person_info_headview, null);
		viewPager = (UserInfoViewPager)mInfoHeader.findViewById(R.id.personViewPager);
		highandInfoView = (MyHighandInfoView) inflater.inflate(R.layout.view_myself_info, null);
		personInfoDetailView = (PersonInfoDetailView)inflater.inflate(R.layout.view_person_info_detail, null);
		// Page 0 is the summary view and page 1 the detail view; onPageSelected relies on this
		// order.
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(Arrays.asList(new View[]{highandInfoView , personInfoDetailView}));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		defaultImage = (ImageView) mView.findViewById(R.id.noContent);
		listView = (ListView) mView.findViewById(R.id.listview);
		// Added here, before onActivityCreated sets the adapter, so the header scrolls with the
		// rows.
		listView.addHeaderView(mInfoHeader);
		listView.setCacheColorHint(getResources().getColor(R.color.white));
		// Pauses image loading during flings only (pauseOnScroll false, pauseOnFling true).
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		guide_Image = (ImageView) mView.findViewById(R.id.guide);
		
		mybackground = (ImageView) mView.findViewById(R.id.mybackground);		
		mybackground.setOnClickListener(this);
		sign = (TextView) mView.findViewById(R.id.sign);
		{	// 发布跟草稿图
			publishText = (ImageView) mInfoHeader.findViewById(R.id.publish);
			publishText.setOnClickListener(this);
			draft_layout = (RelativeLayout) mInfoHeader.findViewById(R.id.draft_layout);
			draft_layout.setOnClickListener(this);
			draftDot = (ImageView) mInfoHeader.findViewById(R.id.draft_dot);
		}
		heat_num = (TextView) mInfoHeader.findViewById(R.id.heat);
		poten_num = (TextView) mInfoHeader.findViewById(R.id.potential);
		findFriend = (ImageView) mInfoHeader.findViewById(R.id.findfriend);
		findFriend.setOnClickListener(this);
		apply = (StyleImageView) mInfoHeader.findViewById(R.id.apply);
		apply.setResources(Apply_Text_Res);
		apply.setOnClickListener(this);
		firstPoint = (ImageView)mInfoHeader.findViewById(R.id.info_page_first);
		secondPoint = (ImageView)mInfoHeader.findViewById(R.id.info_page_second);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		boolean isLoad = false;
		d_service = new DataBaseServiceImpl();
		// userService is null until the first pass here or a MessageLoader run creates it; when it
		// is already set, services and adapter are kept and the server fetch below is skipped.
		if(userService == null){
			userService = new UserServiceImpl();
			adapter = new MyMainPageAdapter(publishList, false, this, d_service);
			workService = new WorkServiceImpl();
			listView.setAdapter(adapter);
		}else{
			isLoad = true;
		}
		backgroudOption = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_One_Pic);
		highandInfoView.setFartherView(this);
		personInfoDetailView.setNewMyInfoFragment(this);
		viewPager.setOnSingleTouchListener(highandInfoView);
		// Starts with the published tab highlighted.
		changePublishAndDraft(true);
		// Shows the last successful main-page result from the cache at once, before the network
		// reply; MessageLoader writes under the same key.
		MainPageResult result = CachePersistencer.get(getActivity(), Cache_Key_ReusltInfo, MainPageResult.class);
		if(result != null){
			loadPersonDetail(result);
		}
		if(!isLoad){
			// The third message argument is 1 here, the same value reload(true) sends.
			new MessageLoader(getActivity(), true).execute(new UserMainPageMessage(userId, 0, 1));
		}
	}
	
	private void setMyInfo(MyInfo myInfo) {
		// Example: support 1200 and growth 35 show as "总热度  1200" and "总潜力  35%".
		heat_num.setText("总热度  " + myInfo.gaoshouSupport);
		poten_num.setText("总潜力  " + myInfo.gaoshouGrowthRate + "%");
		apply.changeStyle(myInfo.userInfo.getUsertype());
		//用户的个性签名
		sign.setText("个性签名："+ (StringUtils.isEmpty(myInfo.desc)? "" : myInfo.desc));
		//用户的背景图片
		if(!StringUtils.isEmpty(myInfo.background)){
			// Skipped for an empty URL, so the background keeps the image it already shows.
			imageLoader.displayImage(myInfo.background, mybackground, backgroudOption);
		}
		// Both pager pages receive the same user info object.
		highandInfoView.setData(myInfo.userInfo);
		personInfoDetailView.setData(myInfo.userInfo);
		if(myInfo.userInfo != null){
			// Writes the type into the shared login user so other screens see the type the server
			// returned.
			AppContext.user.setUsertype(getActivity() , myInfo.userInfo.getUsertype());
		}
	}
	
	/**
	 * 对用发生刷新的image和textview进行记录 当发生返回后 会立即对发生变化的
	 * @param workid
	 * @param createImage
	 * @param createTitle
	 */
	public void jumpCoverActivity(String workid, ImageView createImage, TextView createTitle , WorkBean originBean){
		// The row's image, title and bean are remembered so onResume can patch only that row from
		// the ChangeCoverPath and ChangeTitle parameters instead of reloading.
		this.needRefreshImage = createImage;
		this.needRefreshTitle = createTitle;
		this.needRefreshWrokBean = originBean;
		Intent intent = new Intent(getActivity(), CoverActivity.class);
		intent.putExtra("localWorkId", workid);
		// Started without a request code, so changes come back through AppContext parameters read
		// in onResume, not through onActivityResult.
		startActivity(intent);
		releaseListResource();
	}
	
	/**
	 * 对用发生刷新的image和textview进行记录 当发生返回后 会立即对发生变化的
	 * @param workid
	 * @param createImage
	 * @param createTitle
	 */
	public void jumpCreateActivity(String workid, ImageView createImage, TextView createTitle , WorkBean originBean){
		// Same bookkeeping as jumpCoverActivity, but opens the content editor for the work.
		this.needRefreshImage = createImage;
		this.needRefreshTitle = createTitle;
		this.needRefreshWrokBean = originBean;
		Intent intent = new Intent(getActivity(), CreateContentOneNewActivity.class);
		intent.putExtra("localWorkId", workid);
		startActivity(intent);
		releaseListResource();
	}
	
	/**
	 * 选择封面
	 * @param workId
	 * @param coverPath
	 * @param workName
	 */
	public void choistCover(String workId, String coverPath, String workName){
		// Kept in info for UploadImgTask, which sends the workid with the cropped image.
		info.workid = workId;
		info.coverPath = coverPath;
		info.workname = workName;
		// Type 2 makes the finished upload reload the published list instead of patching a view.
		setType(2);
		addPopupWindow("更换封面");
	}

	public void deleteWork(String workId){
		// Runs in the background; on success the list reloads from the success popup's callback.
		new DeleteCourse(getActivity(), workId).execute();
	}
	
	@Override
	public void onResume() {
		// A CREATE_BACK value means the user came back from content creation, so the current tab
		// is reloaded: drafts from the database, published works through loadPublishWork.
		if (AppContext.getParameter("CREATE_BACK") != null) {
			if (adapter != null && adapter.isDraft()) {
				// Emptying the rows first keeps old drafts from showing while the query runs.
				draftList.clear();
				adapter.setList(draftList);
				adapter.notifyDataSetChanged();
				loadDraft();
			} else {
				// Refetches only if the list is empty or an upload broadcast marked it stale.
				loadPublishWork(false);
			}
		} else {
			// After releaseListResource clears row images, the rows must be redrawn on return
			// so the cleared images are replaced. setRelease(false) then clears the flag.
			if (adapter.isRelease()) {
				adapter.notifyDataSetChanged();
				adapter.setRelease(false);
			}
		}
		// A PERSIONBCK value triggers a server reload with isContain true.
		if (AppContext.getParameter("PERSIONBCK") != null) {
			reload(true);
		}
		// 添加消息广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torlaria.gs.action.upload.work.change");
		// Any non-null new_fan value hides the fans dot; the number itself is not used.
		Integer newFan = (Integer) AppContext.getParameter("new_fan");
		if(newFan != null){
			highandInfoView.setFansDotVisibility(false);
		}
		// The draft dot follows the draft count in RedDotMsgTips, which the draft query updates.
		if (RedDotMsgTips.getDraftNum() > 0) {
			draftDot.setVisibility(View.VISIBLE);
		} else {
			draftDot.setVisibility(View.INVISIBLE);
		}	
		//对封面页发生事件的监听
		String coverPath = (String) AppContext.getParameter(ChangeCoverPath);
		if(!StringUtils.isEmpty(coverPath)){
			if(needRefreshImage != null){
				// The bean also gets the new path so a rebind of this row shows the same cover.
				needRefreshImage.setImageBitmap(BitmapFactory.decodeFile(coverPath));
				needRefreshWrokBean.setImage(coverPath);
			}
		}
		//对标题变化时间的监听
		String title = (String) AppContext.getParameter(ChangeTitle);
		if(!StringUtils.isEmpty(title)){
			if(needRefreshTitle != null){
				needRefreshTitle.setText(title);
				needRefreshWrokBean.setTitle(title);
			}
		}

		// Receives only the upload-change action added to filter above.
		getActivity().registerReceiver(receiver,  filter);
		super.onResume();
	}
	
	public void reload(boolean isContain) {
		// Both lists are emptied before the fetch so loadPublishWork and the draft tab cannot
		// reuse old data; isContain also picks the third message argument, 1 or 0.
		publishList.clear();
		draftList.clear();
		changePublishAndDraft(true);
		new MessageLoader(getActivity(), isContain).execute(new UserMainPageMessage(userId, 0, isContain? 1 : 0));
		if(log.isDebugEnabled()){
			log.debug(" reload data ... ");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.apply:
			// Ignored until profile data has loaded, since the auth URL and flag come from
			// my_Info.
			if (my_Info == null) break;
			Intent intent = new Intent(getActivity(), AuthWebActivity.class);
			intent.putExtra("URL", my_Info.authUrl);
			intent.putExtra("authenticate", my_Info.userInfo.authenticate);
			getActivity().startActivity(intent);
			break;
		case R.id.edit_btn:
			editPersonInfo();
			break;
		case R.id.findfriend:
			Intent intent1 = new Intent(getActivity(), RecommendFragmentActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.publish:
			loadPublishWork(false);//加载发布成功的课程
			break;
		case R.id.draft_layout:
			loadDraft();
			break;
			default:
				break;
		}
	}
	
	//编辑个人信息
	public void editPersonInfo(){
		Intent edit_intent = new Intent();
		edit_intent.setClass(getActivity(), MyInfoEditActivity.class);
		if(my_Info != null){
			edit_intent.putExtra("com.torlaria.gs.intent.my.info", my_Info);
		}
		// Launched through the activity with request code 11, so the result goes to the activity's
		// onActivityResult and the override below does not set jumpForResult.
		getActivity().startActivityForResult(edit_intent , 11);
	}
	
	//查看好友
	public void seeFans(){
		// Called with true here; onResume calls it with false whenever new_fan is set.
		highandInfoView.setFansDotVisibility(true);
		Intent intent = new Intent(getActivity(), PersonListActivity.class);
		// The type extra tells PersonListActivity which list to show for userId: 1 here, 2 in
		// seeAttentionFriend.
		intent.putExtra("type", 1);
		intent.putExtra("userId", userId);
		getActivity().startActivity(intent);
	}
	
	//查看我关注的人
	public void seeAttentionFriend(){
		Intent intent = new Intent(getActivity(), PersonListActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("userId", userId);
		getActivity().startActivity(intent);
	}
	
	//更换头像
	public void changeUserIcon(){
		// Type 1 makes UploadImgTask show the new icon in the header and the main activity after
		// the upload.
		setType(1);
		addPopupWindow("更换头像");
	}
	/**
	 * 加载已发布的课程
	 */
	private void loadPublishWork(boolean broadcast) {
		changePublishAndDraft(true);
		// Clearing the draft flag lets MessageLoader results repaint the list again.
		adapter.setDraft(false);
		// Example: after an upload broadcast the flag is true, so this fetches from the server and
		// resets it; with the flag false and ten cached works, the cached list is shown without a
		// request.
		if(uploadBroadcast || Utils.isCollectionEmpty(publishList)){
			uploadBroadcast = false;
			new MessageLoader(getActivity(), false).execute(new UserMainPageMessage(userId, 0, 0));
		}else{
			adapter.setList(publishList);
			adapter.notifyDataSetChanged();
			// On this branch the list is non-empty, so the empty-state image is hidden.
			defaultImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换发表草稿状态图片
	 * @param isPublish
	 */
	private void changePublishAndDraft(boolean isPublish){
		if(isPublish){
			publishText.setBackgroundResource(R.drawable.publish_active);
			draft_layout.setBackgroundResource(R.drawable.draft);
		}else{
			draft_layout.setBackgroundResource(R.drawable.draft_active);
			publishText.setBackgroundResource(R.drawable.publish);
		}
	}
	
	/**
	 * 加载草稿中的内容
	 */
	private void loadDraft(){
		changePublishAndDraft(false);
		// Set before the query so a MessageLoader reply that arrives meanwhile does not overwrite
		// the draft rows.
		adapter.setDraft(true);
		// Type 0 is the task's only handled case; it reads all local works for the logged-in user.
		new getDatabaseTask(getActivity(), 0, AppContext.user.getUserid()).execute();
	}		
	
	//更换头像 或 更换背景  type 为点击的时候所赋的值
	public void addPopupWindow(String title){
		// One window is reused: later calls show it with the new title, while the first call
		// builds it and sets this fragment as listener.
		if(picturePopWindow != null){
			picturePopWindow.show(title);
		}else{
			picturePopWindow = new PicturePopWindow(getActivity() , title);
			picturePopWindow.setPopListener(this);
		}
	}
	
	/**
	 * 生成随机数文件名
	 * 
	 * @return
	 */
	private String getFilename() {
		// Example: time 123456789 and random 42 give "photo_12345678942.png"; the random part runs
		// from 0 to 999 and is not padded.
		return "photo_" + System.currentTimeMillis() + (int) (Math.random() * 1000) + ".png" ;
	}
	
	/**
	 * 调用系统摄像头
	 */
	private void callCamera() {
		// Stored so onActivityResult can build the full path after the camera returns.
		filename = getFilename();
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(262144);
		// The directory and an empty file are created first so the camera app has a target for the
		// Uri.
		File dir = new File(FileUtils.SDCARD + "/gaoshou/cam/");
		if (!dir.exists())
			dir.mkdirs();
		File picture = new File(FileUtils.SDCARD + "/gaoshou/cam/", filename);
		if (!picture.exists()) {
			try {
				picture.createNewFile();
			} catch (IOException e) {
				log.error("创建图像文件失败！", e);
			}
		}
		// With EXTRA_OUTPUT the camera saves the full image to this file instead of returning it
		// in the result Intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		startActivityForResult(intent, CODE_PHOTO);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.error("  on activity result  ");
		// Cleared on any result, including cancels, which match none of the branches below.
		this.jumpForResult = false;
		if (requestCode == CODE_PHOTO	&& resultCode == Activity.RESULT_OK) {
			if (AppContext.deviceInfo.isSdcard()) {
				// Turns the stored name into the full path the camera wrote to.
				filename = FileUtils.SDCARD + "/gaoshou/cam/" + filename;
				startPhotoZoom(Uri.fromFile(new File(filename)));
			} else {
				HintDlgUtils.showPopUp(getActivity(), mView, "无法获取内置SD卡使用权限，不能使用图片");
			}
		}else if(requestCode == CODE_LOCALIMG && resultCode == Activity.RESULT_OK){
			// The album returns the picked image's Uri, which goes straight to the cropper.
			Uri uri = data.getData();
			startPhotoZoom(uri);
		}else if(requestCode == CORP_IMG && resultCode == Activity.RESULT_OK){
			if (AppContext.deviceInfo.isSdcard()) {
				try {
					// Uploads the crop output; the type set when the popup opened decides what it
					// replaces.
					new UploadImgTask(getActivity()).execute(sdcardTempFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				HintDlgUtils.showPopUp(getActivity(), mView, "无法获取内置SD卡使用权限，不能使用图片");
			}
		}
	}

	/**
	 * 裁剪图片方法实现  
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) { 
		// A new temp file for each crop; UploadImgTask reads it after the crop returns.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(),
				"tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setFlags(262144);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		// With return-data false the crop app writes to the output Uri instead of sending the
		// bitmap back in the Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, CORP_IMG);
	}

	@Override
	public void actionFirst() {
		// The first popup action opens the camera, the second the album, and the third does
		// nothing.
		callCamera();
	}
	
	private void callAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, CODE_LOCALIMG);
	}
	
	@Override
	public void actionSecond() {
		callAlbum();
	}
	
	@Override
	public void actionThird() {}
	
	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}
	
	//设置界面加载人员信息
	private void loadPersonDetail(MainPageResult result){
		// The header updates only when the result carries user info; otherwise the previous header
		// stays.
		if(result.getUserinfo()!=null){
			my_Info = new MyInfo(result.getUserinfo());
			my_Info.authUrl = result.getUrl();
			setMyInfo(my_Info);
		}
		// The empty-state image is shown when the work list is empty.
		if(Utils.isEmptyCollection(result.getWorks())){
			defaultImage.setVisibility(View.VISIBLE);
		}else{
			defaultImage.setVisibility(View.GONE);
		}
		listView.setVisibility(View.VISIBLE);
		//得到所有的公开的，而且是已经发布了的课程
		publishList.clear();
		// publishList is the adapter's list and is refilled in place; setDraft(false) makes the
		// rows draw as published works.
		publishList.addAll(result.getWorks());
		adapter.setDraft(false);
		adapter.setList(publishList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * 为了兼容MyHeadInfoView和PersonInfoDetailView对Scroll的事件的处理 
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Index 0 is the summary view: its dot turns active, and single taps on the pager go to
		// whichever page is shown.
		if(arg0 == 0){
			firstPoint.setImageResource(R.drawable.blue_feature_active);
			secondPoint.setImageResource(R.drawable.blue_feature);
			viewPager.setOnSingleTouchListener(highandInfoView);
		}else{
			firstPoint.setImageResource(R.drawable.blue_feature);
			secondPoint.setImageResource(R.drawable.blue_feature_active);
			viewPager.setOnSingleTouchListener(personInfoDetailView);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * MessageLoader writes each successful result under this key, and onActivityCreated reads it
	 * back on the next start.
	 */
	private static final String Cache_Key_ReusltInfo = "KEY_RESULTINFO";
	/**
	 * Fetches the main page off the UI thread; on success it caches the result and repaints unless
	 * the draft tab is open, otherwise it shows a network hint.
	 */
	private class MessageLoader extends AsyncTask<UserMainPageMessage, Void, MainPageResult> {
		
		public MessageLoader(Activity ctx, boolean mask){
			super(ctx, false);
		}

		@Override
		protected MainPageResult doInBackground(UserMainPageMessage... params){
			// Created lazily so the task can run while the field is still null.
			if(userService == null){userService = new UserServiceImpl();}
			return  params == null ? null : userService.getMainPage(getActivity(), params[0]);
		}
		
		@Override
		protected void onSafePostExecute(MainPageResult result) {
			super.onSafePostExecute(result);
			if(BaseRespMessage.ResultCode.Suc.code == result.getResultCode()){
				//主页所有东西
				CachePersistencer.put(act.get(), Cache_Key_ReusltInfo, result);
				// Skipped while drafts are shown so a late reply does not replace draft rows; the
				// cache is still updated.
				if(!adapter.isDraft())
					loadPersonDetail(result);
			}else{
				((Activity)act.get()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HintDlgUtils.showPopUp(getActivity(), getActivity().findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
		}
	}
	/**
	 * Deletes one work through workService in the background and reports success or a network hint
	 * on the main layout.
	 */
	public class DeleteCourse extends AsyncTask<Void, Void, DeleteWorkResult> {
		CustomProgressDialog pdialog;
		private String workId;
		private Context context;
		public DeleteCourse(Activity ctx, String workId) {
			super(ctx, true);
			this.workId = workId;
			this.context = ctx;
		}
		
		@Override
		protected DeleteWorkResult doInBackground(Void... params) {
			// workService is set in onActivityCreated and must be non-null when this runs.
			return workService.deleteWork(workId,context);
		}
		
		@Override
		protected void onSafePostExecute(DeleteWorkResult result) {
			super.onSafePostExecute(result);
			if(result != null && BaseRespMessage.ResultCode.Suc.code == result.getResultCode()){
					HintDlgUtils.showPopUp(act.get(), ((Activity)act.get()).findViewById(R.id.mainLayout), "删除成功！", 2000, new Callback(){
						@Override
						public void call(Object obj) {
							// The reload waits for the popup's callback, so the list changes after
							// the success message.
							reload(false);
						}
					});
			}else{
				((Activity)act.get()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HintDlgUtils.showPopUp(getActivity(), getActivity().findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
					}
				});
			}
		}
	}
	
	private class uploadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			// Any broadcast marks the published list as stale, so the next publish tab visit
			// fetches from the server again. Only the upload-change action is registered, so the
			// else branch runs for it while the published tab is shown.
			uploadBroadcast = true;
			// In draft mode the draft rows are read again from the local database.
			if (action.equals("com.torlaria.gs.action.upload.work.change") && adapter.isDraft()) {
					//上传情况发生变化
				new getDatabaseTask(getActivity(), 0, AppContext.user.getUserid()).execute();			
			}else{
				loadPublishWork(true);
			}	
		}
	}
	
	/**
	 * Reads local works off the UI thread; type 0 is the only handled case, and any other type
	 * yields a null result.
	 */
	private class getDatabaseTask extends AsyncTask<Void, Void, ProcessResult> {

		private int type;
		
		private String userid;
		
		public getDatabaseTask(Activity act, int type, String userid) {
			super(act, true);
			this.type = type;
			this.userid = userid;
		}
		
		@Override
		protected ProcessResult doInBackground(Void... params) {
			ProcessResult result = null;
			switch (type) {
			case 0:
				System.out.println("to_upload click aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
				result = d_service.queryAllWorkInfo(userid);
				System.out.println("to_upload click bbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
				break;
			default:
					break;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ProcessResult result) {
			super.onPostExecute(result);
			// Only code 200 with type 0 updates the list; draftList then becomes the returned list
			// object.
			if(result.getCode() == 200 && type == 0){
				System.out.println("to_upload click77777777777777777777777777777777");
				draftList = (List<WorkBean>) result.getValue();
				log.info("the size of draftlist is " + draftList.size());
				// Stores the count so onResume can show the draft dot on later visits.
				RedDotMsgTips.setDraftNum(draftList.size());
				// Example: three drafts show the dot and hide the empty image; zero drafts show
				// the empty image and hide the dot.
				if(draftList.size() > 0){
					draftDot.setVisibility(View.VISIBLE);
					defaultImage.setVisibility(View.GONE);
				}else{
					defaultImage.setVisibility(View.VISIBLE);
					draftDot.setVisibility(View.GONE);
				}
				adapter.setDraft(true);
				adapter.setList(draftList);
				adapter.notifyDataSetChanged();				
			}
		}
		
	}

	/**
	 * Uploads the cropped file with the current type, then applies it by type; the progress dialog
	 * opened in the constructor closes in onFinally.
	 */
	private class UploadImgTask extends AsyncCheckResultTask<String>{
		public UploadImgTask(Activity ctx) {
			super(ctx);
			pdialog = CustomProgressDialog.createDialog(ctx);
			pdialog.show();
		}
		
		@Override
		protected ProcessResult doInBackground(String... params) {
			ImageUploadMessage message = new ImageUploadMessage(params[0], getType());
			message.setUserId(AppContext.getLoginUserId());
			// workid is taken from info, which choistCover fills.
			message.setWorkId(info.workid);
			return new ImageServiceImpl().uploadImage(getActivity(), message);
		}
		
		@Override
		protected void onCheckPostExecute(ProcessResult result) {
			if(getType() == 0){
				// Type 0: the background view shows the local cropped file directly.
				mybackground.setImageBitmap(BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath()));
			}else if(getType() == 1){
				// Type 1: the header gets a 200 by 200 copy of the crop, and the icon value
				// returned by the server is stored through AppContext.
				highandInfoView.setUserIcon(ImageUtils.compressWihtSide(sdcardTempFile.getAbsolutePath(), 200, 200));
				ImageUploadResult imageResult = (ImageUploadResult)result.getValue();
				AppContext.updateUserIcon(getActivity(), imageResult.getIcon());
				((MainActivity)getActivity()).dlg.changeUserIcon(ImageUtils.compressWihtSide(sdcardTempFile.getAbsolutePath(), 200, 200));
			}else{
				// Any other type, such as 2 for a cover, reloads the published list from the
				// server.
				reload(false);
			}
		}
		
		@Override
		protected void onFinally() {
			super.onFinally();
			if(pdialog != null){pdialog.dismiss();}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Each request this fragment starts with its own startActivityForResult passes here, so
		// jumpForResult marks that a camera, album or crop screen is open.
		this.jumpForResult = true;
		super.startActivityForResult(intent, requestCode);
	}
	
	public boolean isJumpForResult() {
		return jumpForResult;
	}
	
	/**
	 * 释放ListView的所有图片资源
	 */
	private void releaseListResource() {
		// Runs on the UI thread right after the next screen starts. setRelease(true) makes
		// onResume refresh the adapter so rows redraw their cleared images.
		listView.post(new Runnable() {
			@Override
			public void run() {
				adapter.setRelease(true);
				int childCount = listView.getChildCount();
				// Only rows currently attached are walked; the header is a RelativeLayout and
				// fails the LinearLayout check, so its images stay.
				for (int i = 0; i < childCount; i++) {
					View convertView = listView.getChildAt(i);
					if (convertView instanceof LinearLayout) {
						LinearLayout view = (LinearLayout) convertView;
						RelativeLayout myHolder = (RelativeLayout) view.findViewById(R.id.layout1);
						releaseListviewItem(myHolder);
						// layout2 may be missing from a row, so it is checked before release;
						// layout1 is expected in every LinearLayout row.
						View v = view.findViewById(R.id.layout2);
						if (v != null) {
							RelativeLayout otherHolder = (RelativeLayout)v;
							releaseListviewItem(otherHolder);
						}
					}
				}
			}
		});
	}
	
	private void releaseListviewItem(RelativeLayout itemLayout){
		ImageView img = (ImageView) itemLayout.findViewById(R.id.img);
		Drawable drawable = img.getDrawable();
		// The img drawable is cleared without recycling, since its bitmap may be shared.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			img.setImageDrawable(null);
		}
		ImageView cover = (ImageView) itemLayout.findViewById(R.id.cover);
		Drawable coverDrawable = cover.getDrawable();
		// The cover is cleared only when its bitmap is still live; a recycled bitmap is left as
		// is.
		if (coverDrawable != null && coverDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) coverDrawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				cover.setImageDrawable(null);
			}
		}
	}

	/**
	 * UploadImgTask reads this both when sending and after the reply, so the type should not
	 * change while an upload runs.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
