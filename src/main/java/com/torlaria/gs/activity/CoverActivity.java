/*
 * Lets the user choose a cover image, a category and a Weibo auto-share setting for a locally
 * stored work, then queues that work for upload. onCreate loads the WorkBean named by the
 * "localWorkId" extra, and initUi builds one of two layouts depending on whether the work type is
 * "levy". A new cover is picked through a popup, then the camera or the gallery, then the crop
 * activity; onActivityResult routes CODE_PHOTO and CODE_LOCALIMG results into the CORP_IMG step.
 * Each step changes the shared workBean, and saveInfoInWorkInfo writes it back to the database on
 * a background thread, both when leaving through the back icon and before the upload service
 * starts.
 */
package com.torlaria.gs.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.gs.R;
import com.torlaria.gs.activity.fragment.SettingFragment;
import com.torlaria.gs.adapter.CoverSortListAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.message.resp.WorkListResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.LoginService;
import com.torlaria.gs.service.impl.UploadServiceImpl;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.dialog.PicturePopWindow;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CoverActivity extends BaseActivity implements View.OnClickListener, PicturePopWindow.PicturePopListener, CoverSortListAdapter.CoverSortListAdapterListener {
	
	public static final String Broad_Bundle_title = "title";
	public static final String Cover_Change_Broad = "cover_change_broad";
	public static final String Cover_Path = "cover_path";
	
	private static final Log log = LogFactory.getLog(CoverActivity.class);
	private WorkBean workBean;
	private ImageView imageView;
	private ImageView weiboshare;
	/**
	 * 弹出层
	 */
	private PicturePopWindow picturePopWindow;
	/**
	 * Key of the work row, read from the intent extra in onCreate and used for both the database
	 * query and the later update.
	 */
	private String localWorkId = "";
	
	/**
	 * Set to 1 once a cropped cover has been applied in onActivityResult.
	 */
	private int isChangeCover = 0;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on them, and a
	 * CORP_IMG request only ever follows a camera or gallery result.
	 */
	private final int CODE_EDIT = 200;
	private final int CODE_PHOTO = 0;
	private final int CODE_LOCALIMG = 202;
	private final int CORP_IMG = 300;
	/**
	 * Output file of the crop activity, created anew in startPhotoZoom and read when the CORP_IMG
	 * result arrives.
	 */
	private File sdcardTempFile;
	private ListView sortListView;//分类列表
	private TextView selectedSortText;
	private CoverSortListAdapter adapter;
	
	private ImageView coverMask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title requestWindowFeature 方法必须在setContentView 之前调用
		setContentView(R.layout.activity_cover);
		
		//返回图标
		findViewById(R.id.btn_menu).setOnClickListener(this);
		((ImageView)findViewById(R.id.btn_menu1)).setImageResource(R.drawable.nav_bar_back);
		
		//上传图标
		findViewById(R.id.arrow).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.btn_search)).setImageResource(R.drawable.create_upload_btn);
		((ImageView)findViewById(R.id.btn_search)).setOnClickListener(this);
		
		//标题
		((TextView)findViewById(R.id.my_title)).setText("封面设置");
		
		// getExtras() must be non-null, so callers have to start this activity with the
		// "localWorkId" extra, and the row must exist because initUi dereferences workBean.
		localWorkId = getIntent().getExtras().getString("localWorkId");
		workBean =  AppContext.mTorlariaHelper.QueryWorkInfoTableById(localWorkId);
		initUi();
	}
	
	/**
	 * Result of the Weibo auto-share check; desc is the message shown in the popup for the two
	 * states that cannot be toggled, and it is empty for Auto_Share and Cancel.
	 */
	private enum WeiboShareStatus{
		Auto_Share(""), Not_Bundle("请在设置页面绑定微博账号"), Cancel(""), Bundle_Expires("请重新绑定微博账号");
		public final String desc;
		private WeiboShareStatus(String desc){
			this.desc = desc;
		}
	}
	private WeiboShareStatus shareStatus;
	
	/**微博分享图标*/
	private void setWeiboshareStyle(){
		// Starts at Not_Bundle and upgrades only on a Weibo login, or on a user with a set status
		// flag whose stored token has not expired; e.g. an expirestime of 1000 against a current
		// time of 2000 leaves Bundle_Expires.
		shareStatus = WeiboShareStatus.Not_Bundle;
		if(LoginService.isWeiboLogin(this)){
			weiboshare.setImageResource(R.drawable.sina_share_auto);
			shareStatus = WeiboShareStatus.Auto_Share;
		}else if(AppContext.getUser(this).isStatus()){
			shareStatus = WeiboShareStatus.Bundle_Expires;
			Map<String, String> weiboBundle = SettingFragment.getWeiboBundleTokenInfo(this);
			if(weiboBundle != null && !weiboBundle.isEmpty()){
				String expiretimes = weiboBundle.get("expirestime");
				// expirestime is compared as epoch milliseconds; parseLong throws if the key is
				// missing or its value is not numeric.
				if(Long.parseLong(expiretimes) >= System.currentTimeMillis()){//未过期则自动分享
					shareStatus = WeiboShareStatus.Auto_Share;
					weiboshare.setImageResource(R.drawable.sina_share_auto);
				}
			}
		}
	}
	
	/**
	 * 初始化
	 * @Title: initUi 
	 */
	private void initUi() {
		// "levy" works use the fixed layout, where category and tags are only displayed; every
		// other type gets a list header plus a category grid to choose from.
		if (workBean.getWorkType().equals("levy")) {
			System.out.println("CoverActivity.onCreate() fuck yes");
			imageView = (ImageView)findViewById(R.id.cover);
			imageView.setOnClickListener(this);
			coverMask = (ImageView)findViewById(R.id.coverMask);
			
			TextView hasSortTextView = (TextView)findViewById(R.id.hasedSortName);
			hasSortTextView.setText(workBean.sort);
			
			TextView hasTagsTextView = (TextView)findViewById(R.id.hasedTagsName);
			hasTagsTextView.setText(workBean.keyword);
			
			weiboshare  = (ImageView)findViewById(R.id.weiboshare);
			
		}else {
			System.out.println("CoverActivity.onCreate() fuck no");
			// The header holds the cover, the mask, the share icon and the selected-category text,
			// so they scroll together with the category rows.
			View listHeader = LayoutInflater.from(this).inflate(R.layout.activity_cover_list_hearder, null);
			weiboshare  = (ImageView)listHeader.findViewById(R.id.weiboshare);
			imageView = (ImageView)listHeader.findViewById(R.id.cover);
			imageView.setOnClickListener(this);
			coverMask = (ImageView)listHeader.findViewById(R.id.coverMask);
			selectedSortText = (TextView)listHeader.findViewById(R.id.selectedSortText);
			
			sortListView = (ListView)findViewById(R.id.sortList);
			sortListView.setVisibility(View.VISIBLE);
			
			findViewById(R.id.levyLayout).setVisibility(View.GONE);
			sortListView.addHeaderView(listHeader);
			
			ArrayList<WorkListResult.worksort> worksortlist = AppContext.getAppParameter().getWorksorts();
			ArrayList<ArrayList<WorkListResult.worksort>> allInfoList = new ArrayList<ArrayList<WorkListResult.worksort>>() {};
			if (!Utils.isEmptyCollection(worksortlist)) {
				
				// Groups the flat category list into rows of three for the adapter; e.g. seven
				// categories become rows of 3, 3 and 1, and the inner bounds check keeps the last
				// row short.
				for (int i = 0; i < worksortlist.size() ; i+=3) {
					ArrayList<WorkListResult.worksort> infoList = new ArrayList<WorkListResult.worksort>();
					for (int j = 0; j < 3 ; j++) {
						if ((i+j) < worksortlist.size()) {
							infoList.add(worksortlist.get(i+j));
						}
					}
					if (infoList.size() >0) {
						allInfoList.add(infoList);
					}
				}
				
				System.out.println("CoverActivity.onCreate()"+workBean.sort);
				//判断已经选择的分类
				for (int i = 0; i < worksortlist.size(); i++) {
					WorkListResult.worksort tempSort = worksortlist.get(i);
					if (tempSort.getSortname().equals(workBean.sort)) {
						tempSort.setSelected(true);
						selectedSortText.setVisibility(View.VISIBLE);
						selectedSortText.setText("选择分类 : "+workBean.sort);
					}
				}
				
			}
			
			
			adapter = new CoverSortListAdapter(getApplicationContext(), allInfoList);
			adapter.setCoverSortListAdapterListener(this);
			sortListView.setAdapter(adapter);
		}
		
		// Only OutOfMemoryError is caught here; the view is then cleared instead of showing a
		// cover.
		try {
			
			log.error("  image path : "+ workBean.getImage());
			
			imageView.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.getCoverImage(workBean.getImage())));
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			imageView.setImageBitmap(null);
		}
		
		// setWeiboshareStyle must run after weiboshare has been assigned in either branch, because
		// it sets that view's image.
		weiboshare.setOnClickListener(this);
		setWeiboshareStyle();
	}
	
	
	@Override
	public void onBackPressed() {
				
		super.onBackPressed();
	}
	
	/**
	 * 保存封面地址
	 */
	private void saveInfoInWorkInfo(){
		
		// The keyword is rebuilt only when a category was tapped in this session; the two tag
		// texts from that row's ViewHolder are joined with a comma and empty ones are skipped, so
		// "a" and "" give "a", and "a" and "b" give "a,b".
		if (selcetedSort != null) {
			CoverSortListAdapter.ViewHolder viewHolder = (CoverSortListAdapter.ViewHolder) selcetedSort.getTag();
			String str1 = viewHolder.tagsTextView1.getText().toString();
			String str2 = viewHolder.tagsTextView2.getText().toString();
			
			String keyword = "";
			if(str1.length()>0){
				keyword+=str1;
			}
			if(str2.length()>0){
				if(keyword.length()>0){
					keyword+=","+str2;
				}else{
					keyword+=str2;
				}
				
			}
			workBean.keyword = keyword;
		}
		// This only switches sharing on; a Cancel status leaves the bean's existing shareplatform
		// as it is.
		if(shareStatus == WeiboShareStatus.Auto_Share){//全局标记变量, 自动分享 
			workBean.setShareplatform("sina_weibo");
		}
		System.out.println("CoverActivity.saveInfoInWorkInfo()"+workBean.localid+workBean.image+workBean.sort+workBean.keyword);
		// The database update runs off the UI thread and nothing waits for it, so the finish()
		// calls in onClick can run before the row is written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppContext.mTorlariaHelper.UpdateWorkInfoTableById(localWorkId, workBean);
			}
		}).start();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btn_menu:
			saveInfoInWorkInfo();
			finish();
			break;
		case R.id.cover:
			addPopupWindow();
			// Tapping the cover opens the camera/album popup and swaps the mask drawable.
			coverMask.setImageDrawable(getResources().getDrawable(R.drawable.upload_cover_mask_2));
			break;
		case R.id.weiboshare:
			shareToWeibo();
			break;
		case R.id.btn_search:
				// Upload needs a cover drawable and a non-empty sort; workBean.sort must be
				// non-null at this point.
				if (imageView.getDrawable() == null) {
					Toast.makeText(getApplicationContext(), "请替换封面", Toast.LENGTH_SHORT).show();
					return;
				}else if(workBean.sort.length()<=0){
					HintDlgUtils.showPopUpNotice(this,findViewById(R.id.mainLayout), "请选择分类");
					return;
				}
			
			// The work is marked Waiting and saved, then its id is added to the shared
			// AppContext.work_status list with UnUpload status.
			workBean.setStatus(WorkBean.STATUS.Waiting.status);
			saveInfoInWorkInfo();
			String LOCALID = localWorkId;
			GsCommon.WorkStatus work = new GsCommon.WorkStatus();
			work.status = GsCommon.UploadStatus.UnUpload;
			work.workid = LOCALID;
			AppContext.work_status.add(work);
			AppContext.setParameter("delete_previous", 1);
			
			
			// The service is started only when AppContext.isUploading is false; otherwise the new
			// entry just joins the shared list.
			if(!AppContext.isUploading){
				// 启动上传服务
				Intent intent = new Intent();
				intent.setClass(this, UploadServiceImpl.class);
				intent.setAction("com.torlaria.gs.intent.action.upload");
				startService(intent);
			}
			
			AppContext.setParameter("CREATE_BACK", 1);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享微博
	 * @Title: shareToWeibo 
	 * @return void
	 */
	private void shareToWeibo(){
		// Auto_Share and Cancel switch to each other and swap the icon; the other states build a
		// one-button PicturePopWindow showing desc, whose second and third actions dismiss it.
		switch (shareStatus) {
		case Auto_Share:
			shareStatus = WeiboShareStatus.Cancel;
			weiboshare.setImageResource(R.drawable.sina_unable);
			return;
		case Cancel:
			shareStatus = WeiboShareStatus.Auto_Share;
			weiboshare.setImageResource(R.drawable.sina_share_auto);
			return;
		default:
			ArrayList<String> titles = new ArrayList<String>();
			titles.add("确定");
			final PicturePopWindow window = new PicturePopWindow(this, titles, shareStatus.desc);
			window.setPopListener(new PicturePopWindow.PicturePopListener() {
				@Override
				public void actionThird() {
					window.dismiss();
				}
				@Override
				public void actionSecond() {
					window.dismiss();
				}
				@Override
				public void actionFirst() {
				}
			});
			break;
		}
	}

	public void showSucDialog(ProcessResult pr) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("上传成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The OK button calls leave(), which broadcasts the create-finish action
						// and sets CREATE_BACK before closing.
						leave();
					}
				}).create();
		dialog.show();
	}

	private void leave() {
		Intent intent = new Intent();
		intent.setAction("com.torlaria.gs.broadcast.create.finish");
		sendBroadcast(intent);
		AppContext.setParameter("CREATE_BACK", true);
		finish();
	}
	
	private void addPopupWindow() {
		// The popup is built once and reused; later taps call show() on the same instance, while
		// the first call only constructs it and registers this activity as its listener.
		if(picturePopWindow != null){
			picturePopWindow.show();
			return;
		}
		picturePopWindow = new PicturePopWindow(this);
		picturePopWindow.setPopListener(this);
	}
	
	@Override
	public void actionFirst() {
		// Popup buttons map to camera (first) and album (second); the third does nothing.
		callCamera();
	}

	@Override
	public void actionSecond() {
		callAlbum();
	}

	@Override
	public void actionThird() {
	}
	
	public void callAlbum(){
		// The picked image comes back under CODE_LOCALIMG, with its Uri in the result data.
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		this.startActivityForResult(i, CODE_LOCALIMG);
	}
	private String filename;
	/**照相机文件名*/
	private String getFilename(){
		// Combines the current milliseconds with a random 0–999 suffix; e.g. a time of 1700 and a
		// random value of 42 give "photo_170042.png".
		return "photo_" + System.currentTimeMillis() + (int)(Math.random() * 1000) + ".png";
	}
	public void callCamera(){
		// filename holds only the bare name until a CODE_PHOTO result prefixes the camera
		// directory.
		filename = getFilename();
		
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		File dir = new File(FileUtils.SDCARD + "/gaoshou/cam/");
        if( ! dir.exists() ) dir.mkdirs();
        File picture = new File(FileUtils.SDCARD + "/gaoshou/cam/", filename);
        if(!picture.exists()){
            try {
				picture.createNewFile();
			} catch (IOException e) {
				log.error("创建图像文件失败！", e);
			}
        }
        // The camera writes the full-size image to this pre-created file instead of returning a
        // thumbnail.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		this.startActivityForResult(intent, CODE_PHOTO);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CODE_PHOTO && resultCode == RESULT_OK){
			// The stored bare name becomes the full path, which is then sent to cropping.
			filename = FileUtils.SDCARD + "/gaoshou/cam/" + filename;
			startPhotoZoom(Uri.fromFile(new File(filename)));
		}else if(requestCode == CODE_EDIT && resultCode == CODE_EDIT){
			
		}else if(requestCode == CODE_LOCALIMG && resultCode == RESULT_OK){
			Uri uri = data.getData();
			startPhotoZoom(uri);
		}else if (requestCode == CORP_IMG && resultCode == RESULT_OK ){
			if (sdcardTempFile == null) {
				System.err.println(1);
			}else{
				// The cropped file's path goes through ImageUtils.getCoverImage, then is stored as
				// the cover, saved, published as "changecoverpath" and shown.
				workBean.image = ImageUtils.getCoverImage(sdcardTempFile.getAbsolutePath());
				workBean.imageChoosed = "true";
				saveInfoInWorkInfo();
				
				isChangeCover = 1;
				AppContext.setParameter("changecoverpath", workBean.image);
				imageView.setImageBitmap(BitmapFactory.decodeFile(workBean.image));
			}
		}
	}
	
	/**
	 * 裁剪图片
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// A new temp file in the external storage root for each crop; the crop activity writes its
		// JPEG here.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() +".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		// With return-data false, the crop is written to the output Uri instead of being carried
		// back in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CORP_IMG);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onSortClick(View v,int position) {
		// Each row view carries its worksort under the cover_sort_tags key; the view itself is
		// kept so that saveInfoInWorkInfo can read its tag texts later.
		WorkListResult.worksort info = (WorkListResult.worksort) v.getTag(R.id.cover_sort_tags);
		selectedSortText.setVisibility(View.VISIBLE);
		selectedSortText.setText("选择分类 : "+info.getSortname());
		selcetedSort = v;
		workBean.sort = info.getSortname();
	}
	/**
	 * The last tapped category view; while it is null, saveInfoInWorkInfo keeps the existing
	 * keyword.
	 */
	private View selcetedSort;
}
