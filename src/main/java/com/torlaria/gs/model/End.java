/*
 * The flag defaults to false through the no-argument constructor, so only items built with
 * End(true) or given setEnd(true) act as the list-end marker.
 */
package com.torlaria.gs.model;

/**
 * 列表项的基类；isEnd 为 true 的项是列表末尾"没有更多了"的标记项。
 */
public class End {

	private boolean end;

	public End() {
	}

	public End(boolean end) {
		this.end = end;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}
}
