/*
 * Custom voice widget that switches between three modes: record, play and delete. In record mode,
 * touches on the background image drive an OnAudioTouchListener: a press starts recording and a
 * release finishes it. A cancel event, or a move more than 150 from the icon's top, cancels. In
 * play mode a click toggles a looping three-frame animation together with playback, and a long
 * click slides in a delete button. Empty text from setAudioText means record mode and any other
 * text means play mode. changeOutDeleteState attaches the touch listener only for record mode. A
 * listener must be set before any gesture reaches the widget.
 */
package com.torlaria.gs.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaria.gs.R;
import com.torlaria.gs.model.AudioInfo;
import com.torlaria.gs.util.GsAnimationUtils;

/**
 * 自定义语音控件
 * 
 */
@SuppressLint("NewApi")
public class AudioImage extends RelativeLayout implements View.OnTouchListener,
		View.OnLongClickListener, View.OnClickListener {

	private ImageView imageView;
	private ImageView imageView_bg;
	private ImageView deleteImageView;
	private TextView textView;
	/**
	 * Current mode; it decides which of the touch, click and long-click handlers act.
	 */
	private AudioImageType type = AudioImageType.AUDIOIMAGE_TYPE_RECORD;
	private AnimationDrawable playAnimation ;
	/**
	 * 手指移出多远取消录音
	 */
	private static final int Cancel_Measure = 150;

	private Context ctx;

	/**
	 * Icon for record mode; setRecordBtnImage replaces it, and every return to record mode redraws
	 * with this value.
	 */
	private int recordingBtnImageRid = R.drawable.creat_recording;
	/**
	 * Record: touches record; play: a click plays or stops, and a long click offers delete;
	 * delete: the delete button is visible.
	 */
	private enum AudioImageType {
		AUDIOIMAGE_TYPE_RECORD, // 录音
		AUDIOIMAGE_TYPE_PLAY, // 有语音播放
		AUDIOIMAGE_TYPE_DELETE  // 长按删除
	} ;
	/**
	 * 触摸监听器
	 */
	private OnAudioTouchListener touchListener ;  

	public AudioImage( Context context ) {
		super(context);
		this.ctx = context ;
		init();
	}

	public AudioImage( Context context, AttributeSet set ) {
		super(context, set);
		this.ctx  = context ;
		init();
	}

	public AudioImage( Context context, AttributeSet set, int defStyle ) {
		super(context, set, defStyle);
		this.ctx = context;
		init();
	}

	/**
	 * Inflates audio_layout into this view and wires all three gestures to the background image
	 * and a click to the delete image, which starts hidden.
	 */
	private void init() {
		LayoutInflater lInflater = LayoutInflater.from(getContext());
		RelativeLayout audio_layout = (RelativeLayout) lInflater.inflate(
				R.layout.audio_layout, this);
		imageView = (ImageView) audio_layout.findViewById(R.id.audio_img);
		imageView.setImageResource(recordingBtnImageRid);

		imageView.setScaleType(ImageView.ScaleType.CENTER);
		setTextView((TextView) audio_layout.findViewById(R.id.audio_text));

		imageView_bg = (ImageView) audio_layout.findViewById(R.id.audio_img_bg);

		imageView_bg.setOnTouchListener(this);
		imageView_bg.setOnLongClickListener(this);
		imageView_bg.setOnClickListener(this);
		
		
		audio_layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS  );
		this.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS  );
		
		deleteImageView = (ImageView) audio_layout.findViewById(R.id.deleteImage) ;
		deleteImageView.setVisibility( ImageView.INVISIBLE );
		deleteImageView.setOnClickListener(this);
		
		initPlayAnimation();
	}

	void reset() {
		changeOutDeleteState(AudioImageType.AUDIOIMAGE_TYPE_RECORD) ;
		setAudioText( "" );
	}
	
	/**
	 * Enters play mode showing the length with a trailing quote; for example, an audio length of
	 * 12 shows 12".
	 */
	void reset( AudioInfo info ){
		changeOutDeleteState(AudioImageType.AUDIOIMAGE_TYPE_PLAY) ;
		setAudioText( (info.getAudioLength() )+ "\"" );
	}

	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// Cancel is tested first: the event's y is compared with imageView's top, and any gap over
		// 150 cancels, so it fires on every move beyond that distance.
		if( event.getAction() == MotionEvent.ACTION_CANCEL
				|| Math.abs(event.getY() - imageView.getTop()) > Cancel_Measure ) {
			if( type== AudioImageType.AUDIOIMAGE_TYPE_RECORD ){  
				imageView.setImageResource( recordingBtnImageRid );
				imageView_bg.setImageResource(R.drawable.create_recording_bg);
			}
			touchListener.cancelRecord( v , event );
		}  else{
			// 手指一按下开始录音
			if( event.getAction() == MotionEvent.ACTION_DOWN ){
				Log.e( "event" , event.getAction() +": do action _down" ) ;
			    // 第一次按下，图片的变换
				if( type!=null &&  AudioImageType.AUDIOIMAGE_TYPE_RECORD == type  ){
						imageView.setImageResource(R.drawable.creat_recording_active);
						imageView_bg.setImageResource(R.drawable.create_recording_bg1);
						touchListener.startRecord( v , event );
				}      
				
			}else if( event.getAction() == MotionEvent.ACTION_UP   ){
				// When finishRecord returns true, the touch listener is detached, so presses
				// cannot record again until a reset or delete reattaches it.
				if( AudioImageType.AUDIOIMAGE_TYPE_RECORD == type  && touchListener.finishRecord( v  , event ) ){
						imageView_bg.setOnTouchListener(null);
				}
			}
		}
		// Consuming every event keeps the down/move/up stream here, but it also stops the view's
		// own click and long-click detection, so those handlers act only once the touch listener
		// is removed.
		return true;
	}

	/**
	 * 初始化 播放动画
	 */
	private void initPlayAnimation(){
		// Built once; three frames of 200 ms each, looping until stopped.
		if( playAnimation == null ){
			playAnimation = new AnimationDrawable() ;
			playAnimation.addFrame(ctx.getResources().getDrawable(R.drawable.creat_recording_play), 200);
			playAnimation.addFrame(ctx.getResources().getDrawable(R.drawable.creat_recording_play0), 200);
			playAnimation.addFrame(ctx.getResources().getDrawable(R.drawable.creat_recording_play1), 200);
			playAnimation.setOneShot(false);
		}
	}
	
	public void stopPlayAnimation(){
		playAnimation.stop() ;
		// Leaves play0 as the still icon, the same image setAudioText uses for play mode.
		imageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.creat_recording_play0 ));
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setAudioTouchListener( OnAudioTouchListener listener ){
		this.touchListener = listener ;
	}
	

	public TextView getTextView(){
		return textView;
	}

	public void setTextView( TextView textView ){
		this.textView = textView;
	}

	public void setAudioText( String str ){
		textView.setText(str);   
		// The mode is set here directly; attaching or detaching the touch listener is left to
		// changeOutDeleteState.
		if( str.isEmpty() ){
			type  = AudioImageType.AUDIOIMAGE_TYPE_RECORD;
			imageView_bg.setImageResource(R.drawable.create_recording_bg);  
			imageView.setImageResource( recordingBtnImageRid );
			textView.setVisibility( TextView.GONE );
		}else{
			type = AudioImageType.AUDIOIMAGE_TYPE_PLAY;
			imageView_bg.setImageResource( R.drawable.create_playing_bg  );  
			imageView.setImageResource(R.drawable.creat_recording_play0 );
			textView.setVisibility( TextView.VISIBLE ) ;
		}
	}
	
	public String getAudioLen(){
		return  textView.getText().toString() ;
	}

	/**
	 * 设置录音按钮图片
	 * @param rid
	 */
	public void setRecordBtnImage( int rid  ){
		  // Redraws at once, even while the widget is in play mode.
		  recordingBtnImageRid = rid ;
		  imageView.setImageResource(  recordingBtnImageRid );
	}
	

	@Override
	public boolean onLongClick( View v ){
		 // A long click offers deletion only in play mode.
		 if( AudioImageType.AUDIOIMAGE_TYPE_PLAY == type   ){
			 Log.e( "event" , ": do action  onlong click " ) ;
			 changeIntoDeleteState() ;; 
		 } 
		return true ;
	}
	
	private void  changeIntoDeleteState(){
		// This guard keeps a repeated long click from replaying the slide-in animation.
		if( AudioImageType.AUDIOIMAGE_TYPE_DELETE !=type ){
			 type = AudioImageType.AUDIOIMAGE_TYPE_DELETE ;
			 deleteImageView.setVisibility( ImageView.VISIBLE );
			 deleteImageView.startAnimation( GsAnimationUtils.inFromRightToLeftAnimation(200));
		 }
	}	
	
	private void changeOutDeleteState( AudioImageType changetoType ){
		 // The delete button slides out only if it was showing.
		 if( AudioImageType.AUDIOIMAGE_TYPE_DELETE  == type ){
			 deleteImageView.setVisibility( ImageView.INVISIBLE );
			 deleteImageView.startAnimation(GsAnimationUtils.outFromLeftToRightAnimation(200));
		 }
		 type = changetoType; 
		 // Only record mode gets the touch listener; play and delete rely on click and long click,
		 // which the consuming touch listener would block.
		 if( AudioImageType.AUDIOIMAGE_TYPE_RECORD == changetoType ){
			 imageView_bg.setOnTouchListener(this);
		 }else{
			 imageView_bg.setOnTouchListener(null);
		 }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_img_bg:
			if( AudioImageType.AUDIOIMAGE_TYPE_PLAY == type  ){
				// The animation's running state serves as the play/stop toggle; the event handed
				// to the listener is null.
				if( !playAnimation.isRunning() ){
					imageView.setImageDrawable(playAnimation) ;
					playAnimation.start();
					touchListener.startPlay (v,null ) ;
				}else{
					stopPlayAnimation() ;
					touchListener.stopPaly( v, null ) ;
				}
			}else if( AudioImageType.AUDIOIMAGE_TYPE_DELETE == type  ){
				// A click on the background while the delete button shows dismisses it and returns
				// to play mode.
				changeOutDeleteState(AudioImageType.AUDIOIMAGE_TYPE_PLAY);
			}
			break;
		case R.id.deleteImage:
			// The listener is told first; then the widget goes back to record mode and reattaches
			// touch recording.
			touchListener.deleteRecord( v ) ;
			changeOutDeleteState( AudioImageType.AUDIOIMAGE_TYPE_RECORD );
			break;
		}
	}
	
	/**
	 * Contract for the owner that does the real recording and playback; finishRecord's result
	 * decides whether touch recording is disabled afterwards.
	 */
	interface OnAudioTouchListener{
		
		public  boolean startRecord( View v  , MotionEvent event ) ;
		
		public  boolean startPlay( View v , MotionEvent event ) ;
		
		
		public  boolean finishRecord( View v  , MotionEvent event )  ;
	
		public  boolean stopPaly( View v, MotionEvent event ) ;
		
		public  boolean cancelRecord( View v, MotionEvent event ); 
		
		public boolean deleteRecord( View v );
		
	}

}
