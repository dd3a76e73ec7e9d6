/*
 * Shows a centered dialog with report, share and save actions for one work and routes each tap.
 * The constructor inflates the layout, wires the three buttons to this object and shows the dialog
 * at once, so no separate show call is needed. Report either shows an already-reported hint or
 * runs ReportWorkTask in the background, whose result picks the notice shown. Share builds a
 * ShareInfo from the stored work fields and a snapshot of the activity window. Save is handed to
 * the activity when it is a CoursePreviewActivity.
 */
package com.torlaria.gs.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlaria.android.agent.ShareSdkAgentManager;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.message.resp.ReportMessageResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.service.impl.WorkCommentServiceImpl;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.ShareSDKUtil;

/**
 * 操作更多
 */
public class MoreOptionWindow implements View.OnClickListener {
	
	public static enum collect_status {COLLECT ,DEL_COLLECT}
	
    private Activity mActivity;
    private AlertDialog mPopupWindow;
    private View contentView;
    private LayoutInflater inflater;
    private TextView reportButton;
    private TextView shareButton;
    private TextView saveButton;
    private View mMainLayout;
	private GetStepResult stepResult;
	private String mWorkId;
	private String mWorkName;
	private String mWorkUrl;
    private collect_status status;
    /**
     * Called after a report tap without a null check, so it must be set through
     * setOnDismissListener before the user can tap report.
     */
    private onDismissListener listener;

    public interface onDismissListener{
    	void onDismiss();
    }
   
    /**
     * 构造更多按钮列表
     * @param activity
     * @param mainLayout
     * @param workId
     */
    public MoreOptionWindow(Activity activity, View mainLayout,String workId,String workname,String workurl,GetStepResult aStepResult){
    	this.mActivity = activity;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mMainLayout = mainLayout;
        this.stepResult = aStepResult;
        // The dialog is built and shown here, before the work fields below are assigned; this
        // works only because those fields are read later, from click handlers.
        initPopup(mMainLayout);
        this.mWorkId = workId;
        this.mWorkName = workname;
        this.mWorkUrl = workurl;
    }
    
    /**
     * shareSDK 分享课程
     */
    public void share(){
		ShareInfo info = new ShareInfo();
		info.text = ShareSDKUtil.makeWorkShareWork(mWorkName,stepResult.workinfo.getUsername());
		info.fullUrl = "http://share.example:8000/sharework.html?" + getShaerWorkURL(mWorkId);
		info.imageUrl = mWorkUrl;
		// Destroying and rebuilding the decor view's drawing cache takes a fresh snapshot of the
		// whole window for the thumbnail, rather than reusing an earlier cached one.
		View view = mActivity.getWindow().getDecorView();
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap thumb = view.getDrawingCache();
		info.thumb = thumb;
		ShareSdkAgentManager.shareWork(mActivity, info);
    }

    private void initPopup(View parent) {

        this.contentView = inflater.inflate(R.layout.more_content, null);
        this.reportButton = (TextView) contentView.findViewById(R.id.more_content_report);
        this.shareButton = (TextView) contentView.findViewById(R.id.more_content_share);
        this.saveButton = (TextView) contentView.findViewById(R.id.more_content_save);
 
        this.reportButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        
        this.mPopupWindow = new AlertDialog.Builder(mActivity).create();
        Window window = mPopupWindow.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		// show() comes before setContentView because AlertDialog installs its own layout on first
		// show, which would replace a content view set earlier.
		mPopupWindow.show();
		mPopupWindow.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_content_report:
            	if(stepResult.isreport){
            		HintDlgUtils.showPopUp(mActivity, mMainLayout, "您已举报过了");
            	}else{
            		//执行举报
            		new ReportWorkTask().execute();
            	}
            	// Both report outcomes close the dialog and notify the listener; share and save do
            	// not notify it.
            	mPopupWindow.dismiss();
            	listener.onDismiss();
                break;
            case R.id.more_content_share:
            	mPopupWindow.dismiss();
            	share();
                break;
            case R.id.more_content_save:
            	Log.d("MoreOptionWindow", "save button clicked!!!!!!!!!!!!!!!!!!!!!");
            	// The save case leaves the dialog open and passes it to the activity; on any other
            	// activity the tap does nothing.
            	if( mActivity instanceof CoursePreviewActivity)
            		((CoursePreviewActivity) mActivity).savePicture( mPopupWindow );
                break;
            default: break;
        }
    }
    
    /**
	 * 获取分享作品的Url链接
	 */
	public String getShaerWorkURL(String workid){
		// Builds only the query string that share() appends after '?': fixed format, client and
		// method values, then the logged-in user id and the work id, so for workid 42 the result
		// ends in 'workid=42'.
		StringBuffer builder = new StringBuffer(); 
		builder.append("format=").append("json").append("&");
		builder.append("clientid=").append("2").append("&");
		builder.append("method=").append("com.gf.fish.gs.queryCourse").append("&");
		builder.append("userid=").append(AppContext.getLoginUserId()).append("&");
		builder.append("workid=").append(workid);
		return builder.toString();
	}
	
	public void setOnDismissListener(onDismissListener listener){
		this.listener = listener;
	}
	
	public collect_status currentStatus(){
		return status;
	}
    
    /**
  	 * 作品举报
  	 */
  	private class ReportWorkTask extends AsyncTask<Object, Void, ProcessResult> {

  		@Override
  		protected ProcessResult doInBackground(Object... arg0) {
  			// Any exception from the service is printed and swallowed, leaving null so
  			// onPostExecute shows the generic failure hint.
  			ProcessResult result = null;
  			try{
  				WorkCommentServiceImpl commentService = new WorkCommentServiceImpl();
  				result = commentService.reportWork(mWorkId, mActivity);
  			}catch(Exception e){
  				e.printStackTrace();
  			}
  			return result;
  		}
  		@Override
  		protected void onPostExecute(ProcessResult result) {
  			// No hint is shown once the activity is gone or finishing.
  			if( mActivity != null && !mActivity.isFinishing()){
  				if( result != null ){
  					// Success needs both result code 200 and an operate code of 0; a null result,
  					// another code or a non-zero operate code all show the same retry hint.
  					if(200 == result.getCode() ){
  						// The value is taken to be a ReportMessageResult whenever the code is 200.
  						ReportMessageResult reportMessageResult = (ReportMessageResult) result.getValue();
  						if( reportMessageResult.getOperateCode() == 0 ){
  							HintDlgUtils.showPopUpNotice(mActivity, mMainLayout, "举报成功！\n我们会尽快处理");
  						}else{
  							HintDlgUtils.showPopUp(mActivity, mMainLayout, "网络状况很糟啊\n换个姿势试试吧");
  						}
  					}else{
  						HintDlgUtils.showPopUp(mActivity, mMainLayout, "网络状况很糟啊\n换个姿势试试吧");
  					}
  				}else
  					HintDlgUtils.showPopUp(mActivity, mMainLayout, "网络状况很糟啊\n换个姿势试试吧");
  			}
  			super.onPostExecute(result);
  		}
  		
  	}
}
