/*
 * Keys are prefixed with "cache_" so entries stay apart from other values in the shared preference
 * file; a value must be read back with a class that can parse its JSON, or get returns null.
 */
package com.torlaria.android.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.common.Constants;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * 持久化的对象缓存（应用重启后仍在）：对象以 JSON 保存在 SharedPreferences "app_gaoshou_key" 中，
 * 退出登录清空该文件时缓存随之清除。
 */
public class CachePersistencer {

	private static final Log log = LogFactory.getLog(CachePersistencer.class);

	private static final String KEY_PREFIX = "cache_";

	/**
	 * 读取 key 对应的对象，没有或无法解析时返回 null。
	 */
	public static <T> T get(Context ctx, String key, Class<T> type) {
		String json = getSp(ctx).getString(KEY_PREFIX + key, null);
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, type);
		} catch (Exception e) {
			log.error("读取缓存 " + key + " 异常", e);
			return null;
		}
	}

	/**
	 * 保存 value（以 JSON 形式）到 key 下，覆盖原来的值。
	 */
	public static void put(Context ctx, String key, Object value) {
		// commit is synchronous, so the value is written before put returns; an exception from
		// JSON serialization reaches the caller, unlike in get.
		getSp(ctx).edit().putString(KEY_PREFIX + key, JSON.toJSONString(value)).commit();
	}

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(Constants.APP_GAOSHOU_KEY, Context.MODE_PRIVATE);
	}
}
