/*
 * Uploads the image whose path is held in msg, first recompressing it when the file is larger than
 * 30 KB. The server reply is then mapped to a Suc or Fail ProcessResult.
 */
package com.torlaria.gs.service.impl;

import android.content.Context;

import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.ImageUploadMessage;
import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.ImageUploadResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.network.HttpAccessor;
import com.torlaria.gs.network.NetworkAccessor;
import com.torlaria.gs.service.ImageService;
import com.torlaria.gs.util.ImageUtils;
import org.apache.commons.logging.LogFactory;

import java.io.File;

import org.apache.commons.logging.Log;

public class ImageServiceImpl implements ImageService {

	private static final Log log = LogFactory.getLog(ImageServiceImpl.class);
	
	@Override
	public ProcessResult uploadImage(Context ctx, ImageUploadMessage msg) {
		
		NetworkAccessor accessor = new HttpAccessor(ctx);
		try {	
			File file = new File(msg.getImg());
			// Integer division means a 31,000-byte file gives 30 and is sent as is, while 31,744
			// bytes gives 31 and is compressed. A file that does not exist has length 0 and skips
			// this step.
			if(file.length()/1024 > 30) { // 大于30k才进行压缩
				// The compression ratio is read from the shared application parameters each time
				// an oversized image is uploaded.
				Integer compressSize = AppContext.getAppParameter().getSysCode().getCoverCmpRatio(60);
				System.err.println(" cover orign size is : "+(file.length()/1024) + " and compressSize is : "+compressSize);
				// 生成压缩后的图片，并将地址传给消息上报
				String path = ImageUtils.comprssAndSaveImage(msg.getImg(), compressSize);
				// The caller's message now points to the compressed copy and stays changed after
				// this call returns.
				msg.setImg(path);
			}
			ImageUploadResult ret = (ImageUploadResult) accessor.call(msg,
					ImageUploadResult.class);
			if (BaseRespMessage.ResultCode.Suc.code == ret.getResultCode()) {
				if(log.isInfoEnabled()) {
					log.info(" 上传图片成功");
				}
				return ProcessResult.Suc(ret);
			} else {
				log.error("上传图片失败："+ret.getResultDes());
				return ProcessResult.Fail(ret);
			}
		} catch (HttpException e) {
			// Only HttpException is caught here; any runtime exception thrown while compressing
			// propagates to the caller.
			log.error(" 上传图片请求异常", e);
			return ProcessResult.Fail(e);
		}
	}

}
