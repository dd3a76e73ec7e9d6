/*
 * Contract for recommended users by type and status; the three RECTYPE constants name the type
 * values.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface RecommendService {


    public static int RECTYPE_OFFICIAL = 1; // 官方推荐
    public static int RECTYPE_WEIBO_UNJOIN = 2; // 微博好友未加入
    public static int RECTYPE_WEIBO_JOIN = 3; // 微博好友已加入

    ProcessResult getOfficialRecommender(Context ctx, int type, int status);


}
