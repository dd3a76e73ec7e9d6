/*
 * An Android Service that hands each start request to an UploadServiceHandler running on its own
 * background HandlerThread, keeping request processing off the main thread. The thread lives from
 * onCreate until onDestroy, and binding is not supported.
 */
package com.torlaria.gs.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;

import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.service.UploadService;
import com.torlaria.gs.service.UploadServiceHandler;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

public class UploadServiceImpl extends Service implements UploadService {

	private static final Log log = LogFactory.getLog(UploadServiceImpl.class);
	
	private UploadServiceHandler uploadHandler = null;

	private HandlerThread uploadThread = null;
	
	@Override
	public void onCreate(){
		super.onCreate();
		log.info("service on Create!!!!!!!!!!");
		// 创建后台线程，用于处理发送请求
		uploadThread = new HandlerThread("TorlariaUploadService");
		uploadThread.start();

		// Must come after start(), because getLooper() on a HandlerThread waits until the thread
		// has prepared its looper.
		uploadHandler = new UploadServiceHandler(uploadThread.getLooper(),this);
	}

	@Override
	public void onDestroy(){
		if (uploadThread != null){
			// quit() stops the looper, so queued intents that have not been handled yet are
			// dropped.
			uploadThread.quit();
			uploadThread = null;
		}
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent ,int startId){
		super.onStart(intent, startId);
		log.info("service on start!!!!!!!!!!");
		
	}
	@Override
	public int onStartCommand(Intent intent ,int flags, int startId){
		// The system may deliver a null intent when it restarts the service; those are skipped
		// instead of being handed to the handler.
		if (intent != null){
			uploadHandler.handlerIntent(intent);
        }
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void uploadWork(WorkBean bean) {
	}

	@Override
	public void uploadStep() {
	}
}
