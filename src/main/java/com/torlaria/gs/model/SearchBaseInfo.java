/*
 * Lets a single search result list hold both users and works, with each subclass reporting its
 * kind through getSearchCategory.
 */
package com.torlaria.gs.model;

/**
 * 搜索结果项的基类。
 */
public abstract class SearchBaseInfo {

	/**
	 * 搜索结果的类别
	 */
	public static enum SearchCategory {
		eCategoryUser, eCategoryWork
	}

	public abstract SearchCategory getSearchCategory();
}
