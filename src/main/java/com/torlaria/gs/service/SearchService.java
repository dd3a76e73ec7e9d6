/*
 * Contract for searching by type and content text, paged from start.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface SearchService {

    // 用户搜索
    ProcessResult search(int type, int start, String content, Activity activity);

}
