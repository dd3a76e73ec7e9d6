/*
 * Hosts a camera preview in a full-size SurfaceView child, with any other children laid over it.
 * The surface callbacks and setCamera share the camera and surfaceReady fields. Preview starts
 * from surfaceChanged once the surface has a size, or from setCamera if the surface already
 * exists. It is stopped before every restart, before a camera swap and when the surface goes away.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览：内含一个 SurfaceView，在其可用时显示所设相机的预览画面；
 * 其余子控件（按钮等）可叠加在上面。
 */
public class Preview extends RelativeLayout implements SurfaceHolder.Callback {

	private static final Log log = LogFactory.getLog(Preview.class);

	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	/**
	 * Held but never opened or released by this view.
	 */
	private Camera camera;
	/** surface 是否已创建 */
	private boolean surfaceReady = false;

	public Preview(Context context) {
		super(context);
		init(context);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Push buffers is the surface type camera preview needed on older platforms; newer
		// platforms ignore the call, hence the deprecation suppression.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 设置要预览的相机；null 表示断开（调用者随后释放相机）。
	 */
	public void setCamera(Camera camera) {
		if (this.camera != null) {
			this.camera.stopPreview();
		}
		this.camera = camera;
		// Without a ready surface the preview waits for surfaceChanged, which passes the real
		// size.
		if (camera != null && surfaceReady) {
			startPreview(surfaceView.getWidth(), surfaceView.getHeight());
		}
	}

	private void startPreview(int width, int height) {
		try {
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// A missing size list or a zero-sized view yields null, and the camera keeps its
			// current preview size; an empty list gives null too.
			Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
				camera.setParameters(parameters);
			}
			camera.startPreview();
		} catch (IOException e) {
			log.error("相机预览失败", e);
		}
	}

	/**
	 * 选出与预览区宽高比最接近的预览尺寸。预览区竖向时按横向比较，因为相机尺寸总是横向的。
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null || w == 0 || h == 0) {
			return null;
		}
		// The ratio is always long side over short side, to match landscape camera sizes. Example
		// for a 1080x1920 view: target 1.778 and targetLong 1920; 1920x1080 scores 0, 1280x720
		// scores 0.333 and 640x480 about 445, so 1920x1080 wins.
		double targetRatio = w > h ? (double) w / h : (double) h / w;
		int targetLong = Math.max(w, h);
		Camera.Size optimal = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// The ratio error is weighted by 1000 so it dominates; the relative width gap only
			// separates sizes of nearly the same shape. Ties keep the earlier size because the
			// test is strict.
			double diff = Math.abs((double) size.width / size.height - targetRatio) * 1000
					+ Math.abs(size.width - targetLong) / (double) targetLong;
			if (diff < minDiff) {
				optimal = size;
				minDiff = diff;
			}
		}
		return optimal;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only marks readiness, because the size is not known yet; starting is left to
		// surfaceChanged, which always follows.
		surfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
			startPreview(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first so that a later setCamera does not bind to a surface that no longer
		// exists.
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
