/*
 * Keeps a registry of activities in two maps, one for creation-flow activities and one for all
 * others, each keyed by the activity's simple class name. It can finish every registered activity
 * except those that share the caller's class name. Registering a second activity of the same class
 * replaces the first.
 */
package com.torlaria.gs.app;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityStackManager {
    
    public static final int TYPE_DEFAULT = 0 ;
    public static final int TYPE_CREATE = 2 ;
    
    public static final String TAG = "ActivityStackManager";
    
    private static WeakHashMap<String, Activity> createHashMap = new WeakHashMap<String, Activity>();
    
    private static WeakHashMap<String, Activity> refrenceMap = new WeakHashMap<String, Activity>();
    
    /**
     * @param activity : 要登记的activity
     * @param type ： 是否为创建类型的activity
     */
    public static void addActivity ( Activity activity , int type ){
        // Only TYPE_CREATE goes to the creation map. TYPE_DEFAULT and any other value go to the
        // general map.
        if ( TYPE_CREATE == type ){
            createHashMap.put(activity.getClass().getSimpleName(), activity);
        }else{
            refrenceMap.put(activity.getClass().getSimpleName(), activity);
        }
    }
    
    /**
     * 结束除传入的activity之外的所有已登记的activity
     */
    public static void release ( Activity currentActivity ){
        String currentKey = currentActivity.getClass().getSimpleName();
        
        Iterator<Map.Entry<String, Activity>> iterator = refrenceMap.entrySet().iterator();
        
        while( iterator.hasNext() ){
            Map.Entry<String, Activity> next = iterator.next();
            // Matching is by simple class name, so any entry of the caller's class survives.
            // Finished entries are not removed from the map.
            if( !next.getKey().equals(currentKey)){
                next.getValue().finish();
                Log.e(TAG, "  发现activity = " + next.getKey() + " 并没有被释放，在stack manager中通过传入的activity ：" + currentKey + "  触发释放");
            }
        }
        
        // The creation map is walked the same way, after the general one.
        iterator = createHashMap.entrySet().iterator();
        
        while( iterator.hasNext() ){
            Map.Entry<String, Activity> next = iterator.next();
            if( !next.getKey().equals(currentKey)){
                next.getValue().finish();
                Log.e(TAG, "  发现创建相关的activity = " + next.getKey() + " 并没有被释放，在stack manager中通过传入的activity ：" + currentKey + "  触发释放");
            }
        }
    }

}
