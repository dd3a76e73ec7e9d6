package com.torlaria.gs.upvrersion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.logging.Log;

/**
 * Version check against the latest version the server reported at login (SysCode, kept in
 * AppParameter). A newer version is offered for download; with Global.isTip set, the user is also
 * told when the app is up to date.
 */
public class UpdateApplication {

	private static final Log log = LogFactory.getLog(UpdateApplication.class);

	public static void checkVersion(final Activity act) {
		final SysCode code = AppContext.getAppParameter().getSysCode();
		int latest = code == null ? 0 : code.getVersioncode();
		int current = parseVersion(AppContext.versionCode);
		log.info("当前版本 " + current + "，最新版本 " + latest);

		if (latest > current && !StringUtils.isEmpty(code.getUrl())) {
			new AlertDialog.Builder(act).setMessage("发现新版本，是否更新？")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Global.updateApkPath = code.getUrl();
							SharedPreferences preferences = act.getSharedPreferences("update", Context.MODE_PRIVATE);
							// A download already running is not started again.
							if (preferences.getInt("Downloaded", 0) == 0) {
								Intent intent = new Intent();
								intent.setClass(act, UpdateService.class);
								intent.putExtra("titleId", R.string.app_name);
								act.startService(intent);
							}
						}
					}).setNegativeButton("以后再说", null).create().show();
		} else if (Global.isTip) {
			HintDlgUtils.showPopUpNotice(act, act.getWindow().getDecorView(), "已是最新版本");
		}
	}

	/** Version number as an int; 0 when missing or not a number. */
	private static int parseVersion(String version) {
		if (StringUtils.isEmpty(version)) {
			return 0;
		}
		try {
			return Integer.parseInt(version.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
