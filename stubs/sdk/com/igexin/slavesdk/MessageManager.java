/*
 * Stands in for com.igexin.slavesdk.MessageManager (Getui push SDK). Plain stand-in: initialize
 * marks the push client as running, gives it a client id (kept per install in preferences) and,
 * as the SDK does, hands that id to the app's receiver (push.PushService) in a broadcast with the
 * extras action=10002 and clientid, delivered to a new receiver each time as on a device (a plain
 * sendBroadcast here reaches the one receiver that Robolectric keeps); setTag keeps the tags. It
 * connects nowhere, so no message (action 10001) is delivered unless a test hands the receiver a
 * broadcast itself.
 */
package com.igexin.slavesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.aidl.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MessageManager {

	private static final String PREFS = "igexin_client";
	private static final String KEY_CLIENT_ID = "clientid";
	/** The action the app's manifest registers its push receiver for. */
	private static final String ACTION = "com.igexin.sdk.action.torlaria";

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
			// A random 32-hex-digit id made on the device; Getui's client id is assigned by its
			// server when the client registers.
			sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
		initialized = true;
		final Context app = context.getApplicationContext();
		final Intent intent = new Intent(ACTION).setPackage(app.getPackageName()).putExtra("action", 10002)
				.putExtra("clientid", getClientid(app));
		// Delivered as the device delivers to a receiver the manifest declares: later, on the main
		// thread, to a new receiver each time.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
					try {
						((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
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
		// Only kept in this list, which nothing here reads back; Getui sends the tags to its
		// server so that pushes can target them.
		tags.clear();
		for (Tag tag : tagArray) {
			if (tag != null) {
				tags.add(tag.getName());
			}
		}
		return 0;
	}
}
