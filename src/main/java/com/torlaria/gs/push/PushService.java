/*
 * Receives push SDK broadcasts, keyed by an integer "action" extra, and turns them into listener
 * callbacks, status-bar notifications, server registration of the client id, and tag updates. The
 * "psp" shared preferences hold state that the static helpers, the receiver and the async task all
 * read and write: the on/off switch, the last registered device token, and the version and channel
 * values last saved. A payload goes raw to every registered listener first. It is then parsed as
 * JSON when it has braces, and its type chooses the activity the notification opens. Registration
 * and deregistration run through modifyTask, which records or blanks the stored token on a 200
 * result.
 */
package com.torlaria.gs.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torlaria.gs.R;
import com.torlaria.gs.activity.CoursePreviewActivity;
import com.torlaria.gs.activity.PersonListActivity;
import com.torlaria.gs.activity.PrivateMessageActivity;
import com.torlaria.gs.activity.SplashActivity;
import com.torlaria.gs.activity.deprecated.OldPersonListActivity;
import com.torlaria.gs.activity.fragment.NewMyInfoFragmentActivity;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.model.PayLoad;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.service.PushStatService;
import com.torlaria.gs.service.impl.PushStatServicelmpl;
import com.igexin.sdk.aidl.Tag;
import com.igexin.slavesdk.MessageManager;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *
 * @description 推送设备注册
 */
public class PushService extends  BroadcastReceiver  {

    private static final String TAG = "PushService";
    /**
     * Name of the preferences file that every method here opens with mode 0 (private).
     */
    private static final String PUSH_SP_KEY = "psp";

    /**
     * Holds the client id last accepted by the server, so a repeated client id does not trigger
     * another registration.
     */
    private static final String KEY_DEVICETOKEN = "devicetoken";
    /**
     * Push on/off switch; reads default to true, so push counts as enabled until closePush writes
     * false.
     */
    private static final String KEY_OPEN = "open";

    /**
     * Version code saved by saveTag; setPushTag sends a version tag only when the current version
     * code differs from it.
     */
    private static final String KEY_TAG_VERSION = "tagver";
    /**
     * Channel saved by saveTag; setPushTag sends a channel tag only when the current channel
     * differs from it.
     */
    private static final String KEY_TAG_CHANNALNUM = "tagchan";

    /**
     * Used by modifyTask to report the open or closed push state for the logged-in user.
     */
    PushStatService pushStatService = new PushStatServicelmpl();

    /**
     * Set when a registration task starts and cleared when that task returns no result. Another
     * client id broadcast to this instance cannot start a second registration while this is set.
     */
    private boolean init = false;

    /**
     * Static, so listeners added through addPushLister are shared by every receiver instance.
     */
    private static final List<PushInterface> pushlisters = new ArrayList<PushInterface>();
    /**
     * Supplies the notification id, one of 0 to 4, so a new notification can replace an earlier
     * one that drew the same id.
     */
    private Random random = new Random();

    /**
     * 初始化推送
     */
    public static void initPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
        boolean isOpen = sp.getBoolean(KEY_OPEN, true);
        // The SDK is started only when push has not been switched off, matching the default of
        // true in isOpenPush.
        if(isOpen) {
            MessageManager.getInstance().initialize(context);
        }
    }

    /**
     * 是否打开了推送
     */
    public static boolean isOpenPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
        return sp.getBoolean(KEY_OPEN, true);
    }

    public void closePush(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
        Editor editor = sp.edit();
        String deviceToekn = sp.getString(KEY_DEVICETOKEN, null);
        // The token is read before it is cleared below, so the close task can still tell the
        // server which device to mark closed.
        if(deviceToekn != null) {
            new modifyTask(deviceToekn, modifyTask.STATE_CLOSE, context).execute();
        }
        editor.putBoolean(KEY_OPEN, false).commit();
        // Clears the token at once; a close that succeeds later writes an empty string to it, and
        // the differing client id then allows re-registration.
        editor.putString(KEY_DEVICETOKEN, null).commit();
    }

    public void openPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
        Editor editor = sp.edit();
        editor.putBoolean(KEY_OPEN, true).commit();
        // Does not register a token itself; registration happens when the SDK later broadcasts a
        // client id (action 10002).
        MessageManager.getInstance().initialize(context);//重新开启推送
    }
    public static void addPushLister(PushInterface pushInterface) {
        // The contains check uses equals, so adding the same listener twice keeps a single entry.
        if (!pushlisters.contains(pushInterface)) {
            pushlisters.add(pushInterface);
        }
    }

    private void firePayload(Context context, String payload) {
        // 回调推送消息
        // *************************定消息内容显示到调用者所在activity*****************
        for (PushInterface pi : pushlisters) {
            // Listeners get the raw payload string, before any JSON parsing, with null title and
            // context and a false flag.
            pi.onReceiveMessage(payload, null, null, false);
        }

        NotificationManager updateNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        PayLoad load = null;

        // 解析数据
        if (payload.contains("{") && payload.contains("}")) {
            load = JSON.parseObject(payload, PayLoad.class);
            if (load != null) {
                // The notification text becomes the PayLoad text, while load keeps the type and
                // ids for getIntent.
                payload = load.getText();
            }
        }

        Notification updateNotification = new Notification();

        // 默认只启用闪光，声音和震动按消息类型另行指定
        updateNotification.defaults = Notification.DEFAULT_LIGHTS;
        // 设置状态栏中的小图标（这里要注意，只能是在透明区域基础上的图案，不然就是白色方块。
        // 这就需要对应你的应用图案进行必要的设计。）
        updateNotification.icon = R.drawable.ic_launcher;
        // 设置显示的提示内容（如果当前状态栏空间足够，显示的就不只是图标了，还有你的文字说明）
        updateNotification.tickerText = payload;
        // 点击之后是否自动清除
        updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 设置闪光时显示什么颜色
        updateNotification.ledARGB = Color.GREEN;
        // The LED blinks 500 ms on and 500 ms off.
        updateNotification.ledOffMS = 500;
        updateNotification.ledOnMS = 500;
        // 设置状态指示灯
        updateNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top running task to tell whether this app is in front; it is null when the
        // list holds no task.
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        RunningTaskInfo cinfo = tasks.isEmpty() ? null : tasks.get(0);


        // getIntent may add sound and vibration to this notification's defaults, so it must run
        // before notify.
        Intent updateIntent = getIntent(context, load, cinfo, updateNotification);

        // The request code is the current time cast to int, so each notification gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of any match.
        PendingIntent updatePendingIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotification.setLatestEventInfo(context, "推送通知", payload,
                updatePendingIntent);

        /* 发起通知 */
        updateNotificationManager.notify(random.nextInt(5), updateNotification);
    }

    /**
     * 根据推送消息类型生成点击通知后打开的Intent
     */
    private Intent getIntent(Context context,
                             PayLoad load, RunningTaskInfo cinfo,
                             Notification updateNotification) {
        Intent updateIntent;
        InformType type = null;
        if (load != null) {
            // A type code with no matching InformType gives null and falls to the else branch
            // below.
            type = InformType.getType(load.getType());
        }
        if (type != null) {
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
                case LIKE:
                    // For the LIKE type, PersonListActivity is opened with the Like_List list type
                    // taken from OldPersonListActivity, together with the work id.
                    updateIntent.putExtra("type", OldPersonListActivity.TYPE.Like_List.type);
                    updateIntent.putExtra("workid", load.getWorkid());
                    break;
                default:
                    break;
            }
            // Only alerting types add sound and vibration. For example, PRIMARY_LETTER (2) rings
            // and vibrates, while LIKE (6) only flashes the LED.
            if (type.alert) {
                updateNotification.defaults |= Notification.DEFAULT_SOUND;
                updateNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        } else {
            // With no known message type, tapping opens the splash screen only when another app is
            // in front or no task is known; otherwise the empty Intent opens nothing new.
            if(cinfo == null || !"com.torlaria.gs".equals(cinfo.topActivity.getPackageName())) {
                updateIntent = new Intent(context, SplashActivity.class);
            }else {
                updateIntent = new Intent();
            }
        }
        return updateIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, " push onReceive() action=" + bundle.getInt("action"));
        // A missing "action" extra reads as 0 and so takes the saveTag branch.
        switch (bundle.getInt("action")) {
            case 0:
                // Action 0 saves the current version code and channel, which setPushTag later
                // compares against.
                saveTag(context);
                break;
            // 10001为服务下发透传消息
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    firePayload(context, data);
                    Log.d(TAG, "Got Payload:" + data);
                }
                break;
            // 10002为客户端Id
            case 10002:
                String cid = bundle.getString("clientid");
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
                String deviceToken = sp.getString(KEY_DEVICETOKEN, null);
                // Registers only when the client id differs from the stored token, a user is
                // logged in, and no registration is pending. For example, a stored "" after a
                // close, with a new id "abc", starts an open task.
                if((deviceToken == null || !deviceToken.equals(cid)) && AppContext.hasLoginUserid() && ! init) {
                    init = true;
                    new modifyTask(cid, modifyTask.STATE_OPEN, context).execute();
                }
                break;
            case 11000:
                // Action 11000 sends only the version or channel tags that have changed.
                setPushTag(context);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the version code and the UMENG_CHANNEL meta-data value. Any exception from the
     * lookups is logged before either value is written.
     */
    private void saveTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
        try {
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String umengChannel =info.metaData.get("UMENG_CHANNEL").toString();
            if(umengChannel == null)umengChannel = "9999";

            sp.edit().putInt(KEY_TAG_VERSION, version).commit();
            sp.edit().putString(KEY_TAG_CHANNALNUM, umengChannel).commit();
        }catch (Exception e) {
            Log.e(TAG, "保存tag失败!");
        }
    }

    /**
     * 设置tag
     */
    private void setPushTag(Context context) {
        try {
            List<Tag> tagList = new ArrayList<Tag>();
            SharedPreferences sp = context.getSharedPreferences(PUSH_SP_KEY, 0);
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int psver = sp.getInt(KEY_TAG_VERSION, -1);
            // A stored version of -1 means none was saved. For example, a stored 12 with a current
            // 13 adds the tag "13".
            if(psver < 0 || psver != version) {
                Tag t1=new Tag();
                t1.setName(version + "");
                tagList.add(t1);
            }
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String umengChannel =info.metaData.get("UMENG_CHANNEL").toString();
            if(umengChannel == null)umengChannel = "9999";
            String channelnum = sp.getString(KEY_TAG_CHANNALNUM, null);
            // A channel tag is added when no channel is stored or the stored one differs from the
            // manifest value.
            if(channelnum == null || !channelnum.equals(umengChannel)) {
                Tag t2=new Tag();
                t2.setName(umengChannel);
                tagList.add(t2);
            }

            if(! tagList.isEmpty()) {
                // toArray fills this two-slot array in list order; with only one tag, index 1 is
                // set to null.
                Tag[] tags = new Tag[2];
                int result = MessageManager.getInstance().setTag(context, tagList.toArray(tags));
                Log.i(TAG, "set push tag result : " + result);
            }
        }catch (Exception e) {

        }
    }

    /**
     * Inner task that reaches the outer pushStatService and init fields; doInBackground runs off
     * the main thread, and onPostExecute runs back on it.
     */
    private class modifyTask extends AsyncTask<Object, Void, ProcessResult> {
        /**
         * Passed to modifyStat as the state value; onPostExecute also uses it to choose whether to
         * store or blank the token.
         */
        public static final int STATE_CLOSE = 0;
        public static final int STATE_OPEN = 1;

        private String devicetoken;
        private int state;
        private Context context;

        public modifyTask(String devicetoken, int stat, Context context) {
            this.devicetoken = devicetoken;
            this.state = stat;
            this.context = context;
        }

        @Override
        protected ProcessResult doInBackground(Object... params) {
            ProcessResult result = null;
            try {
                // Any exception is printed and leaves result null, which onPostExecute treats as a
                // failure.
                result = pushStatService.modifyStat(AppContext.getLoginUserId(), devicetoken, state, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ProcessResult result) {
            if (result != null) {
                // A non-200 code changes neither the token nor init, so a later client id
                // broadcast to this instance is still blocked.
                if (HttpStatus.SC_OK == result.getCode()) {
                    if (state == STATE_OPEN) {
                        context.getSharedPreferences(PUSH_SP_KEY, 0).edit().putString(KEY_DEVICETOKEN, devicetoken).commit();
                    } else {
                        context.getSharedPreferences(PUSH_SP_KEY, 0).edit().putString(KEY_DEVICETOKEN, "").commit();
                    }
                }
            } else {
                // Clearing init only on a null result lets a later client id broadcast start a new
                // registration.
                init = false;
                Log.e(TAG, "修改推送状态失败");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 推送的消息的类型
     */
    public enum InformType {
        /**
         * Each constant pairs the type code sent in PayLoad with whether it alerts and the
         * activity it opens.
         */
        PRIMARY_LETTER(2, true, PrivateMessageActivity.class), 	// 新的信息
        USER_PAGE(1, true, NewMyInfoFragmentActivity.class), 		// 关注新粉
        WORK_PREVIEW(3, true, CoursePreviewActivity.class), 		// 推荐课程被赞
        LIKE(6, false, PersonListActivity.class);

        public final int type;
        public final boolean alert;
        public final Class<?> clz;

        private InformType(int type, boolean alert,  Class<?> clz) {
            this.type = type;
            this.clz = clz;
            this.alert = alert;
        }
        /**
         * Linear scan over the constants; an unmatched code returns null.
         */
        public static InformType getType(int type) {
            for(InformType t : InformType.values()) {
                if(t.type ==type)return t;
            }
            return null;
        }
    }
}
