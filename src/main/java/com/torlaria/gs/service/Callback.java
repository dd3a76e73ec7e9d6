package com.torlaria.gs.service;

/**
 * 回调接口。
 * 
 */
public interface Callback {

	/**
	 * 回调方法, args为传递参数。
	 */
	public void call(Object arg);
	
}
