/*
 * Runs recording and playback behind an AudioImage: it registers as that widget's touch listener,
 * does each gesture's work with an AudioRecorderNew and tracks the current clip in an AudioInfo.
 * startRecord starts the recorder, lays a full-size animated overlay on mainLayout and runs a
 * Timer on a thread pool. The Timer counts down from MAX_COUNT once a second; for the last ten
 * values it messages a handler that swaps the overlay for number images and stops the recorder at
 * zero. finishRecord, cancelRecord and deleteRecord remove the overlay and halt the Timer through
 * its flag. A finished clip goes to the callback, if one is set, after which everything resets
 * with a fresh AudioInfo.
 */
package com.torlaria.gs.media;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.model.AudioInfo;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import org.apache.commons.logging.LogFactory;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;

public class AudioManager implements AudioImage.OnAudioTouchListener , Observer  {
	private static final Log log = LogFactory.getLog(AudioManager.class) ;

	/**
	 * 录音长度
	 */
	public static final int MAX_COUNT = 60 ; 


	/**
	 * 录音操作类型
	 */
	public static final int  AUDIO_TYPE_RECORD  = 0 ;
	public static final int  AUDIO_TYPE_PLAY = 1 ;
	
	/**
	 * 倒计时数字图片
	 */
	private final static int[] num_res = { R.drawable.num1,R.drawable.num2,R.drawable.num3,R.drawable.num4,R.drawable.num5,R.drawable.num6,R.drawable.num7,R.drawable.num8,R.drawable.num9,} ;
	/**
	 * 语音组件
	 */
	private AudioImage aImage ;
	
	/**
	 * activity context 
	 */
	private final Activity ctx ;
	
	/**
	 * 主layout
	 */
	private RelativeLayout activityLayout ;	
	
	/**
	 * audio recorder manager
	 */
	public AudioRecorderNew audioRecorder ;	
	
	/**
	 * 音频数据信息
	 */
	private  AudioInfo info ;

	private ImageView recording_image ;
	
	/**
	 * 录音动画
	 */
	private AnimationDrawable  recordAni ;
	
	/**
	 * 回调
	 */
	private AudioCallBack audioCallBack ;
	
	/**
	 * Countdown for the current recording; each start replaces it, and an older one is halted by
	 * clearing its flag.
	 */
	private Timer timer ;
	
	/**
	 * Gives each Timer a pool thread, since Timer.run sleeps in a loop.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool() ; 
	
	public AudioManager( AudioImage audioImage , Activity ctx  ){
		this.aImage = audioImage ;
		aImage.setAudioTouchListener(this);
		// The activity needs a RelativeLayout with id mainLayout; the overlay and pop-up notices
		// attach to it.
		activityLayout  = (RelativeLayout) ctx.findViewById(R.id.mainLayout) ;
		recording_image = new ImageView( ctx ) ;
		audioRecorder = new AudioRecorderNew( this  , ctx ) ;
		this.ctx = ctx ;
		info = new AudioInfo() ;
		initAni();
	}
	
	/**
	 * 删除录音
	 */
	private  void deleteRecorder(  ){
		// Clears the clip data, releases the recorder, returns the widget to record mode and
		// removes the overlay.
		info.reset();
		audioRecorder.releaseMediaRecorder(); ;
		HintDlgUtils.showPopUpNotice(ctx, activityLayout, "录音已删除", 2*1000, null);
		aImage.reset(  ) ;
		activityLayout.removeView(recording_image) ;
		if( recordAni != null ){
			recordAni.stop();
		} 
		// A new AnimationDrawable replaces the stopped one for the next recording.
		initAni() ;
	}
	
	/**
	 * 初始化data
	 */
	public void init( AudioInfo info ){
		
		if( log.isDebugEnabled() )log.debug( "重置info" ) ;
		// Swaps in the given clip; the widget shows play mode only when it has a record and a
		// non-empty path, otherwise record mode.
		this.info = info ;
		if( aImage != null ){   
			if(  info.isHasRecord() && !StringUtils.isEmpty( info.getAudioPath() )  ){
			    aImage.reset(info);
			}else{
			    aImage.reset();
			}
		}
		activityLayout.removeView( recording_image );
		if( recordAni != null )recordAni.stop() ;
		audioRecorder.releaseMediaRecorder(); ;
		initAni();
	}
	
	/**
	 * init  Animation
	 */
	private  void initAni(){
							    //录音动画
				recordAni = new AnimationDrawable() ;
				// Three frames of 200 ms each, looping.
				recordAni.addFrame(ctx.getResources().getDrawable(R.drawable.record_icon_1), 200);
				recordAni.addFrame(ctx.getResources().getDrawable(R.drawable.record_icon_2), 200);
				recordAni.addFrame(ctx.getResources().getDrawable(R.drawable.record_icon_3), 200);
				recordAni.setOneShot(false);
	}
	
	@Override
	public boolean startRecord( View v  , MotionEvent event ) {
		boolean bool =  false ;
		if( log.isInfoEnabled() )log.info( "record has been clicked!"  ) ;
		// The callback hears of every press, including ones rejected below.
		if( audioCallBack != null )audioCallBack.doStartRecord() ;
		// One clip per AudioInfo: if one already exists, the press only shows a notice and returns
		// false.
		if( !info.isHasRecord() ){

			// 初始化rec
			try{
				// A false result or an IOException from initRecord marks the info as errored and
				// returns false before anything starts.
				if( ! audioRecorder.initRecord() ){
					info.setError(true) ;
					return bool ;
				}
			}catch( IOException e ){
				log.error("初始化录音器异常" , e  );
				HintDlgUtils.showPopUp(ctx, activityLayout, "录音已取消");
				info.setError(true)  ;
				return bool ;
				}
				// Clearing the cancel flag lets a later finishRecord or cancelRecord act on this
				// recording.
				info.setCancle(false);
				audioRecorder.startRecord() ;
				
				//初始化定时
				if( timer != null ){
					timer.setController(false);
				}
				
				timer = new Timer() ; 		
				executorService.execute( timer  ) ; 	
				
				recording_image.setImageDrawable( recordAni ); 
				recording_image.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.transparent));
				recording_image.bringToFront() ;  
				// Full-size params make the overlay cover the layout, and its own touch listener
				// consumes touches so nothing beneath reacts.
				RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
													RelativeLayout.LayoutParams.MATCH_PARENT );
				image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				recording_image.setEnabled( true );
				recording_image.bringToFront();
				recording_image.setOnTouchListener( new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						System.out.println("AudioManager.startRecord(...).new OnTouchListener() {...}.onTouch()");
						return true;
					}
				});
				recording_image.setBackgroundColor( Color.TRANSPARENT );
				recording_image.setScaleType( ImageView.ScaleType.CENTER )  ;
				activityLayout.addView( recording_image , image_param );
				// Stopping before starting makes the looping animation run even if it was already
				// marked as running.
				recordAni.stop();
				recordAni.start() ;
				bool = true ;
		}else{
			    HintDlgUtils.showPopUp(ctx , activityLayout , "每个步骤只能\n保存一段音频" ) ;
		}
		return  bool ;
	}

	

	

	@Override
	public boolean startPlay( View v , MotionEvent event ) {
		// Plays the tracked clip's path; this override returns false either way.
		startPlay( info.getAudioPath() ) ;
		return false;
	}
	
	public boolean startPlay(String audioFile) {
		boolean bool = false;
		recording_image.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.transparent));
		// A request while the recorder reports playing is ignored and returns false.
		if (!audioRecorder.isPlay()) {
			try {
				audioRecorder.palyRecord(audioFile , new AudioRecorderNew.PalyCallBack() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the overlay, if shown, is removed and the widget's
						// animation stopped, so the next click starts playback again.
						if (recording_image.isShown()) activityLayout.removeView(recording_image);
						aImage.stopPlayAnimation();
					}
				});
			} catch (Exception e) {
				log.error("播放语音失败", e);
				HintDlgUtils.showPopUp(ctx, activityLayout, "暂时无法播放!");
				return bool;
			}
			if (log.isInfoEnabled()) {
				log.info(" close play  ");
			}
			bool = true;
		}
		return bool;
	}
	
	@Override
	public boolean finishRecord( View v , MotionEvent event ) {
		/**
		 * 完成录音
		 */
		boolean bool =  false ;
		// Nothing happens unless the info reports a normal stop; the result then stays false.
		if( info.isNormalStop() ){
			if( recording_image.isShown() ){
				activityLayout.removeView( recording_image );
			}
			audioRecorder.stopRecord();
			if( timer != null )timer.setController(false);
			// A cancelled recording is stopped but never saved.
			if(!info.isCancle() ) {
				
				/**
				 * 2s
				 */
				int len = audioRecorder.getRecordLen() ;
				// Clips shorter than 2 are discarded with a notice; for example, a length of 1
				// puts the widget back in record mode.
				if( len < 2 ){
					((ImageView)v).setImageResource(  R.drawable.creat_recording  );
					HintDlgUtils.showPopUp(ctx, activityLayout, "时间过短\n未被保存", 2*1000  , null );
					aImage.reset() ;
				}else{
					// Longer clips are clamped: a reported 63 is stored and shown as 60.
					if (len > MAX_COUNT) {
						audioRecorder.setRecordLen(MAX_COUNT);
						len = MAX_COUNT;
					}
					if ( aImage != null ) {
						aImage.setAudioText(audioRecorder.getRecordLen() + "\"");
						if( log.isInfoEnabled() )log.info( "record length is " + aImage.getAudioLen() ) ;
					}
					// The info gains its path and length only after the clip passes both checks.
					info.setHasRecord(true);
					info.setAudioPath( audioRecorder.getAudioFileName() );
					info.setAudioLength(audioRecorder.getRecordLen());
					log.info( "info set AudioLength is " + len ) ;
					
					// With a callback the result stays false and fireCallBack resets the widget to
					// record mode; without one, true makes AudioImage detach touch recording while
					// the saved clip sits in play mode.
					if (audioCallBack != null) {
						// 激活回调方法
						this.fireCallBack();
					} else {
						bool = true;
					}
				}
			}
		}
		return bool ;
	}
	
	
	public void setCallBack( AudioCallBack audioCallBack ){
		// A null argument keeps the current callback.
		if( audioCallBack != null )this.audioCallBack = audioCallBack ;
	}
	
	private  void fireCallBack(  ){
		try{
			if( log.isDebugEnabled() )log.debug( " do finish record callback , audio fille : " + info.getAudioPath() ) ;
			audioCallBack.doFinishRecord( info );
		}catch( Exception e ){
			log.error( " 执行播放结束回调函数异常" , e ) ;
		}
		// The reset runs even when the callback throws an exception, leaving the manager ready for
		// a new clip.
		init( new AudioInfo() ) ;
	}
	
	@Override
	public boolean cancelRecord( View v, MotionEvent event ) {
		// Returns true if the recording was already cancelled, false if this call cancelled it;
		// the guard makes repeated cancel moves act once.
		boolean bool = true ;
		if(!info.isCancle() ) {
	           bool =  false ;
		       info.setCancle(true);
		       HintDlgUtils.showPopUp( ctx , activityLayout , "录音已取消" , 2*1000 , null );
		       activityLayout.removeView( recording_image );
		       audioRecorder.stopRecord();
		       info.setCancle(true);
		       if( timer != null )timer.setController(false);
		}
		return bool ;
	}
	
	/**
	 * Stops the recorder on the calling thread and posts the limit image to the main thread
	 * through myHandler.
	 */
	class TimeRunnable implements Runnable {

		@Override
		public void run() {
			if( log.isInfoEnabled() )log.info( "call info TimerTask!!!" ) ;
			audioRecorder.stopRecord();
			
			//在主线程中修改UI 
			myHandler.post( new Runnable(){
				@Override
				public void run() {
					recordAni.stop();
					recording_image.setImageDrawable( ctx.getResources().getDrawable( R.drawable.reach_audio_limit ) );
				}
			}) ;
			
		}
	}
	
	@Override
	public void update( Observable observable  , Object data ) {
		// Only a Boolean false shows the failure notice; other data is ignored.
		if( data instanceof  Boolean ){
			Boolean result = (Boolean) data ;
			if( ! result.booleanValue() ){
				 doRecordFailure();
			}
		}
	} 
	
	private void doRecordFailure(){
		  HintDlgUtils.showPopUp(ctx, activityLayout, "录音失败");
	} 
	
	
	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * manager.
	 */
	private  Handler myHandler  = new  Handler() ;
	
	private class Timer implements Runnable{
		 
		/**
		 * Counts from MAX_COUNT down through 0, one step a second, so a full run takes 61 ticks.
		 */
		private int counter = MAX_COUNT ;
		/**
		 * Cleared through setController(false); the loop reads it once per tick before sending
		 * anything.
		 */
		private boolean timeController = true ;
		
		
		@Override
		public void run() {
			 while( timeController && ( counter >= 0 )  ){
				 log.info( " counter : " + counter ) ;
				 // Only the last ten values reach the handler: for example, 9 shows num9, and 0
				 // ends the recording.
				 if( counter < 10 ){
					  handler.sendEmptyMessage(counter);
				 }
				 counter--;
				try {
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public void setController(boolean continu){
			this.timeController = continu ;
		}
	}	

	
	    /**
	     * 清除录音信息
	     */
	    @Override
		public boolean deleteRecord( View v ) {   
			// Returns false; AudioImage ignores the result.
			deleteRecorder(  ) ;
			return false ;
		}  

		@Override
		public boolean stopPaly( View v,  MotionEvent event ) {
			// Stops playback and removes the overlay if it is showing.
			audioRecorder.stopPlay() ;  
			if( recording_image.isShown() ){
				activityLayout.removeView(recording_image) ;
			}
			return  false ;
		}
	

	
	
	/**
	 * 定时器执行
	 */
	private Handler handler = new Handler(){
		 @Override
		 public void handleMessage( Message msg ) {
			 
			 super.handleMessage( msg ) ;
			 log.info(" handlemessage  : " + msg.what ) ;
			 // The first countdown message still finds the record animation running, so the
			 // overlay shrinks to wrap content and takes the record_text background; later
			 // messages skip this block.
			 if(   recordAni != null && recordAni.isRunning() ){
				 recordAni.stop();
				 recording_image.clearAnimation() ;
				 log.info(" handlemessage  stop ani  " ) ;
				 RelativeLayout.LayoutParams image_param = new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.WRAP_CONTENT,
						 RelativeLayout.LayoutParams.WRAP_CONTENT
				 );
				 image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
				 recording_image.setLayoutParams(image_param);
				 recording_image.setBackgroundResource(R.drawable.record_text);
			 }
			 
			 // 0 is the limit: the recorder stops and the overlay shows the limit image instead of
			 // a number.
			 if( msg.what == 0 ){
				 if( log.isInfoEnabled() )log.info( "call info TimerTask!!!" ) ;
				 audioRecorder.stopRecord();
				 recording_image.setBackgroundDrawable( null );
				 recording_image.setImageDrawable( ctx.getResources().getDrawable( R.drawable.reach_audio_limit ) ); 
			 } else{
				 // Values 1 to 9 map to index what-1; for example, 3 shows num3.
				 recording_image.setImageResource(num_res[msg.what-1]);
				
			 }
		 }
	};
	 
	
	
}
