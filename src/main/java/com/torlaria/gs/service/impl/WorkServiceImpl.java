/*
 * Turns local work and step data into server messages and sends each one through a new
 * HttpAccessor. Every outcome becomes a ProcessResult, or a DeleteWorkResult for deletion. A
 * success code gives a success result, a server error code gives a failure holding the response,
 * and an HttpException gives a failure holding only its message. createWorkWithStep chains these
 * calls: it creates the work first, then uploads the steps one by one against the new work id.
 */
package com.torlaria.gs.service.impl;

import android.app.Activity;
import android.content.Context;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.database.bean.StepBean;
import com.torlaria.gs.database.bean.WorkBean;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.CreateStepMessage;
import com.torlaria.gs.message.CreateWorkMessage;
import com.torlaria.gs.message.DeleteWorkMessage;
import com.torlaria.gs.message.ImageUploadMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.CreateWorkResult;
import com.torlaria.gs.message.resp.DeleteWorkResult;
import com.torlaria.gs.model.CursorInfo;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.StepInfo;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.WorkService;
import com.torlaria.gs.util.ImageUtils;
import com.torlaria.gs.util.StringUtils;
import org.apache.commons.logging.LogFactory;

import java.io.File;

import org.apache.commons.logging.Log;

/**
 * 作品服务：创建作品和步骤、更换封面、删除作品。
 */
public class WorkServiceImpl implements WorkService {

	private static final Log log = LogFactory.getLog(WorkServiceImpl.class);

	@Override
	public ProcessResult createWork(WorkBean work, Context ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			CreateWorkMessage msg = new CreateWorkMessage();
			msg.setTitle(work.getTitle());
			msg.setKeyword(work.getKeyword());
			msg.setSort(work.getSort());
			msg.setStepnum(work.getStepnum());
			msg.setWorkType(work.getWorkType());
			msg.setShareplatform(work.getShareplatform());
			// The image is set only when a path is present; otherwise the message field keeps its
			// default.
			if (!StringUtils.isEmpty(work.getImage())) {
				msg.setImage(work.getImage());
			}
			CreateWorkResult ret = accessor.call(msg, CreateWorkResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if (log.isInfoEnabled()) {
					log.info("创建作品成功：" + ret.getWorkid());
				}
				return ProcessResult.Suc(ret);
			} else {
				log.error("创建作品失败：" + ret.getResultDes());
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			log.error("创建作品请求异常", e);
			return ProcessResult.Fail(e);
		}
	}

	/**
	 * Uploads one step of a work already created on the server (step.server_work_id). A step
	 * picture over 30 KB is re-compressed first with the server's ratio (SysCode), as covers are.
	 */
	@Override
	public ProcessResult createStep(StepBean step, Context ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			CreateStepMessage msg = new CreateStepMessage();
			msg.setWorkid(step.getServer_work_id());
			msg.setSequence(step.getSequence());
			if (!StringUtils.isEmpty(step.getStepmode())) {
				msg.setStepMode(step.getStepmode());
			}
			String image = step.getImage();
			if (!StringUtils.isEmpty(image)) {
				// The size is compared in whole KB using integer division. A 31,000-byte file
				// gives 30 and is sent as is, while a 31,744-byte file gives 31 and is
				// recompressed.
				if (new File(image).length() / 1024 > 30) {
					SysCode code = AppContext.getAppParameter().getSysCode();
					// The ratio falls back to 60 both when no SysCode is loaded and when it has no
					// ratio. A ratio of 40 from the server is used as is; a missing one gives 60.
					int ratio = code == null ? 60 : code.getCoverCmpRatio(60);
					// The recompressed file replaces the original path in the message, and the
					// compress flag is set only on this branch.
					image = ImageUtils.comprssAndSaveImage(image, ratio);
					msg.setCompress(true);
				}
				msg.setImage(image);
			}
			if (!StringUtils.isEmpty(step.getAudio())) {
				msg.setAudio(step.getAudio());
			}
			msg.setAudiolength(step.getAudiolength());
			msg.setLabels(step.getLabelList());
			BaseRespMessage ret = accessor.call(msg, BaseRespMessage.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if (log.isInfoEnabled()) {
					log.info("上传步骤成功：" + step.getSequence());
				}
				return ProcessResult.Suc(ret);
			} else {
				log.error("上传步骤失败：" + ret.getResultDes());
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			log.error("上传步骤请求异常", e);
			return ProcessResult.Fail(e);
		}
	}

	/**
	 * Uploads cursor.coverPath as the new cover of the published work cursor.workid.
	 */
	@Override
	public ProcessResult changeCover(CursorInfo cursor, Context ctx) {
		// The second constructor argument is passed through unchanged; ImageServiceImpl performs
		// the upload and produces the result.
		ImageUploadMessage msg = new ImageUploadMessage(cursor.coverPath, 2);
		msg.setWorkId(cursor.workid);
		msg.setUserId(AppContext.getLoginUserId());
		return new ImageServiceImpl().uploadImage(ctx, msg);
	}

	/**
	 * Creates the work named info.workname with the cover info.coverPath, then its steps in order.
	 * On success info.workid holds the server id and the createWork result is returned; otherwise
	 * the first failed result.
	 */
	@Override
	public ProcessResult createWorkWithStep(CursorInfo info, StepInfo[] stepInfos, Activity act) {
		WorkBean work = new WorkBean();
		work.setTitle(info.workname);
		work.setImage(info.coverPath);
		// The step count sent with the work is the array length, so it matches the number of
		// createStep calls made below when every step succeeds.
		work.setStepnum(String.valueOf(stepInfos.length));
		ProcessResult result = createWork(work, act);
		// If the work cannot be created, no steps are sent and info.workid is left unchanged.
		if (result.getCode() != ProcessResult.CODE_SUC) {
			return result;
		}
		String workId = result.getValue(CreateWorkResult.class).getWorkid();
		// The id is written before any step is uploaded, so after a later step failure info.workid
		// already holds the id of a work that has only the earlier steps.
		info.workid = workId;
		for (StepInfo stepInfo : stepInfos) {
			StepBean step = stepInfo.toStepBean("");
			step.setServer_work_id(workId);
			ProcessResult stepResult = createStep(step, act);
			// Stops at the first failing step, and the later steps are not attempted; nothing here
			// deletes the work that was already created.
			if (stepResult.getCode() != ProcessResult.CODE_SUC) {
				return stepResult;
			}
		}
		return result;
	}

	@Override
	public void createCourseWithStepAndCover(CursorInfo cursorInfo, StepInfo[] stepInfos, Activity activity) {
		ProcessResult result = createWorkWithStep(cursorInfo, stepInfos, activity);
		// Failures are only logged and the result is not passed back, so the caller of this method
		// cannot tell whether it succeeded.
		if (result.getCode() != ProcessResult.CODE_SUC) {
			log.error("创建作品失败：" + result.getDesc());
		}
	}

	@Override
	public DeleteWorkResult deleteWork(String workId, Context ctx) {
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {
			DeleteWorkResult ret = accessor.call(new DeleteWorkMessage(workId), DeleteWorkResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if (log.isInfoEnabled()) {
					log.info("删除作品成功：" + workId);
				}
			} else {
				log.error("删除作品失败：" + ret.getResultDes());
			}
			return ret;
		} catch (HttpException e) {
			log.error("删除作品请求异常", e);
			// Network errors are turned into the shared failure result, so callers get a
			// DeleteWorkResult to inspect instead of an exception.
			return DeleteWorkResult.getFailureResult();
		}
	}
}
