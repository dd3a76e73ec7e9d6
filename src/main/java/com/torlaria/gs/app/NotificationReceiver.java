/*
 * Turns four app broadcasts into status-bar notifications: upload success, upload failure, upload
 * progress and a new-fan count. onReceive reads the Intent action, matches it against the
 * GsCommon.ACTION_* strings and builds a notification for that case. Any other action is ignored.
 * Each case posts under its own fixed id: 0 for success, 1 for failure, 2 for progress and 3 for
 * new fans. A repeat of the same case therefore replaces the earlier notification instead of
 * stacking. The progress notification at id 2 is removed when either a success or a failure
 * arrives.
 */
package com.torlaria.gs.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlaria.gs.R;
import com.torlaria.gs.common.GsCommon;

public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Context given at construction. Every branch uses it, not the Context passed to onReceive, to
	 * get the NotificationManager and to build the tap intents, so it must stay valid for as long
	 * as the receiver is registered.
	 */
	private Context context;
	
	public NotificationReceiver(Context context){
		this.context = context;
	}
	
	/**
	 * Expects a broadcast with a non-null action, because result.equals is called on it directly.
	 * An action that matches none of the four branches posts nothing.
	 */
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		System.out.println("收到上传通知了啊。。。。。。!!!!");
		String result=arg1.getAction();
		if(result.equals(GsCommon.ACTION_UPLOAD_SUCCESS)){
			System.out.println("action upload success!!!!!!!!");
			NotificationManager mNotificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence tickerText = "秘籍上传成功";
			int icon = R.drawable.ic_launcher;
		    CharSequence contentTitle = "秘籍上传成功";
		    CharSequence contentText = "秘籍上传成功";
		    Intent notificationIntent = new Intent(context.getApplicationContext(),getClass());
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    // Wrapped as the tap action of the notification. Request code 0 and flags 0 are the
		    // same in every branch, and FLAG_AUTO_CANCEL below dismisses the notification when it
		    // is tapped.
		    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);		
		    Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		    // Success and failure alert with the default sound and vibration. The progress branch
		    // leaves these out, so its repeated updates stay silent.
		    notification.defaults |= Notification.DEFAULT_SOUND;
		    notification.defaults |= Notification.DEFAULT_VIBRATE;	
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;	
		    notification.setLatestEventInfo(context.getApplicationContext(), contentTitle, contentText, contentIntent);
		    // Drops the progress notification (id 2), so the final result is not shown next to a
		    // stale percentage.
		    mNotificationManager.cancel(2);
		    mNotificationManager.notify(0, notification);
		}else if(result.equals(GsCommon.ACTION_UPLOAD_FAIL)){
			System.out.println("action upload fail!!!!!!!!");
			NotificationManager mNotificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence tickerText = "秘籍上传失败,已存至草稿箱";
			int icon = R.drawable.ic_launcher;
		    CharSequence contentTitle = "秘籍上传失败,已存至草稿箱";
		    CharSequence contentText = "秘籍上传失败,已存至草稿箱";
		    Intent notificationIntent = new Intent(context.getApplicationContext(),getClass());
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);		
		    Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		    notification.defaults |= Notification.DEFAULT_SOUND;
		    notification.defaults |= Notification.DEFAULT_VIBRATE;	
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;	
		    notification.setLatestEventInfo(context.getApplicationContext(), contentTitle, contentText, contentIntent);
		    mNotificationManager.cancel(2);
		    mNotificationManager.notify(1, notification);
		}else if(result.equals(GsCommon.ACTION_UPLOADING)){
			// Progress defaults to 0 when the extra is missing, and the (int) cast below
			// truncates, so 57.9 shows as 57%.
			double progress =arg1.getDoubleExtra("progress", 0);
			System.out.println("action upload uploading!!!!!!!!");
			NotificationManager mNotificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence tickerText = "秘籍上传中...";
			int icon = R.drawable.ic_launcher;
		    CharSequence contentTitle = "秘籍上传中...";
		    CharSequence contentText = "秘籍上传中..."+(int)progress+"%";
		    Intent notificationIntent = new Intent(context.getApplicationContext(),getClass());
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);		
		    Notification notification = new Notification(icon, tickerText, System.currentTimeMillis()); 
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    notification.setLatestEventInfo(context.getApplicationContext(), contentTitle, contentText, contentIntent);
		    // Posts under the same id 2 on every update, so each new percentage replaces the
		    // previous notification in place.
		    mNotificationManager.notify(2, notification);
		}else if(result.equals(GsCommon.ACTION_NEW_FAN)){
			System.out.println("action upload fail!!!!!!!!");
			NotificationManager mNotificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// -1 marks a missing extra, and in that case the branch posts nothing. Otherwise the
			// count goes into the ticker, title and text alike; for example, 3 gives a message
			// with 3 in it.
			Integer fanNumber =arg1.getIntExtra("new_fan_number", -1);
			if(fanNumber !=-1){
				CharSequence tickerText = "您有 "+fanNumber+" 个新的粉丝";
				int icon = R.drawable.ic_launcher;
			    CharSequence contentTitle = "您有 "+fanNumber+" 个新的粉丝";
			    CharSequence contentText = "您有 "+fanNumber+" 个新的粉丝";
			    Intent notificationIntent = new Intent(context.getApplicationContext(),getClass());
			    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);		
			    Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
			    notification.defaults |= Notification.DEFAULT_SOUND;
			    notification.defaults |= Notification.DEFAULT_VIBRATE;	
			    notification.flags |= Notification.FLAG_AUTO_CANCEL;	
			    notification.setLatestEventInfo(context.getApplicationContext(), contentTitle, contentText, contentIntent);
			    mNotificationManager.notify(3, notification);
			}
		}

	}

}
