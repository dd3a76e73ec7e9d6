/*
 * A base for activities that log in. makeMsg builds a LoginMessage from the stored user,
 * needDoLogin decides whether a fresh login is required, and login runs LoginService and sends the
 * outcome to two overridable hooks. After success the default hook brings MainActivity forward and
 * closes this screen. showForceUpdateDialog shows a dialog that cannot be cancelled and starts the
 * APK download service.
 */
package com.torlaria.gs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torlaria.gs.R;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.model.SysCode;
import com.torlaria.gs.service.LoginService;
import com.torlaria.gs.service.UserService;
import com.torlaria.gs.upvrersion.Global;
import com.torlaria.gs.upvrersion.UpdateService;
import com.torlaria.gs.util.HintDlgUtils;
import com.torlaria.gs.util.StringUtils;

import java.lang.reflect.Field;

public abstract class BaseLoginActivity extends Activity {

    protected UserService service;

    protected LoginMessage makeMsg() {
        LoginMessage loginMessage = new LoginMessage(this);
        loginMessage.setOpenId(AppContext.getUser(this).openId);
        loginMessage.setAccessToken(AppContext.getUser(this).accessToken);
        // The stored loginType is used for both the channel and the login type.
        loginMessage.setChannel(AppContext.getUser(this).loginType);
        loginMessage.setLoginType(AppContext.getUser(this).loginType);
        return loginMessage;
    }

    protected boolean needDoLogin() {
        // For Weibo users ("1"), an invalid ShareSDK Weibo session always forces a new login.
        if ("1".equals(AppContext.getUser(this).loginType)) { // 微博登陆
            ShareSDK.initSDK(getApplicationContext());
            Platform pl = ShareSDK.getPlatform(getApplicationContext(), SinaWeibo.NAME); // 确定是否登陆微博
            if (!pl.isValid()) {
                return true;
            }
        }
        // Otherwise a login is needed when no user id is stored, or when one is stored but the
        // openId is empty.
        return AppContext.hasLoginUserid() ? StringUtils.isEmpty(AppContext.getUser(this).openId) : true;
    }

    public void login(LoginMessage loginMessage) {
        new LoginService().login(this, loginMessage, new LoginService.LoginCallBack() {
            @Override
            public void doLoginError() {
                BaseLoginActivity.this.doLoginError();
            }

            @Override
            public void doLoginSuccess(LoginResult loginResult) {
                doAfterLogin(loginResult);
            }
        });
    }

    // LoginActivity overrides this to give its buttons back as well.
    protected void doLoginError() {
        // The popup is anchored on R.id.mainLayout, so every subclass layout must contain a view
        // with that id.
        HintDlgUtils.showPopUp(BaseLoginActivity.this, findViewById(R.id.mainLayout), "网络状况很糟啊\n换个姿势试试吧");
    }

    protected void doAfterLogin(LoginResult loginResult) {
        Intent it = new Intent();
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a second
        // one. Finishing removes this login screen from the back stack.
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        it.setClass(BaseLoginActivity.this, MainActivity.class);
        startActivity(it);
        finish();
    }

    protected void showForceUpdateDialog(final SysCode code) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(code.getForceupdatehint())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("BaseLoginActivity", "url is " + code.getUrl());
                        // UpdateService reads the download URL from this static field, so it must
                        // be set before the service starts.
                        Global.updateApkPath = code.getUrl();
                        SharedPreferences downsp = getSharedPreferences("update", Context.MODE_PRIVATE);
                        int downloadState = downsp.getInt("Downloaded", 0);
                        // The service starts only while the "Downloaded" flag in the "update"
                        // preferences is still 0.
                        if (downloadState == 0) {
                            Intent intent = new Intent();
                            intent.setClass(BaseLoginActivity.this, UpdateService.class);
                            intent.putExtra("titleId", R.string.app_name);
                            startService(intent);
                        }
                        try {
                            // Setting Dialog's private mShowing flag to false makes the automatic
                            // dismiss after the button click do nothing, so the dialog stays on
                            // screen and the user cannot get past it. If the field lookup fails,
                            // the exception is only printed.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining the update closes this activity.
                        finish();
                    }
                }).create();
        dialog.show();
        // Together with the next line, this stops the back key and outside taps from closing the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
