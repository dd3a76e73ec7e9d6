package com.torlaria.gs.service;

import com.torlaria.gs.database.bean.WorkBean;

/**
 * Both calls return void, so results must be reported by other means.
 */
public interface UploadService {

	/**
	 * 作品上传。
	 * 
	 * @param workBean 上传信息
	 */
	void uploadWork(WorkBean workBean);

	/**
	 * 步流程上传。
	 */
	void uploadStep();

}
