/*
 * Logs every broadcast and shows a toast, and on a connectivity change posts a status-bar
 * notification built from a fixed JSON payload. The payload is parsed into PayLoad. Its text
 * becomes the ticker and body, and its type code selects, through InformType, the activity the
 * notification opens. Without a known type, the top running task decides: outside the app's
 * package the notification opens login, otherwise it carries an empty intent. Notification ids
 * fall in 0 to 4, so a new notification can replace an earlier one with the same id.
 */
package test.torlaria.gs;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.LoginActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.model.PayLoad;

import java.util.List;
import java.util.Random;

/**
 * 网络状态监听
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	String TAG = "NetworkConnectChangedReceiver";
	
	private Random random = new Random();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "network action " + intent.getAction());
		Toast.makeText(context, " 收到广播", Toast.LENGTH_SHORT).show();
		// The type is 1, which getType maps to USER_PAGE, so tapping opens
		// NewMyInfoFragmentActivity with the payload's userid "89" as the userId extra.
		String payLoad="{\"text\":\"精彩秘籍啊啊\",\"type\":1,\"userid\":\"89\",\"workid\":\"66\"}";
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			firePayload(context, payLoad);//创建显示到通知栏
		}
	}
	private void firePayload(Context context, String payLoad) {
		NotificationManager updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//获取到推送消息
		PayLoad load = JSON.parseObject(payLoad, PayLoad.class);
		// If parsing yields null, the raw JSON string stays as the displayed text, and getIntent
		// falls back to the task-based choice.
		if( load != null )
			payLoad = load.getText();

		Notification updateNotification = new Notification();
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		updateNotification.defaults |= Notification.DEFAULT_LIGHTS;
		updateNotification.defaults |= Notification.DEFAULT_VIBRATE;
		updateNotification.icon = R.drawable.ic_launcher;
		updateNotification.tickerText = payLoad;
		updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The LED blinks green at 500 ms on and 500 ms off. The FLAG_SHOW_LIGHTS bit set below
		// turns this on.
		updateNotification.ledARGB =  0xFF00FF00;
		updateNotification.ledOffMS =  500;
		updateNotification.ledOnMS =  500;
		updateNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		//获取任务栈
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched; cinfo is null when no running task is returned.
		List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
		RunningTaskInfo cinfo = runningTaskInfo.isEmpty() ? null : runningTaskInfo.get(0);

		//通过任务栈的信息， 获取那个activity。
		Intent updateIntent = getIntent(context, load, cinfo);
		// With request code 0 and FLAG_UPDATE_CURRENT, notifications aimed at the same activity
		// share one PendingIntent, and its extras are replaced by the latest ones.
		PendingIntent updatePendingIntent = PendingIntent.getActivity(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateNotification.setLatestEventInfo(context, "推送通知",payLoad, updatePendingIntent);
		// nextInt(5) yields 0 to 4.
		updateNotificationManager.notify(random.nextInt(5), updateNotification);
	}

	/**
	 * Returns a non-null intent on every path, as each branch assigns one.
	 */
	private Intent getIntent(Context context, PayLoad load, RunningTaskInfo cinfo) {
		Intent updateIntent = null;

		InformType type = null;
		if( load != null ){
			type = InformType.getType(load.getType());
		}

		if( type != null ){
			updateIntent = new Intent(context, type.clz);
			switch (type) {
				case PRIMARY_LETTER:
					updateIntent.putExtra("userId", load.getUserid());
					break;
				case USER_PAGE:
					updateIntent.putExtra("userId", load.getUserid());
					break;
				case WORK_PREVIEW:
					updateIntent.putExtra("com.torlaria.gs.common.intent.current.work.id", load.getWorkid());
					break;
			}
		} else {
			//不是通过推送回来的，则开始第一个界面。
			if( cinfo == null || !"com.torlaria.gs".equals(cinfo.topActivity.getPackageName()) ){
				updateIntent = new Intent(context, LoginActivity.class);
			} else {
				// This intent names no component, so the notification opens no particular screen.
				updateIntent = new Intent();
			}
		}
		return updateIntent;
	}

	/**
	 * Maps push type codes to target activities: 1 is the user page, 2 the private letter and 3
	 * the work preview.
	 */
	public enum InformType{
		PRIMARY_LETTER(2, PrivateMessageActivity.class),
		USER_PAGE(1, NewMyInfoFragmentActivity.class),
		WORK_PREVIEW(3, CoursePreviewActivity.class);

		public final int type;
		public final Class<?> clz;

		private InformType(int type, Class<?> clz) {
			this.type = type;
			this.clz = clz;
		}

		/**
		 * A linear search over the constants. Codes such as 0 or 4 return null, which sends
		 * getIntent into its fallback branch.
		 */
		public static InformType getType(int type){
			for( InformType it: values() ){
				if( it.type == type )
					return it;
			}
			return null;
		}
	}
}
