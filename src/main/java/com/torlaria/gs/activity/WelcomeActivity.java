/*
 * Plays an intro of four timed picture stages over background music, then opens LoginActivity.
 * onCreate starts the music and stage one. Each stage builds its ImageViews from one resource
 * array into animationLayout, animates them and posts the next stage on mHandler. Every later
 * stage first removes the previous stage's views and recycles their bitmaps. The skip button and
 * the end of stage four both reach jumpLogin, which sets isJump so that a runnable still queued
 * does nothing, and onDestroy drops the queued runnables and releases the player.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.util.GsAnimationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements OnClickListener{
	
	private RelativeLayout animationLayout;
	private ImageView  jumpImage;
	/**
	 * Static, so its value is shared by all instances and outlives this one; the shown code only
	 * sets it, to true, in jumpLogin, and each stage runnable checks it before advancing.
	 */
	private static Boolean isJump = false;
	private LinearLayout.LayoutParams mParams;
	private MediaPlayer mPlayer;
	private Handler mHandler = new Handler();
	
	/**
	 * One list per stage, holding the views added to animationLayout so that the next stage can
	 * remove them and recycle their bitmaps; each list is nulled after its teardown.
	 */
	private List<ImageView> images1;
	private List<ImageView> images2;
	private List<ImageView> images3;
	private List<ImageView> images4;
	
	/**
	 * Views are added in array order, and a later child is drawn above earlier ones, so index
	 * order sets both the layering and the indexes used below; for example images1.get(1) shows
	 * guide_1_04.
	 */
	private final int[] imagesOne = new int[]{
		R.drawable.guide_1_01,
		R.drawable.guide_1_04,
		R.drawable.guide_1_02,
		R.drawable.guide_1_03,
		R.drawable.guide_1_05};
	
	private final int[] imagesTwo = new int[]{
		R.drawable.guide_2_01,
		R.drawable.guide_2_02,
		R.drawable.guide_2_03,
		R.drawable.guide_2_04,
		R.drawable.guide_2_05};
	
	private final int[] imagesThree = new int[]{
		R.drawable.guide_3_01,
		R.drawable.guide_3_02,
		R.drawable.guide_3_022,
		R.drawable.guide_3_03,
		R.drawable.guide_3_04,
		R.drawable.guide_3_05};
	
	private final int[] imagesFour = new int[]{
		R.drawable.guide_4_01,
		R.drawable.guide_4_02,
		R.drawable.guide_4_03,
		R.drawable.guide_4_04,
		R.drawable.guide_4_05,
		R.drawable.guide_4_06,
		R.drawable.guide_4_07};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Android requires requestWindowFeature to come before setContentView, so the title bar is
		// dropped here first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);  
        // The intro runs without input, so the screen is kept on for its whole length.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	mParams.gravity = Gravity.CENTER;
        // Music starts with the first stage, is stopped in jumpLogin and is released in onDestroy.
        mPlayer = MediaPlayer.create(this, R.raw.highandstart);
        mPlayer.start();
        animationLayout = (RelativeLayout)findViewById(R.id.animationLayout);
        
        images1 = new ArrayList<ImageView>();
        images2 = new  ArrayList<ImageView>();
        images3 = new ArrayList<ImageView>();
        images4 = new ArrayList<ImageView>();
        
        jumpImage = (ImageView)findViewById(R.id.jump);
        jumpImage.setOnClickListener(this);
        startActionOne();
    }

	
	
	private void startActionOne(){   
		
		for(int i=0;i<imagesOne.length;i++){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageResource(imagesOne[i]);
			animationLayout.addView(iv);
			images1.add(iv);
		}
		Animation aa1=AnimationUtils.loadAnimation(this, R.anim.guide_1_1_scale_alpha);
		// setFillAfter keeps the view at the animation's last frame instead of letting it snap
		// back when the animation ends.
		aa1.setFillAfter(true);
		images1.get(0).setAnimation(aa1);
		
		// The second arguments are integer expressions: 3000 / 4 = 750, 3000 * 7 / 6 = 3500 and
		// 3000 * 7 / 4 = 5250; the jump button gets the same second argument as images1.get(3).
		images1.get(2).startAnimation(GsAnimationUtils.fadeInAnimation(300,3000 / 4)); 
		images1.get(3).startAnimation(GsAnimationUtils.fadeInAnimation(1000 ,3000 * 7 / 6));
		jumpImage.startAnimation(GsAnimationUtils.fadeInAnimation(500 ,3000 * 7 / 6));
		Animation aa=AnimationUtils.loadAnimation(this, R.anim.guide_1_2_scale_alpha);
		aa.setFillAfter(true);
		images1.get(1).setAnimation(aa);
		images1.get(4).startAnimation(GsAnimationUtils.fadeInAnimation(1000,3000 * 7 / 4));
		
		// Stage two is posted 11000 * 3 / 4 = 8250 ms after stage one starts; the isJump check
		// stops it if the user has already skipped.
		mHandler.postDelayed(new Runnable(){
			  @Override
			public void run()
			{
				if(!isJump){
					startActionTwo();
				}
			}
		}, 11000  * 3 / 4);
		
	}
	
	private void startActionTwo(){
		// Each view is cleared, hidden and taken out of the layout before its bitmap is recycled,
		// because a recycled bitmap must not be drawn again; this frees the stage's bitmap memory
		// before the next stage decodes its images.
		for(int i = 0 ; i < images1.size(); i++){
			images1.get(i).clearAnimation();
			images1.get(i).setVisibility(View.GONE);
			animationLayout.removeView(images1.get(i));
			((BitmapDrawable) images1.get(i).getDrawable()).getBitmap().recycle();
		}
		images1.clear();
		images1 = null;

		for(int i=0;i<imagesTwo.length;i++){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageResource(imagesTwo[i]);
			animationLayout.addView(iv);
			images2.add(iv);
			
		}
		Animation aa1=AnimationUtils.loadAnimation(this, R.anim.guide_2_1_scale_alpha);
		aa1.setFillAfter(true);
		images2.get(0).setAnimation(aa1);
		images2.get(2).startAnimation(GsAnimationUtils.fadeInAnimation(750,500));
		images2.get(3).startAnimation(GsAnimationUtils.fadeInAnimation(1000,2500));
		images2.get(4).startAnimation(GsAnimationUtils.fadeInAnimation(1000,5250));
		Animation aa=AnimationUtils.loadAnimation(this, R.anim.guide_1_2_scale_alpha);
		aa.setFillAfter(true);
		images2.get(1).setAnimation(aa);
		
		// Stage three follows after the same 8250 ms.
		mHandler.postDelayed(new Runnable(){
			  @Override
			public void run()
			{
				if(!isJump){
					startActionThree();
				}
			}
		}, 11000 * 3 / 4);
		
	}
	
	
	private void startActionThree(){
		for(int i = 0 ; i < images2.size(); i++){
			images2.get(i).clearAnimation();
			images2.get(i).setVisibility(View.GONE);
			animationLayout.removeView(images2.get(i));
			((BitmapDrawable) images2.get(i).getDrawable()).getBitmap().recycle();
		}
		images2.clear();
		images2 = null;
		
		for(int i=0;i<imagesThree.length;i++){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageResource(imagesThree[i]);
			animationLayout.addView(iv);
			images3.add(iv);
		}
				
		Animation aa1=AnimationUtils.loadAnimation(this, R.anim.guide_3_1_scale_alpha);
		aa1.setFillAfter(true);
		images3.get(0).setAnimation(aa1);
		// The second arguments work out to 0, 1250, 3250, 4500 and 6000, so view 3 starts first
		// and views 1 and 2 come last, unlike their index order.
		images3.get(3).startAnimation(GsAnimationUtils.fadeInAnimation(750, 1000 * 0 /4));
		images3.get(4).startAnimation(GsAnimationUtils.fadeInAnimation(1000, 1000 * 5/4));
		images3.get(5).startAnimation(GsAnimationUtils.fadeInAnimation(1500, 1000 * 13 /4));
		images3.get(1).startAnimation(GsAnimationUtils.fadeInAnimation(500 ,1000 * 18 /4));
		images3.get(2).startAnimation(GsAnimationUtils.fadeInAnimation(500, 1000 * 24 /4));
		
		// Stage three is shorter: stage four is posted after 6500 ms.
		mHandler.postDelayed(new Runnable(){
			  @Override
			public void run()
			{
				if(!isJump){
					startActionFour();
				}
			}
		}, 6500);
		
	}
	
	
	private void startActionFour(){
		for(int i = 0 ; i < images3.size(); i++){
			images3.get(i).clearAnimation();
			images3.get(i).setVisibility(View.GONE);
			animationLayout.removeView(images3.get(i));
			((BitmapDrawable) images3.get(i).getDrawable()).getBitmap().recycle();
		}
		images3.clear();
		images3 = null;
		
		for(int i=0;i<imagesFour.length;i++){
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageResource(imagesFour[i]);
			animationLayout.addView(iv);
			images4.add(iv);
		}
		Animation aa1=AnimationUtils.loadAnimation(this, R.anim.guide_4_1_scale_alpha);
		aa1.setFillAfter(true);
		images4.get(0).setAnimation(aa1);
		images4.get(2).startAnimation(GsAnimationUtils.fadeInAnimation(750, 500));
		images4.get(3).startAnimation(GsAnimationUtils.fadeInAnimation(1000, 2000));
		images4.get(4).startAnimation(GsAnimationUtils.fadeInAnimation(1000, 3250));
		images4.get(5).startAnimation(GsAnimationUtils.fadeInAnimation(1750, 5000));
		images4.get(6).startAnimation(GsAnimationUtils.fadeInAnimation(1750, 8250));

		// The logo comes from the layout and not from a stage list, so no stage teardown removes
		// it; it is made visible just before its fade-in starts.
		View logo = this.findViewById(R.id.logo);
		logo.setVisibility(View.VISIBLE);
		logo.startAnimation(GsAnimationUtils.fadeInAnimation(750 , 5000));

		Animation aa=AnimationUtils.loadAnimation(this, R.anim.guide_4_2_scale_alpha);
		aa.setFillAfter(true);
		images4.get(1).setAnimation(aa);
		
		
		// After 10000 ms stage four is torn down and the login screen opened, unless the user
		// skipped first.
		mHandler.postDelayed(new Runnable(){
			  @Override
			public void run()
			{
				if(!isJump){
					for(int i = 0 ; i < images4.size() - 1; i++){
						images4.get(i).clearAnimation();
						images4.get(i).setVisibility(View.GONE);
						animationLayout.removeView(images4.get(i));
						((BitmapDrawable) images4.get(i).getDrawable()).getBitmap().recycle();
					}
					images4.clear();
					images4 = null;
					jumpLogin();
				}
			}
		}, 10000);
		
	}
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing, so the intro can be left only through the jump button
		// or by playing to its end.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.jump){
			jumpLogin();
		}
	}

	
	
	private void jumpLogin(){
		// isJump is set first so that stage runnables firing before the activity is destroyed do
		// not start another stage.
		isJump = true;
		mPlayer.stop();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
		// finish takes the intro off the back stack, so Back from LoginActivity does not return
		// here.
		finish();
	}


		
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Umeng page and session tracking, keyed by the local class name; the calls here pair with
	    // onPageEnd and onPause in onPause.
	    MobclickAgent.onPageStart(getLocalClassName());
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getLocalClassName());
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // A null token removes every pending runnable and message on mHandler, so no stage code
	    // runs against the destroyed activity.
	    mHandler.removeCallbacksAndMessages(null);
	    if (mPlayer != null) {
	        // jumpLogin only stops the player; releasing it here frees its resources.
	        mPlayer.release();
	        mPlayer = null;
	    }
	}
}
