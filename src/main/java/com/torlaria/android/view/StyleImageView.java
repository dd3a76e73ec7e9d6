/*
 * An ImageView that shows one of several drawable resources, picked by index, so a single view can
 * show different states.
 */
package com.torlaria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按状态切换图片的按钮：{@link #setResources(Integer[])} 给出各状态的图片，
 * {@link #changeStyle(int)} 切换到第 index 个。
 */
public class StyleImageView extends ImageView {

	private Integer[] resources;

	public StyleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResources(Integer[] resources) {
		this.resources = resources;
	}

	/**
	 * 使用第 index 个图片，index 超出范围时不变。
	 */
	public void changeStyle(int index) {
		// A null array, or an index outside 0 to length-1, leaves the current image. For example,
		// with three resources, changeStyle(3) and changeStyle(-1) both do nothing.
		if (resources != null && index >= 0 && index < resources.length) {
			setImageResource(resources[index]);
		}
	}
}
