/*
 * Wraps a Baidu LocationClient behind one lazily created shared instance. getLocationManager
 * builds it with the first context passed. requestLocation checks that the GPS provider is on,
 * then configures and starts the client. The inner listener takes the first non-null fix: it
 * writes longitude and latitude to the app_gaoshou_key preferences, copies the fix into
 * AppContext's static fields and stops the client, so each request ends after one handled fix.
 * When GPS is off, nothing is requested and only the "GPS" preference flag is cleared.
 */
package com.torlaria.gs.location;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torlaria.gs.app.AppContext;

 public class XLocationManager extends Application{
	
	/**
	 * Shared instance, created on the first getLocationManager call; later calls reuse it whatever
	 * context they pass.
	 */
	private static  XLocationManager  sLocationManager = null;
	private LocationClient mLocationClient = null ; 
	private Context ctx;
	private BDLocation mlocation;
	

	
	private  XLocationManager( Context ctx ){
		
		this.ctx = ctx ;
		mLocationClient = new LocationClient (ctx);
		// The listener is registered before any request, so the first fix reaching this client
		// goes to onReceiveLocation.
		mLocationClient.registerLocationListener(new  MyLocationListenner() );
	}
	
	public static XLocationManager getLocationManager(Context ctx  ){
		// The context from the first call stays with the instance for its whole life; contexts
		// from later calls are ignored.
		if( sLocationManager == null )sLocationManager = new XLocationManager (ctx) ;	
		return sLocationManager ;
	}
	
	
	@Override
	public void onCreate() {
		// Builds a new client from ctx and registers a new listener, replacing whichever client
		// the constructor made.
		mLocationClient = new LocationClient(ctx);
		mLocationClient.registerLocationListener( new MyLocationListenner() );
		super.onCreate();
	}




	public  void requestLocation() {
		 LocationManager lManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	    // With the GPS provider off, no location is requested at all.
	    if (!lManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	
	    	SharedPreferences  sp = ctx.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
	      // The flag defaults to true and is written false the first time GPS is found off; after
	      // that this branch only reads it.
	      boolean show = sp.getBoolean("GPS", true);
	      if (show) {
	    	  
	    	  SharedPreferences.Editor edit = sp.edit();
	    	  edit.putBoolean("GPS", false);
	    	  edit.commit();
	    	 }
	    } else {
	    	
	      LocationClientOption option = new LocationClientOption ();
	      option.setOpenGps(true);
	      option.setCoorType("bd09ll");
	      option.setServiceName("com.baidu.location.service_v2.9");
	      option.setPoiExtraInfo(false);
	      option.setAddrType("all");
	      // A 3000 scan span asks for repeated updates, but the listener stops the client after
	      // the first non-null fix.
	      option.setScanSpan(3000);
	      option.setPriority(1);
	      option.setPoiNumber(10);
	      option.disableCache(true);
	      option.setPoiDistance(1000);
	      mLocationClient.setLocOption(option);
	      // The client is started before the single requestLocation is issued on it.
	      mLocationClient.start();
	      mLocationClient.requestLocation();
	    }
	  }

	
	
	public BDLocation getLocation(){
		
		return mlocation ;
	}
	
	public  class  MyLocationListenner implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running.
			if( location != null ){
				
				 persisit ( location.getLongitude() , location.getLatitude() );
				 AppContext.location = location ;
				 AppContext.setLatitude(location.getLatitude());
				 AppContext.setLongitude(location.getLongitude());
				 
				 
				 System.out.println("baidu:"+location.getLatitude()+" Longitude :"+location.getLongitude()+ "getLocType:"+location.getLocType());
				 // Stopping here limits each requestLocation to one handled fix; the next request
				 // restarts the client.
				 mLocationClient.stop() ;
			}
			
		}
		@Override
		public void onReceivePoi(BDLocation arg0) {
			
		}
		
	}

	/**
	 * Stores both coordinates as strings under "lon" and "lat" in the same file as the GPS flag,
	 * each committed by its own edit.
	 */
	private void persisit(double longitude, double latitude) {
		
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key", Context.MODE_PRIVATE);
		sp.edit().putString("lon", String.valueOf(longitude)).commit() ;
		sp.edit().putString("lat", String.valueOf(latitude)).commit();
	}

	
	
	

	
	
}
