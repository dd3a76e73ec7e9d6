/*
 * Receives notice that a recording has started, then its finished AudioInfo.
 */
package com.torlaria.gs.media;

import com.torlaria.gs.model.AudioInfo;

public interface AudioCallBack {

	public void doStartRecord();
	public void doFinishRecord( AudioInfo info );
}
