/*
 * A TextView whose background is one of several drawable resources, picked by index, so a single
 * text button can show different states.
 */
package com.torlaria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按状态切换背景的文字按钮：{@link #setResources(Integer[])} 给出各状态的背景，
 * {@link #changeStyle(int)} 切换到第 index 个。
 */
public class StyleTextView extends TextView {

	private Integer[] resources;

	public StyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResources(Integer[] resources) {
		this.resources = resources;
	}

	/**
	 * 使用第 index 个背景，index 超出范围时不变。
	 */
	public void changeStyle(int index) {
		// A null array, or an index outside 0 to length-1, leaves the background unchanged. With
		// two resources, only 0 and 1 switch it.
		if (resources != null && index >= 0 && index < resources.length) {
			setBackgroundResource(resources[index]);
		}
	}
}
