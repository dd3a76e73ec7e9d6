/*
 * Stands in for cn.sharesdk.evernote.Evernote (ShareSDK's Evernote platform), used for sharing only.
 */
package cn.sharesdk.evernote;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Evernote extends Platform {

	public static final String NAME = "Evernote";

	public Evernote(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
