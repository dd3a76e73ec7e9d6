/*
 * An Application subclass that sets up process-wide state at start and then serves as a static
 * holder for it. onCreate first loads device, user, parameter and location data from preferences.
 * It then installs the crash handler, starts the upload service, opens the database helper and
 * registers a broadcast receiver. Next it ties the work status list to database updates and starts
 * push only for a logged-in user. Last, it initializes analytics and the image loader. Static
 * helpers read and write two preference files and a map of one-shot parameters.
 */
package com.torlaria.gs.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.torlaria.android.bean.DeviceInfo;
import com.torlaria.gs.common.CustomArrayList;
import com.torlaria.gs.common.GsCommon;
import com.torlaria.gs.database.sqlite.TorlariaDBHelper;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.model.parameter.AppParameter;
import com.torlaria.gs.push.PushService;
import com.torlaria.gs.service.impl.UploadServiceImpl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("NewApi")
public class AppContext extends Application {	
	public static TorlariaDBHelper mTorlariaHelper ;
	public static boolean isUploading = false;//是否正在上传
	public static boolean NormalStart = false; //是否是正常从桌面启动的
	public static BDLocation location;
	public static DeviceInfo deviceInfo; 
	public static UserInfo user ; 
	public static String versionCode;
	public static CustomArrayList work_status;
	public static final String KEY_CREATE_WORK_BACK = "CREATE_BACK";
	public static final String TOURIST_USERID = "-1"; 
	public static boolean isReleaseFragment = true;
	/**
	 * Filled from the "lon" and "lat" preference strings at start. They stay 0.0 if nothing
	 * parses.
	 */
	private static double Longitude;
	private static double Latitude;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
	public NotificationReceiver receiver = new NotificationReceiver(this);
	/**占位方法 */
	public static void addActivity( Activity ac ){
	    
	}
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
	
		// Must run first, because hasLoginUserid below depends on the user loaded here.
		initApp(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());	
		IntentFilter intentFilter = new IntentFilter() ;
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction("com.torlaria.gs.action.upload.suc");  //上传成功
		intentFilter.addAction("com.torlaria.gs.action.upload.fail");  //上传失败
		intentFilter.addAction("com.torlaria.gs.action.uploading");  //正在上传
		intentFilter.addAction("com.torlaria.gs.action.new.fan");  
		{
			try{
				// Stored as a string. If the package lookup fails, it stays null.
				AppContext.versionCode = String.valueOf(this.getPackageManager().getPackageInfo("com.torlaria.gs", 0).versionCode);
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
		}
		Intent intent = new Intent( this , UploadServiceImpl.class );
		intent.setAction("com.torlaria.gs.intent.action.upload");
		startService(intent);
		// Created before the status listener below, which calls into it.
		mTorlariaHelper = new TorlariaDBHelper(this.getApplicationContext());
		this.getApplicationContext().registerReceiver(receiver, intentFilter);
		work_status = CustomArrayList.getInstance(getApplicationContext());
		work_status.setListChangeListener(new CustomArrayList.listChangeListener(){

			@Override
			public void updateDB() {
				// When a first entry exists, entry 0 gets status "4" and every later entry gets
				// "5". For example, three entries give 4, 5, 5.
				if(work_status.get(0) != null){
					for(int i = 0; i<work_status.size(); i++){
						if ( i == 0 ){
							mTorlariaHelper.UpdateStatusInWorkInfoTable(work_status.get(0).workid, "4");
						}else{
							mTorlariaHelper.UpdateStatusInWorkInfoTable(work_status.get(i).workid, "5");
						}
					}
					// A one-shot flag: getParameter removes it, so only the first reader sees 1.
					AppContext.setParameter("newDraft", 1);
				}
				
			}
			
		});
		
		if(hasLoginUserid())
			PushService.initPush(this);
		MobclickAgent.updateOnlineConfig(this); // 友盟初始化
		MobclickAgent.openActivityDurationTrack(false);
		// ImageLoader must be initialized before any displayImage call.
		AppContext.initImageLoader(getApplicationContext());
		

	}
	
	public static void initImageLoader(Context context) {
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the newest requests are
		// served first. Only one size per image is kept in memory, and disk cache files are named
		// by the MD5 of the URI.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("AppContext", "on  low memory , release cache ");
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the image memory cache is dropped. The disk cache and other static state remain.
        imageLoader.clearMemoryCache();
    }
	
	public final static int DEFAULT_PAGE_SIZE = 50;  //默认数据获取数量
	public final static int pageSize = 50;  //默认数据获取数量
	
	
	public static int getPageSize(){
		// Returns the same value as DEFAULT_PAGE_SIZE.
		return pageSize;
	}
	private static void initApp(Context ctx) {
		// 初始化设备信息
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
		// Device info comes from preferences. It is gathered from the device and saved only when
		// none is stored.
		deviceInfo = DeviceInfo.getInstanceFromSp(sp);
		if(deviceInfo == null) {
			deviceInfo = DeviceInfo.obtainInfoAndSaveToSp(ctx, sp);
		}
		// The SD card flag is recomputed on every start rather than taken from the stored info.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deviceInfo.setSdcard(true);
		} else {
			deviceInfo.setSdcard(false);
		}
		user = getUser(ctx);
		setAppParameter(AppParameter.getInstanceFromSp(ctx));
		getLocationDate(ctx);
	}
	private static void getLocationDate(Context ctx){
		try{
			SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
			// Each parse stands alone, in order. If "lat" fails after "lon" succeeds, the
			// longitude is kept and the latitude keeps its earlier value.
			setLongitude(Double.parseDouble(sp.getString("lon", "0")));
			setLatitude(Double.parseDouble(sp.getString("lat", "0")));
		}catch(Exception e){
			
		}
	}
	
	public static void clearUser(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
		// Clears every key in this file, including location, DynamicTime and any setSpValue
		// entries, not only user data.
		sp.edit().clear().commit();
	}

	public static void updateUserIcon( Context ctx ,String userIconUrl ){
		user.updateUserIcon(ctx, userIconUrl);
	}
	
	public static void updateUserTips( Context ctx , String key , Boolean value){
		SharedPreferences sp = ctx.getSharedPreferences("app_tips_key",Context.MODE_PRIVATE);
		sp.edit().putBoolean(key,value).commit();
	}

	public static Boolean getUserTips(Context ctx , String key) {
		SharedPreferences sp = ctx.getSharedPreferences("app_tips_key",Context.MODE_PRIVATE);
		// A tip that was never stored reads as false.
		return sp.getBoolean(key, false);
	}

	
	public static void setSpValue( Context context , String key, String value ){
		SharedPreferences sp = context.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	public static String getSpValue( Context context , String key ){
		SharedPreferences sp = context.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
		// Returns null when the key was never set.
		return sp.getString(key, null);
	}
	
	/**
	 * Backed by ConcurrentHashMap, which throws NullPointerException on a null key or value.
	 * addCache skips null content, but setParameter passes it straight through.
	 */
	private final static ConcurrentHashMap<String, Object> cMap = new ConcurrentHashMap<String, Object>();
	
	public static Object getParameter( String key ){
		// Reading removes the entry, so each value is handed out once and a second read returns
		// null.
		return cMap.remove( key );
	}
	
	public static void setParameter( String key, Object value){
		cMap.put(key, value);
	}
	
	public void addCache( String key ,Object content ){
		if( content != null )
			cMap.put(key, content);
	}
	
	public Object getCache( String key ){
		return cMap.remove( key );
	}

	/** 是否通过创建内容而重新启动 */
	private boolean startResultThroughCreateWork = false;

	public boolean getCreateWorkResultFlag(){
		return startResultThroughCreateWork ;
	}
	
	public void setCreateWorkResultFlag( boolean flag ){
		this.startResultThroughCreateWork = flag ;
	}
	
	
	public static double getLongitude() {
		return Longitude;
	}

	public static void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public static double getLatitude() {
		return Latitude;
	}

	public static void setLatitude(double latitude) {
		Latitude = latitude;
	}
	
	public static int getUsertype() {
		return user.getUsertype();
	}
	
	public static boolean hasLoginUserid(){
		// True only for a non-null user whose id is non-blank and is not the tourist id "-1".
		return user!=null && user.getUserid() != null && user.getUserid().trim().length() != 0 && !TOURIST_USERID.equals( user.getUserid() );
	}
	
	public static String getLoginUserId (){
		// Returns the tourist id when there is no user object. Otherwise it returns the stored id,
		// which may be null.
		return user==null? TOURIST_USERID : user.getUserid();
	}
	
	public static void emptyLoginUserid(){
		user.setUserid(AppContext.TOURIST_USERID);
	}
	
	public static String getOpenId(){
		return user==null? "" : user.openId;
	}
	
	/**
	 * 获取上次保存的动态时间
	 */
	public static long getLastDynamicTime(Context ctx ){
	    SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
	    // Defaults to 0 when no time has been saved.
	    long time = sp.getLong("DynamicTime", 0);
	    System.out.println("获取 the time is " + time);
	    return time;
	}
	
	/**
	 * 保存动态时间
	 * @param dynamicTime
	 */
	public static void setLastDynamicTime( Context ctx , long dynamicTime ){
	    SharedPreferences sp = ctx.getSharedPreferences("app_gaoshou_key",Context.MODE_PRIVATE);
	    sp.edit().putLong("DynamicTime", dynamicTime).commit();
	}
	
	public static void clearUserId(Context context){
		user.clearUserId(context);
	}

	public static void setUserBoundStatus(Boolean boundStatus, Context context){
		user.setUserBoundStatus(boundStatus, context);
	}
	
	public static UserInfo getUser(Context ctx) {
		// Loaded lazily once, and later calls return the same object until user is reassigned.
		if(user == null) {
			user = UserInfo.getInstanceFromSp(ctx);
		}
		return user;
	}
	
	private static AppParameter appParameter; 
	
	public static AppParameter getAppParameter(){
		// When no parameter is set, each call builds a fresh default, so changes made to it are
		// not kept.
		return appParameter == null ? new AppParameter() : appParameter;
	}

	public static void setAppParameter(AppParameter param){
		appParameter = param;
	}
	
}
