/*
 * When its animation ends, puts the list's background image back at the list's initial bounds and
 * clears the list's animation; start and repeat events do nothing. It reads package-private fields
 * of CustomListView, so it must stay in the same package. Only the image's layout changes here;
 * the list's running bounds keep their values.
 */
package com.torlaria.gs.view;

import android.view.animation.Animation;

class ResetBackgroundListener implements Animation.AnimationListener{
	final CustomListView listView;

	ResetBackgroundListener(CustomListView view) {
		this.listView = view;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		listView.backgroundImage.layout(listView.backgroundImage.getLeft(), listView.initBgTop, listView.backgroundImage.getRight(),listView.initBgBottom);
		listView.clearAnimation();
	}
}
