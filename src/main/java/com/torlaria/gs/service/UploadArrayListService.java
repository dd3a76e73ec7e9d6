/*
 * Lazily creates one shared UploadArrayListService; the synchronized getter keeps concurrent first
 * calls from building two.
 */
package com.torlaria.gs.service;

import android.content.Context;

public class UploadArrayListService {
	
	private static UploadArrayListService	u_service; 
	
	public static synchronized UploadArrayListService getUploadService(Context _context) {
		
		if (u_service == null) {
			u_service = new UploadArrayListService();
		}
		
		return u_service;
	}

}
