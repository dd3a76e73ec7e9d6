package com.torlaria.gs.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ExpandAnimation extends Animation {
    private int        mMarginStart, mMarginEnd;
    private View       mAnimatedView;
    private RelativeLayout.LayoutParams mViewLayoutParams;

    /**
     * Initialize the animation
     * @param view The layout we want to animate
     * @param start The beginning position of the top margin
     * @param end The ending location of the top margin
     * @param duration The duration of the animation, in ms
     */
    public ExpandAnimation(View view, int start, int end,  int duration) {
        // Top margin goes from start to end over the duration. The view must already have
        // RelativeLayout params, or the cast throws.
        setDuration(duration);
        mAnimatedView = view;
        mViewLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        mMarginStart = start;
        mMarginEnd = end;
        // Setting the view invisible then visible in the same call leaves it visible; the
        // animation assumes the view is shown when it starts.
        view.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }
 
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        System.out.println("applyTransformation is " + interpolatedTime + t.getMatrix());
        // Before the end, the margin is interpolated: start 0, end 200 at time 0.5 gives 100.
        // Integer truncation can stop short of the end, so the last frame sets the end value
        // exactly.
        if (interpolatedTime < 1.0f) {
            // Calculating the new top margin, and setting it
            mViewLayoutParams.topMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            // Invalidating the layout, making us seeing the changes we made
            mAnimatedView.requestLayout();

        } else { // Making sure we end up finally at the exact value
        	mViewLayoutParams.topMargin = mMarginEnd;
        	mAnimatedView.requestLayout();
        }
    }

}
