/*
 * Contract for main-screen data: the main work list from a MainPageMessage, the boutique list from
 * a BoutiqueWorkMessage, and content pages from a start index and direction under a
 * MainWorkPageCond.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.message.BoutiqueWorkMessage;
import com.torlaria.gs.message.MainPageMessage;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.parameter.MainWorkPageCond;

public interface MainService {
	//主界面列表
	ProcessResult getWorkList(Context context, MainPageMessage mainPageMessage);
	//精品列表
	ProcessResult getSelectedList(Context context, BoutiqueWorkMessage boutiqueWorkMessage);
	//下载缩略图
	ProcessResult getContentList(Context context, MainWorkPageCond mainPageCond, int start,boolean direction);

}
