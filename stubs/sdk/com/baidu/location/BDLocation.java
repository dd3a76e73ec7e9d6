/*
 * Stands in for com.baidu.location.BDLocation (Baidu location SDK): one location fix.
 */
package com.baidu.location;

public class BDLocation {

	/** Location type of a satellite fix. */
	public static final int TypeGpsLocation = 61;

	private double latitude;
	private double longitude;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
