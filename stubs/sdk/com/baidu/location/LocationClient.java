/*
 * Stands in for com.baidu.location.LocationClient (Baidu location SDK). Plain stand-in for the
 * device's position: while started, start() and requestLocation() hand the registered listeners a
 * fix, posted on the main looper like the SDK's callback. The fix is read from the Java system
 * properties gs.location.latitude / gs.location.longitude; without them it is the centre of
 * Beijing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LATITUDE_PROPERTY = "gs.location.latitude";
	public static final String LONGITUDE_PROPERTY = "gs.location.longitude";
	private static final String DEFAULT_LATITUDE = "39.9087";
	private static final String DEFAULT_LONGITUDE = "116.3975";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// Only kept: with a scan span of 1000 ms or more the SDK repeats locations at that
		// interval, while here only start and requestLocation post one.
		this.option = option;
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		postFix();
		return 0;
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A client stopped after the request, e.g. by the first fix, delivers no more.
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLatitude(Double.parseDouble(System.getProperty(LATITUDE_PROPERTY, DEFAULT_LATITUDE)));
				location.setLongitude(Double.parseDouble(System.getProperty(LONGITUDE_PROPERTY, DEFAULT_LONGITUDE)));
				location.setLocType(BDLocation.TypeGpsLocation);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
