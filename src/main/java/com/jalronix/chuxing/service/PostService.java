package com.jalronix.chuxing.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalronix.chuxing.ChuxingApp;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.ui.main.event.TokenFailedEvent;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Tells the server about the member's login session. Extra "postType":
 * 0 = app start: check the saved login (member/checkLogin), a refused token posts TokenFailedEvent;
 * 1 = after a login: make this token the member's single login (member/singleLogin);
 * 2 = after a logout or a refused token: end the remembered token (member/logout).
 * Each start sends one request and stops itself when the answer arrives.
 */
public class PostService extends Service {

    /**
     * uid and token of the last login this service was told about; kept until a postType 2.
     */
    private static String uid;
    private static String token;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int postType = intent == null ? -1 : intent.getIntExtra("postType", -1);
        LogUtil.d("PostService====>>>>postType=" + postType);
        switch (postType) {
            case 0:
                checkLogin(startId);
                break;
            case 1:
                singleLogin(startId);
                break;
            case 2:
                logout(startId);
                break;
            default:
                stopSelf(startId);
                break;
        }
        return START_NOT_STICKY;
    }

    private void checkLogin(int startId) {
        if (!rememberLogin()) {
            stopSelf(startId);
            return;
        }
        HttpClient.postForJson(Config.checkLogin, params(uid, token), new HashMap<String, String>(), new StopHandler(startId) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (response != null && (response.contains("token验证不通过") || response.contains("请重新登陆"))) {
                    EventBus.getDefault().post(new TokenFailedEvent(false));
                }
            }
        });
    }

    private void singleLogin(int startId) {
        if (!rememberLogin()) {
            stopSelf(startId);
            return;
        }
        HttpClient.postForJson(Config.singleLogin, params(uid, token), new HashMap<String, String>(), new StopHandler(startId));
    }

    private void logout(int startId) {
        if (uid == null || token == null) {
            stopSelf(startId);
            return;
        }
        Map<String, String> paramPing = params(uid, token);
        uid = null;
        token = null;
        HttpClient.postForJson(Config.logout, paramPing, new HashMap<String, String>(), new StopHandler(startId));
    }

    /**
     * Copies uid/token of the current login into the static fields; false when nobody is logged in.
     */
    private boolean rememberLogin() {
        LoginBean loginBean = ChuxingApp.getContext().getLoginBean();
        if (loginBean == null || loginBean.getData() == null) {
            return false;
        }
        uid = loginBean.getData().getUid();
        token = loginBean.getData().getToken();
        return true;
    }

    private static Map<String, String> params(String uid, String token) {
        Map<String, String> paramPing = new HashMap<>();
        paramPing.put("uid", uid);
        paramPing.put("token", token);
        return paramPing;
    }

    /**
     * Logs the answer and stops the start it belongs to.
     */
    private class StopHandler extends HttpResponseHandler {
        private final int startId;

        StopHandler(int startId) {
            this.startId = startId;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.d("PostService response==>>>" + response);
            stopSelf(startId);
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            LogUtil.e("PostService request failed==>>>" + (e == null ? "" : e.getMessage()));
            stopSelf(startId);
        }
    }
}
