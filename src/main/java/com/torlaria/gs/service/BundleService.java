/*
 * Contract to bind another user by id and open id, with flags for following and private messaging.
 */
package com.torlaria.gs.service;

import android.app.Activity;

import com.torlaria.gs.model.ProcessResult;

public interface BundleService {
    ProcessResult bundleUser(String otherUserId, int otherOpenId, boolean isattention, boolean isPrivatemessage, Activity thisActivity);
}
