/*
 * Exposes an array to WheelView as a count and the text for each index.
 */
package com.torlaria.gs.wheel.widget;

/**
 * 以数组为数据的滚轮适配器，每项显示元素的 toString()
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An index out of range yields null, which WheelView skips.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
