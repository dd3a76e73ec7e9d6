/*
 * A side popup, three quarters of the screen wide and full height, shows one work's cover details
 * and shares that work to social targets or the clipboard. The caller must call setContent before
 * any share button is tapped, because share reads the stored workInfo. A tapped button's tag
 * selects a target index. share then builds text and a long URL from the work id and the logged-in
 * user, and shortens the URL asynchronously behind a progress dialog. On the result it calls the
 * matching ShareSDKUtil method. The context must be a CoursePreviewActivity, since clicks and
 * dismissal cast to it.
 */
package com.torlaria.gs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.android.agent.shorturl.ShortUrlInterface;
import com.torlaria.android.agent.shorturl.ShortUrlUtil;
import com.torlaria.android.agent.shorturl.UrlObject;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.message.resp.GetStepResult;
import com.torlaria.gs.model.parameter.ShareInfo;
import com.torlaria.gs.util.ShareSDKUtil;
import com.torlaria.gs.view.dialog.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WorkBackCover extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

	private TextView workname;
	private TextView heat;
	private TextView potential;
	private TextView time;
	private ImageView coverImage;
	private TextView seeNum;
	private WorkUserInfoView userInfoView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;
	private GetStepResult.WorkInfo workInfo;

	/**
	 * Sizes the popup from AppContext.deviceInfo, so that device info must be filled before
	 * construction.
	 */
	public WorkBackCover(Context context) {
		super(context);

		this.context = context;
		setWidth((int)(AppContext.deviceInfo.getScreenWidth()*0.75));
		setHeight(AppContext.deviceInfo.getScreenHeight());

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_back_cover, null);
		setContentView(view);
		// 设置监听按钮点击事件
		initUi(view);
		initPop(view);
		
		// A focusable popup that is touchable outside, together with a background drawable, lets a
		// tap outside the window dismiss it, which then triggers onDismiss.
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置背景
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));

		options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Discover_Three_Pic);
		
		this.setOnDismissListener(this);
	}

	/**
	 * Registers the eight share buttons; onClick maps each one through its layout tag rather than
	 * its id, so each tag must be an integer 0 to 7 matching a case in share.
	 */
	private void initPop(View dlgView) {

		dlgView.findViewById(R.id.share_wechat).setOnClickListener(this);
		dlgView.findViewById(R.id.share_wechatMoments).setOnClickListener(this);
		dlgView.findViewById(R.id.share_sinaWeibo).setOnClickListener(this);
		dlgView.findViewById(R.id.share_QZone).setOnClickListener(this);
		dlgView.findViewById(R.id.share_renren).setOnClickListener(this);
		dlgView.findViewById(R.id.share_douban).setOnClickListener(this);
		dlgView.findViewById(R.id.share_evernote).setOnClickListener(this);
		dlgView.findViewById(R.id.share_copy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seeNum:
			break;

		default:
			// Views without a tag are ignored; a tag that is not an integer makes parseInt throw
			// NumberFormatException.
			if(v.getTag()!=null){
				int tag = Integer.parseInt(v.getTag().toString());
				share( tag, (Activity)context);
			}
			break;
		}
	}

	/**
	 * Tag values 0 to 7 pick a target; any other value only shows and then dismisses the progress
	 * dialog once the short URL returns.
	 */
	public void share(int tag, Activity activity) {
		CustomProgressDialog pdialog ;
		final Activity at = activity;
		final int t = tag;
		final ShareInfo shareInfo = new ShareInfo();

		shareInfo.text = ShareSDKUtil.makeWorkShareWork(workInfo.getWorkname(),workInfo.getUsername());
		// The full URL is a fixed share page followed by the query string built by
		// getShaerWorkURL.
		shareInfo.fullUrl = "http://share.example:8000/sharework.html?"+getShaerWorkURL(workInfo.getWorkid());
		shareInfo.imageUrl = workInfo.getWorkicon();
		// The thumbnail is taken only once the cover image is shown as a BitmapDrawable;
		// otherwise it stays unset.
		if (coverImage.getDrawable() instanceof BitmapDrawable)
			shareInfo.thumb = ((BitmapDrawable)coverImage.getDrawable()).getBitmap();

		final String AppShareTitle = ShareSDKUtil.AppShareText;
		
		pdialog = CustomProgressDialog.createDialog(activity);
		pdialog.show();
		
		// A final copy lets the anonymous callback dismiss the dialog created above.
		final CustomProgressDialog pdialog2 = pdialog;
		ShortUrlUtil shorturl =  new ShortUrlUtil(shareInfo.fullUrl);
		shorturl.setShortUrlInterface(new ShortUrlInterface() {
			
			@Override
			public void handleResult(ShortUrlUtil shortUrlUtil, UrlObject urlobject) {
				// The dialog is dismissed before dispatch, so it closes whichever target is
				// chosen.
				pdialog2.dismiss();
				shareInfo.shareUrl = urlobject.getUrl_short();
				switch (t) {
				case 0:
					ShareSDKUtil.shareToWechat(at, AppShareTitle, shareInfo.text,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 1:
					ShareSDKUtil.shareToWechatMoments(at, AppShareTitle, shareInfo.text,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 2:
					// Weibo, Douban and Evernote put the short URL into the body text as well;
					// Qzone and Renren pass the remote imageUrl instead of the thumbnail bitmap.
					ShareSDKUtil.shareToSinaWeibo(
							at,
							shareInfo.text + " 查看秘籍:" + shareInfo.shareUrl
									+ " @example_app",
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 3:
					ShareSDKUtil.shareToQzone(at, AppShareTitle,
							shareInfo.text, shareInfo.shareUrl, shareInfo.imageUrl);
					break;
				case 4:
					ShareSDKUtil.shareToRenren(at, ShareSDKUtil.AppShareTitleShort, shareInfo.text,
							shareInfo.shareUrl, shareInfo.imageUrl);
					break;
				case 5:
					ShareSDKUtil.shareToDouban(at, shareInfo.text
							+ " 查看秘籍:" + shareInfo.shareUrl,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 6:
					ShareSDKUtil.shareToEvernote(at, AppShareTitle,
							shareInfo.text + " 查看秘籍:" + shareInfo.shareUrl,
							shareInfo.shareUrl, shareInfo.thumb);
					break;
				case 7:
					ClipboardManager cmb = (ClipboardManager) at
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Case 7 copies the trimmed short URL and falls into default, which only
					// breaks.
					cmb.setText(shareInfo.shareUrl.trim());
				default:
					break;
				}
			}
		});
		shorturl.execute();
	}

	private void initUi(View view) {
		userInfoView = (WorkUserInfoView) view.findViewById(R.id.userInfo);
		coverImage = (ImageView) view.findViewById(R.id.coverImage);
		seeNum = (TextView) view.findViewById(R.id.seeNum);
		workname = (TextView) view.findViewById(R.id.workname);
		heat = (TextView) view.findViewById(R.id.heat);
		potential = (TextView) view.findViewById(R.id.potential);
		time = (TextView) view.findViewById(R.id.time);

	}

	/**
	 * Fills the views, starts the cover image load and keeps workInfo for later shares. For
	 * example, a potential of 35 shows "35%", while the sentinel -9999 shows "-".
	 */
	public void setContent(GetStepResult.WorkInfo workInfo) {
		workname.setText(workInfo.getWorkname());

		// Concatenating with an empty string makes setText receive text instead of a number.
		heat.setText(workInfo.getWorksupport()+"");
		time.setText(workInfo.getFormatCreateTime());

		// -9999 marks an unknown potential
		if(-9999==workInfo.getWorkpotential())
			potential.setText("-");
		else
			potential.setText(workInfo.getWorkpotential() + "%");
		
		imageLoader.displayImage(workInfo.getWorkicon(), coverImage, options);
		userInfoView.setContent(workInfo);
		userInfoView.hideLine();
		
		this.workInfo = workInfo;
	}

	/**
	 * Joins fixed parameters with the logged-in user id and the work id. For example, workid "42"
	 * ends the query with "&workid=42". The values are appended without URL encoding.
	 */
	public String getShaerWorkURL(String workid) {
		StringBuilder sb = new StringBuilder();
		sb.append("format=json");
		sb.append("&clientid=2");
		sb.append("&method=com.gf.fish.gs.queryCourse");
		sb.append("&userid=" + AppContext.getLoginUserId());
		sb.append("&workid=" + workid);
		return sb.toString();
	}

	/**
	 * Restores the preview tools on the host activity each time the popup closes, whether by
	 * outside tap or by dismiss().
	 */
	@Override
	public void onDismiss() {
		((CoursePreviewActivity)context).showPreviewTools();
	}
}
