/*
 * Checks whether the GPS provider is on and shows a dialog that either opens the system location
 * settings or saves a preference so that the prompt is not shown again.
 */
package com.torlaria.gs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.torlaria.gs.common.Constants;

/**
 * GPS state and the prompt to turn it on.
 */
public class LocationUtil {

	/** GPS是否已打开 */
	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as GPS off rather than throwing.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Asks the user to turn GPS on and opens the location settings if they agree. "不再提示" stores
	 * Constants.KEY_OPEN_GPS = false in the app preferences, which stops the prompt.
	 */
	public static void openGpsSetting(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("打开GPS可以更准确地找到附近的高手")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						activity.startActivity(intent);
					}
				})
				.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes the preference synchronously before the dialog closes; the
						// dialog itself never reads this key.
						activity.getSharedPreferences(Constants.APP_GAOSHOU_KEY, Context.MODE_PRIVATE)
								.edit().putBoolean(Constants.KEY_OPEN_GPS, false).commit();
					}
				})
				.create().show();
	}
}
