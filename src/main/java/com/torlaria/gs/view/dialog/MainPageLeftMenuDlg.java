/*
 * Side-menu popup with six tab buttons and a user header showing avatar, gender icon and name.
 * Each button's tag is its index, which picks the active drawable for the chosen index and the
 * default drawable for the rest from two parallel lists. A click highlights the entry, hides the
 * red dot for index 4, passes the index to the callback and dismisses. Callers inflate the layout
 * with getDlgView and use the four-argument constructor, because the one-argument one leaves every
 * view field null.
 */
package com.torlaria.gs.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.loader.ImageLoaderUtil;
import com.torlaria.gs.view.VerifyCircleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainPageLeftMenuDlg extends PopupWindow implements View.OnClickListener,MoreOptionWindow.onDismissListener{
	/**
	 * menuBtns, menuBtnABg and menuBtnDBg are parallel lists indexed by tab position, so all three
	 * must keep the same order and length.
	 */
	private ArrayList<View> menuBtns;
	private ArrayList<Integer> menuBtnDBg;
	private ArrayList<Integer> menuBtnABg;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageLoaderUtil.getOption(ImageLoaderUtil.ImageType.Small_User_Icon);
    private VerifyCircleImage headImage;
    private TextView nameText;
    private ImageView genderView;
	private ImageView redDot;
    private MainPageLeftMenuDlgCallBack mainPageLeftMenuDlgCallBack;
    private ImageView headDot;
    /**
     * -1 means nothing is selected yet, so the first setSelectIndex call repaints whatever index
     * it gets.
     */
    private int mSelectIndex=-1;
    private View dlgView;
    private Context ctx;
    
    public interface MainPageLeftMenuDlgCallBack{
    	public void mainPageLeftMenuSelect(int tag);
    }
    
    public void setMainPageLeftMenuDlgCallBack(
			MainPageLeftMenuDlgCallBack mainPageLeftMenuDlgCallBack) {
		// A null callback is ignored, so a callback once set cannot be cleared.
		if(mainPageLeftMenuDlgCallBack!=null)this.mainPageLeftMenuDlgCallBack = mainPageLeftMenuDlgCallBack;
	}

	public MainPageLeftMenuDlg(Context ctx){
        super(ctx);
    }
	
    public MainPageLeftMenuDlg(Context ctx, View dlgView, int w, int h) {
        super(dlgView, w, h);
        this.ctx = ctx;
        this.dlgView = dlgView;
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable lets outside touches dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable(ctx.getResources()));
        initDlg();
    }
    
    private void initDlg(){
    	menuBtns = new ArrayList<View>();
    	menuBtnABg = new ArrayList<Integer>();
    	menuBtnABg.add(R.drawable.menu_sidebar_me_active);
    	menuBtnABg.add(R.drawable.sidebar_active_06);
    	menuBtnABg.add(R.drawable.sidebar_active_08);
    	menuBtnABg.add(R.drawable.sidebar_active_09);
    	menuBtnABg.add(R.drawable.sidebar_active_10);
    	menuBtnABg.add(R.drawable.sidebar_active_11);
    	
    	menuBtnDBg = new ArrayList<Integer>();
    	menuBtnDBg.add(R.drawable.main_left_menu_me_btn);
    	menuBtnDBg.add(R.drawable.main_left_menu_home_btn);
    	menuBtnDBg.add(R.drawable.main_left_menu_discover_btn);
    	menuBtnDBg.add(R.drawable.main_left_menu_chart_btn);
    	menuBtnDBg.add(R.drawable.main_left_menu_message_btn);
    	menuBtnDBg.add(R.drawable.main_left_menu_setting_btn);
    	
    	View temp = dlgView.findViewById(R.id.meBtn);
    	menuBtns.add(temp);
    	
    	temp = dlgView.findViewById(R.id.homeBtn); 
    	menuBtns.add(temp);
    	
    	temp = dlgView.findViewById(R.id.recommendBtn);
    	menuBtns.add(temp);
    	
    	temp = dlgView.findViewById(R.id.userTopListBtn);
    	menuBtns.add(temp);
    	
    	temp = dlgView.findViewById(R.id.messageBtn);
    	menuBtns.add(temp);
    	
    	temp = dlgView.findViewById(R.id.settingBtn);
    	menuBtns.add(temp);
    	
    	// Tags 0 to 5 follow list order: me, home, recommend, user top list, message, setting.
    	for(int i=0;i<menuBtns.size();i++){
    		temp = menuBtns.get(i);
    		temp.setTag(i);
    		temp.setOnClickListener(this);
    	}
    	headImage = (VerifyCircleImage) dlgView.findViewById(R.id.my_head);
    	headImage.init(AppContext.getUsertype());
    	// The avatar shares tag 0 with meBtn, so tapping it selects the same entry.
    	headImage.setTag(0);
    	headImage.setOnClickListener(this);
    	genderView = (ImageView) dlgView.findViewById(R.id.genderImage);
    	nameText = (TextView) dlgView.findViewById(R.id.nameText);
    	redDot = (ImageView)dlgView.findViewById(R.id.redDot);
    	// Both dots start hidden until callers show them through the visibility setters.
    	redDot.setVisibility(View.INVISIBLE);
    	headDot = (ImageView) dlgView.findViewById(R.id.headDot);
    	headDot.setVisibility(View.INVISIBLE);
    }
    
    /***
     * settings personal info
     */
    public void setPersonalInfo(String headImageUrl,int genderType,String name){
    	// Universal Image Loader loads the avatar into the inner circular image with the small
    	// user icon options.
    	mLoader.displayImage(headImageUrl, headImage.getCircularImage(), options);
    	headImage.setVerfiyVisiable(AppContext.getUsertype());
    	// Any value other than 1 shows the female icon.
    	if(genderType==1){
    		genderView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.menu_sidebar_me_male));
     	}else{
     		genderView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.menu_sidebar_me_female));
     	}
    	nameText.setText(name);
    }
    
    public void setBitmap(Bitmap bitmap){
        
   }
    
    //change the user icon
    public void changeUserIcon(Bitmap bmp){
    	headImage.getCircularImage().setImageBitmap(bmp);
    }
    
	public void setSelectIndex(int index) {
		// A repeat selection returns early, so the backgrounds are not reloaded.
		if(this.mSelectIndex==index)return;
		this.mSelectIndex = index;
		// Every button is repainted: index 2 gives recommendBtn sidebar_active_08 and the other
		// five their defaults, while an index outside 0 to 5 leaves all six on defaults.
		for(int i=0;i<menuBtns.size();i++){
			View tempBtn = menuBtns.get(i);
			if(i!=index){
				int Rid = menuBtnDBg.get(i);
				tempBtn.setBackgroundDrawable(ctx.getResources().getDrawable(Rid));
			}else{
				int Rid = menuBtnABg.get(i);
				tempBtn.setBackgroundDrawable(ctx.getResources().getDrawable(Rid));
			}
		}
	}
	
	public void setRedDotVisibility(int vislibity){
		this.redDot.setVisibility(vislibity);
	}
	
	public void setHeadDotVisibility(int vislibity){
		this.headDot.setVisibility(vislibity);
	}
	

	@Override
	public void onClick(View v) {
		// The cast needs every registered view to carry the Integer tag set in initDlg.
		int tag = (Integer) v.getTag();
		// Tag 6 would notify the callback without changing the highlight.
		if(tag!=6)setSelectIndex(tag);
		// Opening the message tab, index 4, hides its red dot.
		if(tag==4)setRedDotVisibility(View.INVISIBLE);
		if(mainPageLeftMenuDlgCallBack!=null)this.mainPageLeftMenuDlgCallBack.mainPageLeftMenuSelect(tag);
		// The popup closes after every click, once the callback has run.
		dismiss();
	}
	
	/**
	 * Inflated with no parent, so the XML root's layout params are dropped and the constructor's
	 * width and height set the size.
	 */
	public static View getDlgView(Context ctx){
		return LayoutInflater.from(ctx).inflate(R.layout.main_left_menu_popup_dlg, null);
	}

	@Override
	public void onDismiss() {
		
	}


}
