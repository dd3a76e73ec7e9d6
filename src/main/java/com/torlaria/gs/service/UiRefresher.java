package com.torlaria.gs.service;

/**
 * 用于界面刷新工作实现接口。注意，该接口的具体实现(实现类)应该只包含界面刷新功能，不能包含数据加载逻辑。
 * 
 */
public interface UiRefresher {

	/**
	 * 刷新界面， args为刷新参数。
	 */
	public void refresh(Object... args);
}
