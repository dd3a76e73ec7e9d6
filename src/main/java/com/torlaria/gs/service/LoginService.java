/*
 * Logs a user in and, on a result code of 200, stores the returned user and app parameters in
 * shared preferences and AppContext through obtainAppInfoFromResult. login runs the request in an
 * AsyncTask and reports to a LoginCallBack on the UI thread; loginAysnc replays the credentials
 * held in AppContext.user on a plain thread with no callback. Both send a login event through
 * MobclickAgentManager before calling UserServiceImpl.login.
 */
package com.torlaria.gs.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.torlaria.android.agent.MobclickAgentManager;
import com.torlaria.gs.app.AppContext;
import com.torlaria.gs.message.LoginMessage;
import com.torlaria.gs.message.resp.LoginResult;
import com.torlaria.gs.model.ProcessResult;
import com.torlaria.gs.model.UserInfo;
import com.torlaria.gs.model.parameter.AppParameter;
import com.torlaria.gs.service.impl.UserServiceImpl;

public class LoginService {

    public void login(Activity activity ,LoginMessage loginMessage, LoginCallBack loginCallBack){
        new LoginTask(activity,loginMessage,loginCallBack).execute();
    }

    /**
     * Merges the reply with the request's gender, open id, login type and access token into a new
     * UserInfo, saves it and makes it AppContext.user, then saves and installs the reply's app
     * parameters.
     */
    private void obtainAppInfoFromResult(Context context,LoginMessage loginMessage,LoginResult loginResult){
        UserInfo userInfo = new UserInfo();
        userInfo.setByLoginResult(loginResult,loginMessage.getGender());
        userInfo.openId=loginMessage.getOpenId();
        userInfo.loginType=loginMessage.getLoginType();
        userInfo.accessToken=loginMessage.getAccessToken();
        userInfo.saveToSp(context);
        AppContext.user=userInfo;
        AppContext.setAppParameter(AppParameter.saveToSp(loginResult,context));
    }

    public void loginAysnc(final Context context){
        // makeMsg reads AppContext.user, so a user must already be set; the message is built on
        // the caller's thread before the worker starts.
        final LoginMessage loginMessage = makeMsg(context);
        MobclickAgentManager.sendLoginEventToServer(context, loginMessage);
        new Thread(){
            @Override
            public void run() {
                ProcessResult result = new UserServiceImpl().login(loginMessage, null);
                // Only a non-null result with code 200 changes stored state; on failure nothing
                // happens.
                if(null != result && 200 == result.getCode()) {
                    LoginResult loginResult = result.getValue(LoginResult.class);
                    obtainAppInfoFromResult(context,loginMessage,loginResult);
                }

            }
        }.start();

    }

    protected LoginMessage makeMsg(Context context) {
        LoginMessage loginMessage = new LoginMessage(context);
        loginMessage.setOpenId(AppContext.user.openId);
        loginMessage.setAccessToken(AppContext.user.accessToken);
        loginMessage.setLoginType(AppContext.user.loginType);
        return loginMessage;
    }

    /**
     * True only when the stored user's login type is exactly the string "1".
     */
    public static boolean isWeiboLogin(Context context) {
        if("1".equals(AppContext.getUser(context).loginType)) {
            return true;
        }
        return false;
    }

    public interface LoginCallBack{
        void doLoginSuccess(LoginResult loginResult);
        void doLoginError();
    }

    protected class LoginTask extends AsyncTask<Void,Void,ProcessResult> {

        private LoginMessage loginMessage;
        private Activity activity;
        private LoginCallBack callBack;

        LoginTask(Activity activity,LoginMessage loginMessage,LoginCallBack callBack){
            this.loginMessage=loginMessage;
            this.activity=activity;
            this.callBack=callBack;
        }
        @Override
        protected ProcessResult doInBackground(Void... params) {
            MobclickAgentManager.sendLoginEventToServer(activity, loginMessage);
            return new UserServiceImpl().login(loginMessage, activity);
        }

        @Override
        protected void onPostExecute(ProcessResult processResult) {
            // If the activity is null or finishing, the result is ignored: nothing is stored and
            // no callback runs.
            if(activity != null && !activity.isFinishing()) {
                // A null result or any code other than 200 goes to doLoginError; each callback is
                // skipped when callBack is null.
                if(null != processResult && 200 == processResult.getCode()) {
                    LoginResult loginResult = processResult.getValue(LoginResult.class);
                    obtainAppInfoFromResult(activity,loginMessage,loginResult);
                    if( null != callBack){
                        callBack.doLoginSuccess(loginResult);
                    }

                } else {
                  if( null != callBack){
                        callBack.doLoginError();
                    }
                }
                super.onPostExecute(processResult);
            }
        }
    }
}
