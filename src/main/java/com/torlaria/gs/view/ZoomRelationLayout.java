/*
 * Wraps a ZoomImageView in a RelativeLayout together with a centered loading spinner and an
 * on-demand hint EditText. setZoomImageView adds the image view and then a 35 dp indeterminate
 * progress bar centered above it, and each call adds both again. The hint field is inflated and
 * added on the first getEditHint call and reused after that.
 */
package com.torlaria.gs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torlaria.gs.R;
import com.torlaria.gs.util.UiUtils;

import java.lang.ref.WeakReference;

public class ZoomRelationLayout extends RelativeLayout {

    private ZoomImageView zoomImageView;

    private ProgressBar progressBar;

    private EditText editText;

    public ZoomRelationLayout(Context context) {
        super(context);
    }


    public ZoomImageView getZoomImageView() {
        return zoomImageView;
    }

    public void setZoomImageView(ZoomImageView zoomImageView) {
        this.zoomImageView = zoomImageView;
        addView(zoomImageView);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.image_progress));

        int progressBarWH = UiUtils.convertDIP2PX(getContext(), 35);
        LayoutParams layoutParams = new LayoutParams(progressBarWH, progressBarWH);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, layoutParams);

    }

    public WeakReference<ProgressBar> getProgressBar() {
        // A new weak reference on each call; its get() is null before setZoomImageView.
        return new WeakReference<ProgressBar>(progressBar);
    }

    public EditText getEditHint() {
        if (editText == null) {
            makeEditHint();
        }
        return editText;
    }

    private void makeEditHint() {
        editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.view_edittext_hint, null);
        // 160 dp wide and as tall as its content; with no placement rules it sits at the top left
        // of the layout.
        LayoutParams layoutParams = new LayoutParams(getPixel(160), LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        addView(editText);
    }

    /**
     * Treats its argument as dip and returns pixels.
     */
    private int getPixel(int px) {
        return UiUtils.convertDIP2PX(getContext(), px);
    }
}
