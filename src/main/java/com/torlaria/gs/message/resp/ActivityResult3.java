/*
 * Response for the discovery page. It holds a list of top recommendations for the carousel and a
 * list of activity rows. Each row holds its own content items, of the same ActivityContentInfo
 * type as the top list. Either list is null when the response leaves it unset.
 */
package com.torlaria.gs.message.resp;

import com.torlaria.gs.model.ActivityContentInfo;
import com.torlaria.gs.model.ActivityListInfo;
import java.util.List;

/**
 * 发现页：顶部推荐和活动列表
 */
public class ActivityResult3 extends BaseRespMessage {

	/** 顶部轮播的推荐 */
	private List<ActivityContentInfo> toplist;

	public List<ActivityContentInfo> getToplist() {
		return toplist;
	}

	public void setToplist(List<ActivityContentInfo> toplist) {
		this.toplist = toplist;
	}

	/** 活动列表 */
	private List<ActivityListInfo> activitylist;

	public List<ActivityListInfo> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(List<ActivityListInfo> activitylist) {
		this.activitylist = activitylist;
	}

}
