package com.torlaria.android.executor;

/**
 * 加载数据的视图向宿主报告加载情况的回调。
 */
public interface AsyncTaskObserver {

	/**
	 * 通知的类型。
	 */
	enum TYPE {
		/** 没有可以显示的数据（第一页为空）。 */
		NOTHING
	}

	/**
	 * @param value 发出通知的对象
	 * @param msg 附带的信息，可以为 null
	 * @param type 通知类型
	 * @return false 表示调用方不要再继续处理
	 */
	boolean notify(Object value, Object msg, TYPE type);
}
