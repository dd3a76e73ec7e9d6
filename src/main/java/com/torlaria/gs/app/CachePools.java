/*
 * A static, process-wide cache of objects by string key, held in a plain HashMap. Reads leave
 * entries in place, and putCache replaces any earlier value for the key.
 */
package com.torlaria.gs.app;

import java.util.HashMap;
import java.util.Map;

public class CachePools {
    
    public static enum CacheKey{
        UserTop("peoplechat");
        
        private CacheKey ( String key ){
            this.key = key ;
        }
        /**
         * The string used as this constant's cache key.
         */
        public final String key;
    }
    
    private final static Map<String, Object> cacheMap = new HashMap<String, Object>();
    
    public static Object getCacheDaata( String key ){
        return cacheMap.get(key);
    }
    
    public static void putCache ( String key , Object data ) {
        cacheMap.put(key, data);
    }

}
