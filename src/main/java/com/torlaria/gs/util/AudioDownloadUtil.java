/*
 * Downloads each non-empty URL in an array on a background AsyncTask into a new timestamped file
 * under the SD card's gaoshou/voice folder for MUSIC or gaoshou/image otherwise. Picture downloads
 * are also added to the media store, followed by a scan broadcast. The caller constructs the
 * object, may set a listener, then calls getDownloadedFilePath to start. getDownloadedComplete and
 * getUrl read the task created by that call, so they need it to have run first.
 */
package com.torlaria.gs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.torlaria.gs.common.GsCommon;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;

@Deprecated
public class AudioDownloadUtil {

	private Context mContext;
	public  String[] filepath;
	private String[] Url;
	public GsCommon.download_Type mtype;
	private OnDownloadedCompleteListener mListener;
	private AudioDownloadTask task;
	private static final Log log = LogFactory.getLog(AudioDownloadUtil.class);
	public AudioDownloadUtil(Context context , String[] mUrl, GsCommon.download_Type mType){
		mContext = context;
		// Copies the URLs, so later changes to the caller's array don't alter the download.
		Url = new String[mUrl.length];
		for (int i=0 ; i<mUrl.length;i++){
			Url[i] = mUrl[i];
		}
		mtype = mType;
	}
	
	
	public void getDownloadedFilePath(){
		System.out.println("start downloading task!!!!!!");
		task = new AudioDownloadTask();
		task.execute(Url);
	}
	
	public void setOnDownloadedCompleteListener(OnDownloadedCompleteListener listener){
		mListener = listener;
	}
	
	/**
	 * current holds the index of the last finished download, and only positions strictly below it
	 * count as complete: with current 2, positions 0 and 1 return true and 2 returns false.
	 */
	public boolean getDownloadedComplete(int position){
		if((task.getCurrentPosition()>position)){
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * Returns the saved absolute path, or an empty string for a blank URL.
	 */
	public String getUrl(int position){
		return task.getPathInPosition(position);
	}
	private class AudioDownloadTask extends AsyncTask<String[], Void, String[]>{
		
		private InputStream input;
		private OutputStream  output;
		private String[] audio_Filename;
		private String filename;
		private URL url ;
		/**
		 * Written on the background thread each time a file finishes.
		 */
		private int current;
		@Override
		protected String[] doInBackground(String[]... params) {
			System.out.println("start downloading task 1111111111111!!!!!!");
			try{
									
				// One slot per URL, so results line up with input positions.
				audio_Filename = new String[params[0].length];
				for(int i =0;i<params[0].length;i++){
					if(!params[0][i].equals("")){
						File voice = null;
						if(mtype==GsCommon.download_Type.MUSIC){
							File filepath = new File(FileUtils.SDCARD+"/gaoshou/voice");
							if(!filepath.exists()){
								filepath.mkdirs();
							}
							// Milliseconds plus a random 0–999 are concatenated, e.g. 1000 and 42
							// give voice_100042.mp3.
							filename = "voice_"+System.currentTimeMillis()+((int)(Math.random()*1000))+".mp3";
							log.info("file name created & "+filename);
							voice = new File(FileUtils.SDCARD+"/gaoshou/voice",filename);
						}
						else{
							File filepath = new File(FileUtils.SDCARD+"/gaoshou/image");
							if(!filepath.exists()){
								filepath.mkdirs();
							}
						   filename = "image_"+System.currentTimeMillis()+((int) (Math.random()*1000))+".jpg";
							voice = new File(FileUtils.SDCARD+"/gaoshou/image",filename);
							log.info("file name created & "+voice.getAbsolutePath());
						}
						  // A failure to pre-create the file is only logged; the FileOutputStream
						  // below creates or fails on its own.
						  if(!voice.exists()){
							  try{
								  voice.createNewFile();
							  }catch(IOException e){
								  log.error("创建音频文件失败！",e);
							  }
						  }
							URL Voiceurl = new URL(params[0][i]);
							
						 HttpURLConnection hs = (HttpURLConnection) Voiceurl.openConnection();
						 hs.setConnectTimeout(10000);
						 hs.setReadTimeout(10000);
						 hs.setInstanceFollowRedirects(true);
						 // The nested finally blocks close both streams, then disconnect, even if
						 // the copy throws.
						 try {
							 input = hs.getInputStream();
							 output = new FileOutputStream(voice);
							 try {
								 com.torlaria.gs.loader.Utils.CopyStream(input, output);
							 } finally {
								 output.close();
								 input.close();
							 }
						 } finally {
							 hs.disconnect();
						 }
						audio_Filename[i] = voice.getAbsolutePath();
						// Advanced only after the file is fully written.
						current = i;
						System.out.println("start downloading task 2222222222222!!!!!!");
						log.info("the audio name is "+audio_Filename[i]);
						//存入手机图片数据库
						if(mtype==GsCommon.download_Type.PICTURE){
							// Only PICTURE downloads are registered with the gallery.
							MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
									voice.getAbsolutePath(), null, null);
							//通知图库更新
							mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(voice)));
						}
					}else{
						// Blank URLs get an empty path and leave current unchanged.
						audio_Filename[i] = "";
					}
				}
				
				return audio_Filename;
			}catch(Throwable e){
				log.info("Exception e  "+e.getStackTrace());
				return null;
			}
		}
		public int getCurrentPosition(){
			return current;
		}
		public String getPathInPosition(int position){
			return audio_Filename[position];
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);			
			if(result!=null){
				log.info("audio downloaded result is not null!!!!!");
				filepath = result;
				log.info("filelpath is "+filepath[0]);
				if(mListener!=null){
					mListener.OnDownloadedCompleteListener(filepath[0]);
				}
			}else{
				log.info("audio file result is null!!");
			}
		}		
	}
	
	public interface OnDownloadedCompleteListener{
		public void OnDownloadedCompleteListener(String filePath);
	}
}
