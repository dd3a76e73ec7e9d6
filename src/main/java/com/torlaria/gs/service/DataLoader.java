package com.torlaria.gs.service;

/**
 * 用于加载数据工作实现接口。 注意，该接口的具体实现(实现类)应该只包含数据加载功能，不能包含界面刷新逻辑。
 * 
 */
public interface DataLoader {

	/**
	 * 加载数据, args为加载参数。
	 * 
	 * @param args
	 *            加载参数
	 */
	void loadData(Object... args);
}
