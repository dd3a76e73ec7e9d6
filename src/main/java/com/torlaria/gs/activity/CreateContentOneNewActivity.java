/*
 * Builds a work from image steps: images passed in the launching or a new intent become StepInfo
 * entries in stepList, ahead of a placeholder "add" step that initData puts there. Loading, step
 * creation and database writes run on a two-thread executor, and their results are posted to the
 * UI thread through handler, where stepList changes and the selected step is shown in the single
 * reused EditableZoomImageView curImg. The work row is inserted lazily when the first step is
 * saved, onResume reloads workBean from that row, and finish saves or deletes the draft and
 * returns image and title as the result. ToolLayoutShowDecorator switches the edit toolbar and
 * title bar on and off.
 */
package com.torlaria.gs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaria.android.bean.ImageItem;
import com.torlaria.android.executor.AsyncTask;
import com.torlaria.gs.R;
import com.torlaria.gs.adapter.CustomArrayAdapter;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.model.Label;
import com.torlaria.gs.model.RedDotMsgTips;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.util.GsAnimationUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.StringUtils;
import com.torlaria.gs.util.Utils;
import com.torlaria.gs.view.CreateWorkEditTools;
import com.torlaria.gs.view.EditableZoomImageView;
import com.torlaria.gs.view.dialog.EditWorkNameDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class CreateContentOneNewActivity extends BaseStepActivity implements View.OnClickListener, BaseStepActivity.addGuideListener, CreateWorkEditTools.EditEventListener
				{
	private static final String TAG = "CreateContentOneNewActivity";
	
	/**
	 * Extra holding a parcelable ArrayList of ImageItem; each item becomes one step with picType
	 * 0.
	 */
	public static final String 	Intent_Image_Item_List  = "imageItemList";		// ImageItem 列表
	/**
	 * Extra holding a camera picture path; it becomes one step with picType 1, placed before the
	 * listed images.
	 */
	public static final String 	Intent_Camera_Image  	= "camereaImage";		// 拍摄的图片绝对路径
	public static final String 	Result_Intent  			= "result_intent";		// 返回 Intent 的 key
	
	public static final int		RequestCode				= 0;
	
	private RelativeLayout mainLayout;
	private RelativeLayout touchLayout;
	public ToolLayoutShowDecorator toolShower;
	
	private TextView title;
	private CreateWorkEditTools editImageTool;
	private RelativeLayout titlebar;

	// 步骤对象列表
	private ArrayList<StepInfo> stepList = new ArrayList<StepInfo>();


	private RelativeLayout editableLayout;

	/**
	 * Set on a worker thread by loadWorkInfo; its localid stays empty until
	 * createWorkToDatabaseIfNeed inserts the row.
	 */
	private WorkBean workBean = null;
	
	/**
	 * Two threads, so a loading task and an add-step or save task may run at the same time.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	/**
	 * Set after onNewIntent so the onResume that follows skips the synchronous bitmap reload; the
	 * new step's image comes through setStepToEdit instead.
	 */
	private boolean isOnNewIntent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must come before setContentView, since Android rejects window features once content has
	    // been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_content_new);
		// Only the create screen below the cover screen is closed by a publish; one published from a
		// draft's cover in my profile leaves the flag behind for no screen.
		AppContext.getParameter("delete_previous");
		// initUI must run first: initData uses editImageTool, touchLayout and toolShower, which
		// initUI looks up.
		initUI();		
		initData();

	}
	
	/*
	 * 再次启动已存在的 Activity 时，用新的 intent 添加步骤
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs on the executor; its steps reach stepList later through a handler post.
		addStepFromInputSync(intent);
		isOnNewIntent = true;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so every post and postDelayed
	 * below runs on the UI thread; it handles no messages of its own.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	
	private void initUI() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		touchLayout = (RelativeLayout) findViewById(R.id.forTouch);
		editableLayout = (RelativeLayout) findViewById(R.id.editableImageZone);
		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.forTouch).setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.course_name);
		title.setText(getResources().getString(R.string.work_name));
		title.setOnClickListener(this);
		
		
		editImageTool = (CreateWorkEditTools) findViewById(R.id.zoomtool);
		// Lets the child views of the tool take focus before the tool itself does.
		editImageTool.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		toolShower=new ToolLayoutShowDecorator(editImageTool,titlebar);
		toolShower.setTouchLayout(touchLayout);
		editText = (EditText) findViewById(R.id.round_edit);
		editText.setOnClickListener(this);
		editText.addTextChangedListener(new LabelEditTextWatcher());
		
		setOnAddGuideListener(this);		
	}

	private void initData() {
		
		// Unregisters any receiver left from before, so registerFinishBroadcast does not leave two
		// registered.
		if(recevire != null){
			unregisterReceiver(recevire);
		}
		registerFinishBroadcast();
		
		
		
		// The placeholder step sits at the end of stepList; inserts go before it, and a size of 1
		// means no real step exists yet.
		StepInfo addStepInfo = new StepInfo();
		addStepInfo.isAddStep = true;
		stepList.add(addStepInfo);
		editImageTool.initData(this, stepList);
		editImageTool.setEditEventListener(this);
		
		// Blocks taps on the touch layer until addStepFromInput posts its steps and re-enables it.
		touchLayout.setEnabled(false);
		loadWokrInfoSync();
		
	}
	/**
	 * 异步载入 work 信息
	 */
	private void loadWokrInfoSync() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				loadWorkInfo();
			}
		});
	}
	/**从intent传递载入work 信息*/
	private void loadWorkInfo() {
		// A draft id in the launching intent means the work is loaded from the database; without
		// one a new work is built.
		String localWorkId = getIntent().getStringExtra("localWorkId");
		if (StringUtils.isEmpty(localWorkId)){//新建新内容
			generateNewWorkInfo();
		} else {//从草稿载入
			generateWorkBeanFromDatabase(localWorkId);
		}
		
		
	}
	/**从本地数据库载入草稿信息*/
	private void generateWorkBeanFromDatabase(String localWorkId) {
		// Runs on the executor; if the work has no step rows, nothing is posted and stepList keeps
		// only the placeholder.
		workBean = AppContext.mTorlariaHelper.QueryWorkInfoTableById(localWorkId);
		
		ArrayList<StepBean> stepBeanList = AppContext.mTorlariaHelper.queryStepInfoListByWorkId(localWorkId);
		
		if ( ! Utils.isEmptyCollection(stepBeanList)){
			final List<StepInfo> tempList = new ArrayList<StepInfo>();
			for (StepBean tempStepBean : stepBeanList) {
				Log.d(TAG, "CreateContentOneNewActivity.onCreate()" + tempStepBean.getSequence() +" " +tempStepBean.getLocal_step_id());
				tempList.add(tempStepBean.changeStepBeanToStenInfo());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Inserted at index 0 so the placeholder stays last; the first loaded step is
					// then selected.
					stepList.addAll(0, tempList);
					if (! StringUtils.isEmpty(workBean.title)) {
						title.setText(workBean.title);
					}
					setStepToEdit(stepList.get(0));
				}
			});
		}
		
		
	}
	private void generateNewWorkInfo() {
		workBean = new WorkBean();
		// When a keyword parameter is set, the work is built from the keyword and "其他" instead of
		// being typed "normal".
		String keyWord = (String) AppContext.getParameter("levy_keywork");
		if (StringUtils.isEmpty(keyWord)){
			workBean.setWorkType("normal");
		}else{
			workBean =  new WorkBean(keyWord,"其他");
		}
		Log.i(TAG,"CreateContentOneNewActivity.onCreate() fuck " + workBean.getWorkType());
		// Already on the executor thread here, so the synchronous version is called directly.
		addStepFromInput(getIntent());
	}
	/**将目标Step设置为编辑状态*/
	private void setStepToEdit(StepInfo stepInfo) {		
		// Marks the step selected, passes its index to editImageTool, shows its image in curImg,
		// hides the touch layer and shows the tool.
		stepInfo.isSelect = true;
		setSelectIndex(stepList.indexOf(stepInfo));
		setCurEditableZoomView(stepInfo);
		touchLayout.setVisibility(View.GONE);
		toolShower.showTool(true);
	}

	private void addStepFromInputSync(final Intent intent) {
		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				addStepFromInput(intent); 
			}
		});
	}
	
	private void addStepFromInput(Intent intent) {
	
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String cameraImage = bundle.getString(Intent_Camera_Image, null);
			
			// Sequence example: with steps numbered 1 and 2 already before the placeholder, a
			// camera image and two list images get 3, 3+1=4 and 3+2=5; with only the placeholder
			// they get 1, 2 and 3.
			final List<StepInfo> tempStepList = new ArrayList<StepInfo>();
			
			if (!StringUtils.isEmpty(cameraImage)){
				tempStepList.add(makeStep(cameraImage,1));
			}
			List<ImageItem> imageItemList = bundle.getParcelableArrayList(Intent_Image_Item_List);
			if ( ! Utils.isEmptyCollection(imageItemList)){
				for (ImageItem imageItem : imageItemList) {
					StepInfo step = makeStep(imageItem.imagePath,0);
					// makeStep counts from the steps already shown; this batch's earlier steps come in between
					step.setSequence(step.getSequence() + tempStepList.size());
					step.thumbPath = imageItem.thumbnailPath;					
					tempStepList.add(step);
				}
			}
			
			//为step分配字段并存入数据库,由于数据库操作可能很耗时，所以留在异步线程
			for (StepInfo stepInfo : tempStepList) {
				createOrSaveStepToDataBaseIfNeed(stepInfo);
			}
			
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					if (!Utils.isEmptyCollection(tempStepList)){						
						// Inserting at size()-1 keeps the placeholder after the new steps.
						stepList.addAll(stepList.size() - 1, tempStepList);
						if (curImg != null ) {
							// Clears the previous step's selection before the first new step is
							// selected.
							curImg.getMyinfo().isSelect = false;
						}
						
						setStepToEdit(tempStepList.get(0));
						editImageTool.scrollStepToVisibity(tempStepList.get(0));
						
						
					}
					// Runs whenever the intent had extras, even when it carried no image.
					touchLayout.setEnabled(true);
				}
			});
		}
		
	}
	
	private EditText editText;
	private void setCurEditableZoomView(StepInfo stepInfo) {
	

		
		// Only one zoom view is ever added; later calls reuse it and change only its step info and
		// bitmap.
		if (curImg == null){	
			curImg = new EditableZoomImageView(CreateContentOneNewActivity.this,stepInfo);
			ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			curImg.setLayoutParams(layoutParams);
			
			editableLayout.addView(curImg);
		}
		
		curImg.setMyinfo(stepInfo);
		// The picType passed to execute tells ImageUtils how to load the bitmap for this kind of
		// step.
		new ImageTask(this,curImg,stepInfo.getImg()).execute(stepInfo.picType);
		editImageTool.setAudioInfo(stepInfo.audioInfo);//更改音频控件可用状态
		

		
	}
	/**
	 * Loads a step bitmap off the UI thread; a failed load, including an OutOfMemoryError, yields
	 * null, and after an OutOfMemoryError the image loader's memory cache is cleared.
	 */
	private class ImageTask extends AsyncTask<Integer, Void, Bitmap>{
		private String path;
		private EditableZoomImageView imageView;
		public ImageTask(Activity activity,EditableZoomImageView imageView,String path) {
			super(activity);
			this.imageView=imageView;
			this.path=path;
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap=null;
			try {
				bitmap= ImageUtils.getBimapToCreateStep(path, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				ImageLoader.getInstance().clearMemoryCache();
			}
			
			return bitmap;
		}
		@Override
		protected void onSafePostExecute(Bitmap result) {
			super.onSafePostExecute(result);
			if(result==null){
				// A null bitmap only shows a toast; the view keeps its previous image.
				Toast.makeText(act.get(), "无法载入图片", Toast.LENGTH_SHORT).show();
			}else{
				// The view may have switched to another step while this load ran; a bitmap whose
				// path no longer matches is recycled instead of shown.
				if(path.equals(imageView.getMyinfo().getImg())){
					imageView.setImageBitmap(result);
				}else if(result!=null){
					result.recycle();
				}
			}
		}
	}
	
	private StepInfo makeStep(String picturePath,int type) {
		
		StepInfo stepInfo = new StepInfo();
		stepInfo.picType=type;
		stepInfo.setImg(picturePath);
		// A size of 1 or less means only the placeholder exists, so numbering starts at 1;
		// otherwise the last real step is at size()-2.
		if (stepList.size() <= 1) {
			stepInfo.setSequence(1);
		} else {
			// Several steps built in one batch all read the same last step here, because they are
			// added to stepList only later, on the handler; addStepFromInput adds their place in the batch.
			StepInfo lastStep = stepList.get(stepList.size() - 2);
			stepInfo.setSequence(lastStep.getSequence() + 1);
		}
		return stepInfo;
	}
	
	
	private void showChangeWorkName(){
		// On OK the title is saved (if the row exists), shown, stored as the "changetitle"
		// parameter and, if the dialog was opened by uploadTips, the upload is retried.
		EditWorkNameDialog editDlg = new EditWorkNameDialog(this, workBean.title);
		editDlg.setEditWorkNameDialogListener(new EditWorkNameDialog.EditWorkNameDialogListener(){
			@Override
			public void onClickOKBtn(String workName) {
				workBean.title = workName;
				saveWorkInfo();
				
				title.setText(workName);
				
				if(isUpload){
				uploadTips();
				}
				AppContext.setParameter("changetitle",workName);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tipsview3:
			v.setVisibility(View.GONE);
			AppContext.updateUserTips(this,"app_tips_3",true);
			
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.round_edit://编辑字
			toolShower.showTool(false);
			break;
		case R.id.course_name:
			// Cleared so a rename from the title bar does not go on into the upload.
			isUpload=false;
			showChangeWorkName();
			break;
		case R.id.btn_upload:
			uploadTips();
			break;
		case R.id.order_image:
			orderImage();
			break;
		}
		
	}
	/**添加顺序标签*/
	public void orderImage() {
		// EnabelRunnable disables the tool at once and re-enables it 400 ms later, so repeated
		// taps cannot add labels in a burst.
		handler.postDelayed(new EnabelRunnable(editImageTool), 400);
		addLabel(1);
	}
	public void choiseStepPicture() {
		// The current bitmap is released on the executor before the camera screen opens; onResume
		// reloads it if the view reports it as released.
		curImg.getMyinfo().isSelect = false;
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				releaseReource();
			}
		});
		Intent intent = new Intent(this, CameraPortraitActivity.class);
		((AppContext)getApplicationContext()).setCreateWorkResultFlag(true);
		this.startActivity(intent);
		
	}

	public CustomArrayAdapter getAdapter() {
		return editImageTool.adapter;
	}
	

	
	/**
	 * Disables the view in its constructor and enables it again when run.
	 */
	private class EnabelRunnable implements Runnable{
		private View view;
		public EnabelRunnable(View view) {
			this.view=view;
			this.view.setEnabled(false);
		}
		@Override
		public void run() {
			view.setEnabled(true);
		}
		
	}
	
	/**
	 * Type 1 labels are capped at 10 per step: with 10 already present, another tap only shows the
	 * limit popup.
	 */
	private void addLabel(int type) {
		toolShower.showTool(false);
		if (StringUtils.isEmpty(curImg.getMyinfo().getImg())) {
			HintDlgUtils.showPopUpNotice(this, mainLayout, "请先添加图片");
		} else if (1 == type
				&& curImg.getMyinfo().labels.size() >= 10) {
			HintDlgUtils.showPopUp(this, mainLayout,"顺序注释签\n数量达到上限");
		} else {
			
			curImg.addLabel(type);
			System.out.println("CreateContentOneNewActivity.addLabel()" + 
					curImg.getMyinfo()+" " + curImg.getMyinfo().labels.size());
			
		}
	}
	
	/**如果没有本地数据库id，先添加至数据库，并载入workbean信息*/
	private void createWorkToDatabaseIfNeed(){
		if (workBean.localid.isEmpty()){
			long result = AppContext.mTorlariaHelper.insertNullWorkInfoIntoTable(AppContext.getLoginUserId());
			if (result  != -1){//添加成功
				System.out.println("CreateContentOneNewActivity.createWorkToDatabaseIfNeed() succeed");
				
				//将 titile 保存
				if (!title.getText().equals(getResources().getString(R.string.work_name))) {
					workBean.title = title.getText().toString();					
				}
				
				// The row gets the work's fields before the work gets its id: onResume reloads the
				// work from its row as soon as it has one.
				AppContext.mTorlariaHelper.UpdateWorkInfoTableById(String.valueOf(result), workBean);
				workBean.localid = String.valueOf(result);
				
			}else{
				System.out.println("CreateContentOneNewActivity.createWorkToDatabaseIfNeed() error");
			}
		}
	}
	
	private void saveWorkInfo(){
		
		
		// Without a row id nothing is written; the work is saved once its first step creates the
		// row.
		if (! workBean.localid.isEmpty() ) {
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					AppContext.mTorlariaHelper.UpdateWorkInfoTableById(workBean.localid, workBean);					
				}
			});
		}
	}
	
	/**需要时创建work记录并载入，可在子线程中使用*/
	public void createOrSaveStepToDataBaseIfNeed(StepInfo stepInfo){
		// Makes sure the work row exists before the step row, because the step is stored under
		// workBean.localid.
		if (workBean.localid.isEmpty()) createWorkToDatabaseIfNeed();
		
		// 保存封面
		
		if( workBean.imageChoosed.equals("false")){
			if(StringUtils.isEmpty(workBean.image)){
				Log.e(TAG, " 保存封面  ，"+" image = "+workBean.image);
				workBean.setImageChoosed("true");
				workBean.image = ImageUtils.getCoverImage(stepInfo.getImg());
				AppContext.mTorlariaHelper.UpdateWorkInfoTableById(workBean.localid, workBean);
			}
		}
		
		
		
		StepBean stepBean =stepInfo.toStepBean(workBean.localid);
		// An empty localStepId means the step was never stored; the insert's row id becomes its
		// localStepId, so the next save updates it.
		if (stepInfo.localStepId.isEmpty()) {
			System.out.println("createOrSaveStepToDataBaseIfNeed() create new step");
			stepInfo.localStepId = (String.valueOf(AppContext.mTorlariaHelper.insertStepTableById(workBean.localid, stepBean)));
		}else{
			System.out.println("createOrSaveStepToDataBaseIfNeed() update step");
			AppContext.mTorlariaHelper.updateStepInfoById(stepInfo.localStepId, stepBean);
		}
	}
	
	private void deleteStepToDataBaseIfNeed(StepInfo stepInfo){
		// Steps never written to the database have no localStepId and need no delete.
		if (workBean.localid.isEmpty() || stepList.size() <= 0 ){
			System.out.println("deleteStepToDataBaseIfNeed() error");
		}else{
			if ( ! stepInfo.localStepId.isEmpty()){
				AppContext.mTorlariaHelper.deleteStepInfoById(stepInfo.localStepId);
			}
		}
	}
	
	@Override
	public void onBackPressed() { 
		finish();
	}

	/**
	 * Set by uploadTips when the title is empty, so the name dialog's OK continues the upload.
	 */
	private boolean isUpload=false;
	
	public void uploadTips() {
		// Only the placeholder is present, so there is nothing to upload.
		if (stepList.size() == 1) {
			HintDlgUtils.showPopUp(this, mainLayout, "不能上传，没有创建内容");
			return;
		}
		if (workBean.title.length()==0) {
			isUpload=true;
			showChangeWorkName();
		} else {
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					// Queued on the executor while CoverActivity starts right away with the
					// current localWorkId.
					createOrSaveStepToDataBaseIfNeed(curImg.getMyinfo());
				}
			});
			
			Intent intent = makeUploadIntent();
			startActivity(intent);
		}
	}
	
	private Intent makeUploadIntent(){
		Intent intent = new Intent(CreateContentOneNewActivity.this,
				CoverActivity.class);
		intent.putExtra("localWorkId", workBean.localid);
		return intent;
	}

	public EditableZoomImageView getCurEditZoomView() {
		return curImg;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes the screen and consumes the event; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(
				this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void addGuide(int w, int h) {
	}


	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// toggleSoftInput hides the keyboard if it is showing and shows it if not.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/*
	 * 删除一个 Step
	 * @see com.torlaria.gs.view.CreateWorkEditTools.EditEventListener#doDeleteStep()
	 */
	@Override
	public void doDeleteStep() {
		// The selected index is read from editImageTool twice and must not change between the
		// database delete and the list removal.
		StepInfo stepInfo = stepList.get(getSelectIndex());
		deleteStepToDataBaseIfNeed(stepInfo);//删除数据库中的step
		stepList.remove(getSelectIndex());
		
		
	}
	@Override
	public void doStepClear() {
		
		toolShower.showTool(false);
		// Removes curImg's view before finishing, so the emptied screen shows nothing while it
		// closes.
		editableLayout.removeAllViews();
		titlebar.setVisibility(View.VISIBLE);
		finish();
	}
	
	public void setSelectIndex(int selectIndex) {
		editImageTool.setSelectIndex(selectIndex);
	}
	
	public int  getSelectIndex() {
		return editImageTool.getSelectIndex();
	}
	@Override
	protected void onResume() {
		((AppContext)getApplicationContext()).setCreateWorkResultFlag(false);

		System.out.println("CreateContentOneNewActivity.onResume()");
		
		if (workBean != null && workBean.localid != null && workBean.localid.length() >0 ) {
			System.out.println("CreateContentOneNewActivity.onResume() befor " + workBean.image + " " + workBean.imageChoosed);			
			// Reloads the work from its row so fields changed on other screens, such as the cover,
			// replace the copy held here.
			workBean = AppContext.mTorlariaHelper.QueryWorkInfoTableById(workBean.localid);
			System.out.println("CreateContentOneNewActivity.onResume() after " + workBean.image + " " + workBean.imageChoosed);			
		}
		
				
		
		if (curImg != null && curImg.isRelease() && !isOnNewIntent) {
			
			// Loaded synchronously on the UI thread, after choiseStepPicture released the bitmap.
			Bitmap bitmap= ImageUtils.getBimapToCreateStep(curImg.getMyinfo().getImg(), curImg.getMyinfo().picType);
			curImg.setImageBitmap(bitmap);
		}
		isOnNewIntent = false;
		
		// The flag is set elsewhere; while it is present, every create screen that resumes closes.
		if (AppContext.getParameter("delete_previous")!=null) {
			finish();
		}

		super.onResume();
	}

	@Override
	public void finish() {
		
		// Releasing and saving happen on the executor, so they may finish after the screen is
		// gone; curImg is cleared only after the save has used it.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				releaseReource();
				saveWorkInfoToDb();				
				curImg = null;
			}
		});
		
		// isDelete guards against unregistering the receiver twice when finish is called again.
		if(!recevire.isDelete()){
			recevire.setDelete(true);
			unregisterReceiver(recevire);
		}
		
		editImageTool.stopRecord();
		
		AppContext.setParameter("CREATE_BACK", true);
		
		Intent it = new Intent();
		// Read on the UI thread, before the queued save has run; result code 1 carries the current
		// cover and title.
		it.putExtra("image", workBean.image);
		it.putExtra("title", workBean.title);
		setResult(1, it);

		super.finish();
	}
	/**将work workstep保存入数据库*/
	private void saveWorkInfoToDb() {
		if (workBean != null ) {
			// A list holding only the placeholder means no content; a work row already created is
			// deleted so no empty draft remains.
			if (stepList.size() <= 1){//说明没有创建内容，这种情况下，如果已经有数据库id，直接删除相关作品记录即可。
				if ( ! workBean.localid.isEmpty()){
					AppContext.mTorlariaHelper.deleteWorkInfoTableById(workBean.localid);
				}
			}else{//草稿有内容的情况下
				if (stepList.size() >= 2) {
					// Only the step shown in curImg is saved here; other steps were stored when
					// they were added.
					StepInfo stepInfo = curImg.getMyinfo();
					createOrSaveStepToDataBaseIfNeed(stepInfo);
					
					//添加草稿的数量
					RedDotMsgTips.setDraftNum(1);
					
					//判断是否有进入过草稿箱
					boolean userTips4HasShow = AppContext.getUserTips(this,"app_tips_4_has_show");
					if(!userTips4HasShow){
						AppContext.updateUserTips(this,"app_tips_4",true);
					}
				}
				saveWorkInfo();
			}
		}
		
	}
	private void releaseReource() {
		if(curImg!=null){
			curImg.release();
		}
		
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}
	
	/**
	 * Tracks whether the edit toolbar is meant to be shown and animates it in and out;
	 * setTitleBarVisibilty switches the title bar and toolbar together.
	 */
	public class ToolLayoutShowDecorator{
		private RelativeLayout editImageTool;
		private RelativeLayout titlebar;
		private boolean isFullShow = false; 
		private RelativeLayout touchLayout;
		
		
		public ToolLayoutShowDecorator(RelativeLayout editImageTool,RelativeLayout titlebar) {
			super();
			this.editImageTool = editImageTool;
			this.titlebar=titlebar;
		}
		
		public void showTool() {
			// Flips the stored state and applies it.
			if(isFullShow){
				isFullShow = false;
			}else{
				isFullShow=true;
			}
			showTool(isFullShow);
		}


		public void showTool(boolean show) {
			this.isFullShow=show;
			if(show ){
				editImageTool.setVisibility(View.VISIBLE);
				editImageTool.bringToFront();
				// isShown also checks ancestor views, so the slide-in plays, and the touch layer
				// is hidden, only when the tool was not on screen despite being set visible.
				if(!editImageTool.isShown()){
					touchLayout.setVisibility(View.GONE);
					editImageTool.startAnimation(GsAnimationUtils.inFromBottonAnimation(250));
				}
			}else{
				// Hiding is skipped when the tool is not on screen, so no slide-out plays twice.
				if (editImageTool.isShown()) {
					editImageTool.setVisibility(View.GONE);
					editImageTool.startAnimation(GsAnimationUtils.outFromTopnimation(200));
				}
			}
		}
		public void setTitleBarVisibilty() {
			if (titlebar.getVisibility() != View.VISIBLE) {
				titlebar.bringToFront();
				titlebar.setVisibility(View.VISIBLE);
				titlebar.startAnimation(GsAnimationUtils.fadeInAnimation(200));
				showTool(true);
			} else {
				titlebar.setVisibility(View.GONE);
				titlebar.startAnimation(GsAnimationUtils.fadeOutAnimation(200));
				showTool(false);
			}
		}
		public boolean isShow() {
			// Returns false whatever the tool's state is.
			return false;
		}
		public RelativeLayout getTouchLayout() {
			return touchLayout;
		}

		public void setTouchLayout(RelativeLayout touchLayout) {
			this.touchLayout = touchLayout;
		}
		public void setFront() {
			Log.e(TAG, " set tool front  ");
			// Raises the title bar and tool above other views only while the title bar is visible.
			if (titlebar.getVisibility() == View.VISIBLE) {
				titlebar.bringToFront();
				titlebar.setVisibility(View.VISIBLE);
				editImageTool.bringToFront();
				editImageTool.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	/**
	 * Copies the edit box's text into the Label stored as the box's R.id.zomm_label tag; with no
	 * tag set, typing changes no label.
	 */
	private class LabelEditTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
			Label tagLabel = (Label)editText.getTag(R.id.zomm_label);
			if(tagLabel!=null){
				tagLabel.setContent(editable.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
