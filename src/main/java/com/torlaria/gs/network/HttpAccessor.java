/*
 * Sends a message to the app server as one multipart POST and returns the reply text, optionally
 * parsed into a requested class. The string call fills in the login user id, serializes the
 * message with fastjson, writes a json part followed by one part per local file in message.files,
 * checks for HTTP 200 and reads the whole body as UTF-8. The typed call builds on it, so network,
 * status and parse failures all reach callers as HttpException.
 */
package com.torlaria.gs.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.exception.HttpException;
import com.torlaria.gs.message.BaseMessage;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 通过 HTTP 访问应用服务器：消息以 multipart/form-data POST 发送，"json" 部分是消息对象的 JSON
 * （含 msgCode 和 loginuserid），消息 files 中的每个本地文件作为同名的文件部分一起上传；
 * 应答体是 JSON，解析成调用方要求的类。须在非 UI 线程调用。
 * 服务器地址取系统属性 gs.server.url，缺省为 http://localhost:8080/。
 */
public class HttpAccessor implements NetworkAccessor {

	private static final Log log = LogFactory.getLog(HttpAccessor.class);

	public static final String SERVER_URL_PROPERTY = "gs.server.url";

	public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

	private static final int CONNECT_TIMEOUT = 15 * 1000;

	private static final int READ_TIMEOUT = 60 * 1000;

	private static final String LINE_END = "\r\n";

	private static final String CHARSET = "UTF-8";

	public HttpAccessor(Context context) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T call(BaseMessage message, Class<?> type) throws HttpException {
		String body = call(message);
		Object result;
		try {
			result = JSON.parseObject(body, type);
		} catch (RuntimeException e) {
			// A reply that is not valid JSON for type ends up here, and the message code goes into
			// the exception text so the failing request can be identified.
			throw new HttpException("无法解析应答：" + message.getMsgCode(), e);
		}
		// A body that parses to null is reported as an error, so the typed call never returns
		// null.
		if (result == null) {
			throw new HttpException("空应答：" + message.getMsgCode());
		}
		return (T) result;
	}

	@Override
	public String call(BaseMessage message) throws HttpException {
		// The id is filled in only when the caller left it null, so a message that already names a
		// login user keeps it.
		if (message.getLoginuserid() == null) {
			message.setLoginuserid(AppContext.getLoginUserId());
		}
		String json = JSON.toJSONString(message);
		if (log.isDebugEnabled()) {
			log.debug("请求 " + json + " 文件 " + message.files);
		}
		// The boundary includes the current time, so it changes with each request; it must not
		// appear inside the json text or the file bytes.
		String boundary = "----gs" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getServerUrl()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// A chunk length of 0 selects the default chunk size, so the body streams out without
			// its total length being known up front and files are not buffered whole.
			conn.setChunkedStreamingMode(0);

			OutputStream out = conn.getOutputStream();
			try {
				writeText(out, "--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"json\"" + LINE_END
						+ "Content-Type: application/json; charset=" + CHARSET + LINE_END + LINE_END);
				writeText(out, json);
				writeText(out, LINE_END);
				for (Map.Entry<String, String> entry : message.files.entrySet()) {
					String path = entry.getValue();
					// Entries with a null or empty path are skipped, so a message can leave a file
					// slot unset without sending an empty part.
					if (path == null || path.length() == 0) {
						continue;
					}
					File file = new File(path);
					writeText(out, "--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					writeText(out, LINE_END);
				}
				writeText(out, "--" + boundary + "--" + LINE_END);
				out.flush();
			} finally {
				out.close();
			}

			// Reading the status completes the request. Any status other than 200, including other
			// 2xx codes, is treated as a failure and the body is not read.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpException("服务器返回 HTTP " + status + "：" + message.getMsgCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			String text = new String(body.toByteArray(), CHARSET);
			if (log.isDebugEnabled()) {
				log.debug("应答 " + message.getMsgCode() + " " + text);
			}
			return text;
		} catch (IOException e) {
			throw new HttpException("网络请求失败：" + message.getMsgCode(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String getServerUrl() {
		return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
	}

	private static void writeText(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB blocks until read returns -1. Neither stream is closed here; the callers
		// close them.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
