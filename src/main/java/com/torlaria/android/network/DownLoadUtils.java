/*
 * Remembers downloaded audio per URL in an in-memory map that lives as long as the singleton, so
 * the same URL is fetched once per process. Single downloads report back through the listener,
 * while batch downloads only fill the map and notify nobody.
 */
package com.torlaria.android.network;

import android.content.Context;

import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.util.AudioDownloadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频下载：每个 url 只下载一次（下载由 {@link AudioDownloadUtil} 完成，文件存到 SD 卡的
 * gaoshou/voice 目录），并记住 url 对应的本地文件。回调在 UI 线程上进行，本类只应在 UI 线程上使用。
 */
public class DownLoadUtils {

	private static DownLoadUtils instance;

	private final Context context;

	/** url -> 本地文件路径 */
	private final Map<String, String> filePaths = new HashMap<String, String>();

	private DownLoadUtils(Context context) {
		this.context = context;
	}

	public static synchronized DownLoadUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 下载 url，完成后回调 listener（已经下载过则立即回调）。下载失败时不回调。
	 */
	public void download(final String url, final DownloadCompeleteListener listener) {
		// A cache hit calls the listener synchronously, before download returns, while a miss
		// calls it later; callers must handle both orders.
		String path = filePaths.get(url);
		if (path != null) {
			if (listener != null) {
				listener.onCompelete(url, path);
			}
			return;
		}
		AudioDownloadUtil util = new AudioDownloadUtil(context, new String[] { url }, GsCommon.download_Type.MUSIC);
		util.setOnDownloadedCompleteListener(new AudioDownloadUtil.OnDownloadedCompleteListener() {
			@Override
			public void OnDownloadedCompleteListener(String filePath) {
				// The map is filled before the listener runs, so getFilePath already returns the
				// path inside the listener.
				filePaths.put(url, filePath);
				if (listener != null) {
					listener.onCompelete(url, filePath);
				}
			}
		});
		util.getDownloadedFilePath();
	}

	/**
	 * 预先下载列表中还没有下载过的 url，空字符串（没有音频）跳过。
	 */
	public void download(List<String> urls) {
		final String[] toLoad = new String[urls.size()];
		boolean any = false;
		for (int i = 0; i < toLoad.length; i++) {
			String url = urls.get(i);
			if (url == null || url.length() == 0 || filePaths.containsKey(url)) {
				// Skipped entries stay as empty strings instead of being removed, so index i of
				// toLoad still matches index i of util.filepath in the callback.
				toLoad[i] = "";
			} else {
				toLoad[i] = url;
				any = true;
			}
		}
		if (!any) {
			return;
		}
		final AudioDownloadUtil util = new AudioDownloadUtil(context, toLoad, GsCommon.download_Type.MUSIC);
		util.setOnDownloadedCompleteListener(new AudioDownloadUtil.OnDownloadedCompleteListener() {
			@Override
			public void OnDownloadedCompleteListener(String firstPath) {
				for (int i = 0; i < toLoad.length; i++) {
					// Only entries that were requested and came back with a non-empty path are
					// stored, e.g. toLoad ["", "a.mp3"] stores just the result at index 1.
					if (toLoad[i].length() > 0 && util.filepath[i] != null && util.filepath[i].length() > 0) {
						filePaths.put(toLoad[i], util.filepath[i]);
					}
				}
			}
		});
		util.getDownloadedFilePath();
	}

	/**
	 * url 对应的本地文件路径，还没有下载完成时返回 null。
	 */
	public String getFilePath(String url) {
		return filePaths.get(url);
	}

	/**
	 * 下载完成的回调。
	 */
	public interface DownloadCompeleteListener {
		void onCompelete(String url, String filePath);
	}
}
