/*
 * Stands in for com.igexin.slavesdk.MessageManager (Getui push SDK). Plain stand-in: initialize
 * marks the push client as running and gives it a client id (kept per install in preferences),
 * setTag keeps the tags. It connects nowhere, so nothing is delivered to the app's receiver
 * (push.PushService) unless a test hands it a broadcast itself.
 */
package com.igexin.slavesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.aidl.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageManager {

	private static final String PREFS = "igexin_client";
	private static final String KEY_CLIENT_ID = "clientid";

	private static MessageManager instance;

	private boolean initialized;
	private final List<String> tags = new ArrayList<String>();

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (sp.getString(KEY_CLIENT_ID, null) == null) {
			sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		initialized = true;
	}

	/** The client id, or null while the client was never initialised. */
	public String getClientid(Context context) {
		if (!initialized) {
			return null;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
	}

	/** Replaces the tags; empty array slots are skipped. Returns 0, the SDK's success code. */
	public int setTag(Context context, Tag[] tagArray) {
		tags.clear();
		for (Tag tag : tagArray) {
			if (tag != null) {
				tags.add(tag.getName());
			}
		}
		return 0;
	}
}
