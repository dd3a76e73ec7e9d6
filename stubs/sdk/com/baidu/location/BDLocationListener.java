/*
 * Stands in for com.baidu.location.BDLocationListener (Baidu location SDK): receives fixes from a
 * LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
