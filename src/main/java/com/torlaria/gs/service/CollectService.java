/*
 * Contract to collect a work, list collections by count and page size, and remove a collection by
 * work id.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface CollectService {

	ProcessResult collectWork(String workId, Context context);

	ProcessResult getCollectList(int count, int pageSize, Context context);

	ProcessResult delCollect(String workId, Context context);

}
