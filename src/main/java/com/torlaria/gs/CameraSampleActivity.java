/*
 * A full-screen activity that shows a live camera preview. onCreate finds the index of the
 * back-facing camera. onResume opens a camera and hands it to the Preview view, and onPause
 * detaches it and releases it, so the activity only holds the camera while it is in the
 * foreground. The add helpers build overlay views inside the preview: two corner icons and an
 * inflated bottom toolbar. bringToolsToFront raises all three over the camera surface, so all
 * three helpers must have run before it is called.
 */
package com.torlaria.gs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.torlaria.gs.view.Preview;

public class CameraSampleActivity extends Activity {
	
	Camera camera;
	private Preview preview;
	
    int numberOfCameras;
    int cameraCurrentlyLocked;

    int defaultCameraId;
    
    private ImageView swithImageView;
	private ImageView flashImageView;
	private RelativeLayout bottomTools;
	
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
				
		// The cast only works if the camera_surface view in the layout is a Preview; the
		// WrongViewCast suppression on onCreate is there for this line.
		preview = (Preview)findViewById(R.id.camera_surface);
		
        // find the back-facing camera
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop does not stop at the first match, so the last back-facing index wins: cameras 0
        // back, 1 front, 2 back give 2. With no back camera, defaultCameraId keeps its default of
        // 0.
        for (int camIdx = 0; camIdx < numberOfCameras; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        defaultCameraId = camIdx;
                }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera_sample, menu);
		return true;
	}
	
	private void addSwithImageView(){
		swithImageView = new ImageView(this);
		swithImageView.setImageResource(R.drawable.search_bg);
		
		// These are RelativeLayout params, so the alignment rules added below work; the same
		// object is passed to addView, so adding the rules after setLayoutParams still takes
		// effect.
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		swithImageView.setLayoutParams(rlp);
		
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		preview.addView(swithImageView,rlp);
	}
	
	private void addFlashImageView(){
		flashImageView = new ImageView(this);
		flashImageView.setImageResource(R.drawable.search_bg);
		
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		flashImageView.setLayoutParams(rlp);
		
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		preview.addView(flashImageView,rlp);
	}
	
	private void addBottomTools(){
		// Inflating with a null parent drops the root element's own layout attributes, which is
		// why params are built and set by hand here.
		bottomTools = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_camera_bottom_tools, null);
		
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bottomTools.setLayoutParams(rlp);
		
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		preview.addView(bottomTools,rlp);
	}
	
	public void bringToolsToFront(){
		// Each of these fields is null until its add helper has run; calling this earlier throws a
		// NullPointerException.
		bottomTools.bringToFront();
		flashImageView.bringToFront();
		swithImageView.bringToFront();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() with no argument opens the first back-facing camera and returns null if
		// the device has none.
		camera = Camera.open();
		cameraCurrentlyLocked = defaultCameraId;
		preview.setCamera(camera);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The preview is detached before release so that it stops using the camera before the
		// camera is freed. Setting the field to null keeps a second pause from releasing it twice.
		if(camera != null){
			preview.setCamera(null);
			camera.release();
			camera = null;
		}	
	}

}
