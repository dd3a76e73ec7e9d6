/*
 * Loads activity lists from the server and maps an activity entry to the screen that should open
 * it. Both list fetches build an ActivityMessage from the customer id, set iscontain to 1 when a
 * refresh is asked for, and return Suc or Fail depending on the response's result code. Either
 * fetch returns Fail when an HttpException occurs. The two choise methods switch on the AType
 * resolved from the entry's ctype and return null for types they do not handle.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;
import android.content.Intent;

import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LevyActivity;
import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.WorkGroupListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.ActivityMessage;
import com.torlaria.gs.message.resp.ActivityResult;
import com.torlaria.gs.message.resp.ActivityResult3;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.model.ActivityInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.ActivityService;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 活动相关的服务实现。
 */
public class ActivityServiceImpl implements ActivityService {

	private static final Log log    = LogFactory.getLog(ActivityServiceImpl.class);
	
	@Override
	public ProcessResult getFirstLevelActivity(Activity ctx, int costomerId,boolean isref) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		ProcessResult result;

		try {
			ActivityMessage pmsg = new ActivityMessage(costomerId);
			// Refresh is signalled only by setting iscontain to 1. Otherwise the message keeps
			// whatever default ActivityMessage gives it.
			if(isref)
				pmsg.setIscontain(1);
			ActivityResult r_activity = accessor.call(pmsg,ActivityResult.class);  

			if (BaseRespMessage.ResultCode.Suc.code == r_activity.getResultCode()) {
				if(log.isInfoEnabled())
					log.info(" 获取一级活动列表成功");
				result = ProcessResult.Suc(r_activity);
			} else {
				log.error("获取一级活动列表失败：" + r_activity.getResultDes());
				result = ProcessResult.Fail(r_activity);
			}
		} catch (HttpException e) {
			log.error(" 获取一级活动列表请求异常", e);
			result = ProcessResult.Fail(e);
		}

		return result;
	}
	
	@Override
	public ProcessResult getSecondLevelActivity(Activity ctx, int costomerid,boolean isref) {
		// Always returns null, so a caller must null-check before reading the result.
		return null;
	}
	
	@Override
	public ProcessResult getThirdLevelActivity(Activity ctx, int costomerid,boolean isref) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		ProcessResult result;
		
		try {
			ActivityMessage pmsg = new ActivityMessage(costomerid);
			if(isref)
				pmsg.setIscontain(1);
			// The same request message is parsed into ActivityResult3 instead of ActivityResult.
			ActivityResult3 r_activity = accessor.call(pmsg,ActivityResult3.class);
			
			if (BaseRespMessage.ResultCode.Suc.code == r_activity.getResultCode()) {
				if(log.isInfoEnabled())
					log.info(" 获取一级活动列表成功");
				result = ProcessResult.Suc(r_activity);
			} else {
				log.error("获取一级活动列表失败：" + r_activity.getResultDes());
				result = ProcessResult.Fail(r_activity);
			}
		} catch (HttpException e) {
			log.error(" 获取一级活动列表请求异常", e);
			result = ProcessResult.Fail(e);
		}
		
		return result;
	}

	@Override
	public Class<?> choiseActivtyByInfo(ActivityInfo info) {
		Class<?> c = null;
		
		// getType may return null. In that case c stays null.
		ActivityInfo.AType type = ActivityInfo.AType.getType(info.getCtype());
		if(type != null)
		switch (type) {
		
		// User_List and Work_List open the same list screen. User_Top opens the ranking screen,
		// and every other type yields null.
		case User_List:
			c = WorkGroupListActivity.class;
			break;
			
		case Work_List:
			c = WorkGroupListActivity.class;
			break;
			
		case User_Top:
			c= UserTopListActivity.class;
			break;
		
		default:
			break;
		}
		
		return c;
	}

	@Override
	public Intent choiseIntentByInfo(Activity act, ActivityInfo info) {
		Intent it;
		
		// Each handled type sets a target class and the extras that screen reads. For example, a
		// Levy entry carries its tag, title and id plus levyType 1.
		ActivityInfo.AType type = ActivityInfo.AType.getType(info.getCtype());
		if(type != null)
		{
			it = new Intent();
			
			switch (type) {
			
			case Primary_Page:
				it.setClass(act, NewMyInfoFragmentActivity.class);
				// The entry's activity id is passed as the user id for the profile screen.
				it.putExtra("userId", info.getActivityid());
				break;
				
			case User_List:
				it.setClass(act, WorkGroupListActivity.class);
				it.putExtra("activityinfo", info);
				break;
				
			case Work_List:
				it.setClass(act, WorkGroupListActivity.class);
				it.putExtra("activityinfo", info);
				break;
				
			case Course_List:
				
				it.setClass(act, CoursePreviewActivity.class);
				// For a course entry, the activity id is used as the current work id.
				it.putExtra("com.torlaria.gs.common.intent.current.work.id", info.getActivityid());
				break;
				//事项征集
			case Levy:
				it.setClass(act, LevyActivity.class);
				it.putExtra("keyword", info.getActivitytag());
				it.putExtra("title", info.getTitle());
				it.putExtra("entityId", info.getActivityid());
				it.putExtra("levyType", 1);
				break;
					
			case User_Top:
				it.setClass(act, UserTopListActivity.class);
				it.putExtra("activityinfo",info);
				break;
			
			default:
				// Types without a case, and a null type, both give a null Intent.
				it = null;
				break;
			}
		}
		else
			it = null;
		
		return it;
	}
}
