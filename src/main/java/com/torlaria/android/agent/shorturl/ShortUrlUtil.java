/*
 * Each instance serves a single request: execute starts a new thread per call, and the interface
 * field is read only when the posted runnable runs on the main looper, so a null listener drops
 * the result without notice.
 */
package com.torlaria.android.agent.shorturl;

import android.os.Handler;
import android.os.Looper;

import com.torlaria.gs.message.resp.BaseRespMessage;
import com.torlaria.gs.message.resp.GetShortUrlResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.impl.GetShortUrlServiceImpl;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 向应用自己的服务器（{@link GetShortUrlServiceImpl}）申请长链接的短链接。请求在后台线程上进行，
 * 结果在 UI 线程上交给 {@link ShortUrlInterface}。服务器没有给出短链接时，结果中的短链接就是原来的
 * 长链接，所以总会回调。
 */
public class ShortUrlUtil {

	private static final Log log = LogFactory.getLog(ShortUrlUtil.class);

	private final String longUrl;

	private ShortUrlInterface shortUrlInterface;

	public ShortUrlUtil(String longUrl) {
		this.longUrl = longUrl;
	}

	public void setShortUrlInterface(ShortUrlInterface shortUrlInterface) {
		this.shortUrlInterface = shortUrlInterface;
	}

	/**
	 * 开始申请短链接。
	 */
	public void execute() {
		// The handler is bound to the main looper rather than the caller's, so execute may be
		// called from any thread and the callback still lands on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final UrlObject urlObject = new UrlObject(longUrl, requestShortUrl());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (shortUrlInterface != null) {
							shortUrlInterface.handleResult(ShortUrlUtil.this, urlObject);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 服务器给出的短链接，没有时返回长链接。
	 */
	private String requestShortUrl() {
		try {
			// No screen context here; the request is sent without one, as LoginService does.
			ProcessResult result = new GetShortUrlServiceImpl().getShortUrl(longUrl, null);
			// Three checks must all pass: a non-null result with CODE_SUC, a GetShortUrlResult
			// value, and a success result code with a non-blank short link; any miss, or any
			// exception, falls through to returning longUrl.
			if (result != null && ProcessResult.CODE_SUC == result.getCode() && result.getValue() instanceof GetShortUrlResult) {
				GetShortUrlResult r = (GetShortUrlResult) result.getValue();
				String shortUrl = r.getUrl_short();
				if (BaseRespMessage.ResultCode.Suc.code == r.getResultCode() && shortUrl != null
						&& shortUrl.trim().length() > 0) {
					return shortUrl;
				}
			}
		} catch (Exception e) {
			log.error("获取短链接异常！", e);
		}
		return longUrl;
	}
}
