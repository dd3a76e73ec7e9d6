/*
 * Contract that obtains a short URL for a work by its id.
 */
package com.torlaria.gs.service;

import android.content.Context;

import com.torlaria.gs.model.ProcessResult;

public interface GetShortUrlService {

	ProcessResult getShortUrl(String workId, Context context);

}
