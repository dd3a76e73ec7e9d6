package com.torlaria.android.data;

/**
 * 分页视图的数据加载接口。在 {@link com.torlaria.gs.service.DataLoader#loadData(Object...)} 之上
 * 增加"是否需要加载"和"销毁前保存状态"两个约定。
 * <p>
 * loadData 的参数：args[0] 为 Boolean，是否重新加载；args[1]（可选）为分类名称字符串。
 */
public interface DataLoader extends com.torlaria.gs.service.DataLoader {

	/**
	 * 是否需要加载数据（一般为当前还没有任何数据）。
	 */
	boolean needLoad();

	/**
	 * 视图被销毁前，把当前列表和位置保存起来，下次创建时可以直接恢复。
	 */
	void onSaveStateData();
}
