/*
 * Opens the camera in onResume and releases it in onPause, so it is held only while the screen is
 * in front. A tap on the take button disables the button and asks for a JPEG. jpegCallback saves
 * the JPEG through savePicture and passes the path to startCreate, which forwards it and closes
 * this page. If saving fails, the preview restarts and the button comes back. The broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.common.Constants;
import com.torlaria.gs.util.FileUtils;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.view.Preview;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 竖屏拍照：预览后置相机，拍下的照片存到 SD 卡 gaoshou/cam 目录，交给创建内容页作为新步骤；
 * 也可转到相册选图（ChoiseStepPhotoActivity）。相册导入时发出的 Finish_Choise_Step 广播会关闭本页。
 */
public class CameraPortraitActivity extends Activity implements View.OnClickListener {

	private static final Log log = LogFactory.getLog(CameraPortraitActivity.class);

	/** 照片目录 */
	public static final String CAMERA_DIR = FileUtils.SDCARD + "/gaoshou/cam/";

	private Camera camera;
	private Preview preview;
	private View mainLayout;
	private View takeButton;

	/** 后置相机画面需要旋转的角度（竖屏） */
	private int cameraOrientation = 90;

	/**
	 * Registered in onCreate and unregistered in onDestroy. It stays active while the album screen
	 * started from here is in front.
	 */
	private CreateFinishRecevire recevire;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_portrait);

		mainLayout = findViewById(R.id.mainLayout);
		preview = (Preview) findViewById(R.id.camera_surface);
		takeButton = findViewById(R.id.camera_take);
		takeButton.setOnClickListener(this);
		findViewById(R.id.camera_album).setOnClickListener(this);
		findViewById(R.id.camera_cancel).setOnClickListener(this);

		// the back-facing camera's mounting angle turns its picture upright on the portrait screen
		int numberOfCameras = Camera.getNumberOfCameras();
		// Only the first back-facing camera's angle is read. With no back camera,
		// cameraOrientation keeps its default of 90.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int camIdx = 0; camIdx < numberOfCameras; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraOrientation = cameraInfo.orientation;
				break;
			}
		}

		// 从相册导入后关闭本页
		recevire = new CreateFinishRecevire(this);
		registerReceiver(recevire, new IntentFilter(Constants.BroadcaseAction.Finish_Choise_Step.toString()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened on every resume because onPause releases it, and only one client
		// can hold the camera at a time.
		try {
			// Camera.open() opens the first back-facing camera, or gives null when there is none.
			camera = Camera.open();
		} catch (RuntimeException e) {
			log.error("打开相机失败", e);
			camera = null;
		}
		// With no camera the take button stays disabled and the preview gets no camera, so taps
		// cannot reach takePicture.
		if (camera == null) {
			takeButton.setEnabled(false);
			HintDlgUtils.showPopUp(this, mainLayout, "无法打开相机");
			return;
		}
		// Turns the preview clockwise by the mounting angle. For example, 90 makes a sensor
		// mounted sideways read upright on the portrait screen.
		camera.setDisplayOrientation(cameraOrientation);
		// The photo is turned (or tagged with its EXIF orientation) to stand upright like the preview.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setRotation(cameraOrientation);
		camera.setParameters(parameters);
		preview.setCamera(camera);
		takeButton.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The preview is detached before the release. camera is set to null so onClick ignores
			// the take button until onResume opens the camera again.
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate. Without it the receiver would outlive
		// the activity.
		unregisterReceiver(recevire);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_take:
			if (camera != null) {
				// Disabled until the picture is saved, so one tap gives one photo.
				takeButton.setEnabled(false);
				// No shutter or raw callbacks are used; only the compressed JPEG reaches
				// jpegCallback.
				camera.takePicture(null, null, jpegCallback);
			}
			break;
		case R.id.camera_album:
			// This page stays open underneath. It closes later through the Finish_Choise_Step
			// broadcast.
			startActivity(new Intent(this, ChoiseStepPhotoActivity.class));
			break;
		case R.id.camera_cancel:
			finish();
			break;
		}
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The camera stops its preview after takePicture. On failure startPreview restarts it
			// and the button is enabled again for another try.
			String path = savePicture(data);
			if (path == null) {
				takeButton.setEnabled(true);
				camera.startPreview();
				HintDlgUtils.showPopUp(CameraPortraitActivity.this, mainLayout, "保存照片失败");
				return;
			}
			// On success the button stays disabled, because startCreate finishes this activity.
			startCreate(path);
		}
	};

	/**
	 * 把相机给出的 JPEG 写入照片目录，返回文件的绝对路径，失败时返回 null
	 */
	private String savePicture(byte[] data) {
		File dir = new File(CAMERA_DIR);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the folder cannot be made, opening the
			// stream throws and the method returns null.
			dir.mkdirs();
		}
		// The name comes from the current time in milliseconds, so each shot gets its own file.
		File picture = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(picture);
			out.write(data);
			// The path is returned only after the whole array is written. A failure on close is
			// only logged and does not change the returned path.
			return picture.getAbsolutePath();
		} catch (IOException e) {
			log.error("保存照片失败", e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					log.error("关闭照片文件失败", e);
				}
			}
		}
	}

	/**
	 * 把照片交给创建内容页。由创建内容页打开本页（添加步骤）时回到那个页面（onNewIntent），
	 * 否则新建一个作品。
	 */
	private void startCreate(String path) {
		Intent intent = new Intent(this, CreateContentOneNewActivity.class);
		intent.putExtra(CreateContentOneNewActivity.Intent_Camera_Image, path);
		// With both flags, the screens above an existing CreateContentOneNewActivity are finished
		// and that instance receives the intent. Without them a fresh instance is started.
		if (((AppContext) getApplicationContext()).getCreateWorkResultFlag()) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);
		// Finishing here keeps Back from returning to the camera after the photo is handed over.
		finish();
	}
}
