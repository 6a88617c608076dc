/*
 * Reads the device location and queries the charge-session and account-balance endpoints, choosing
 * the task by the integer "startType" extra sent with each start request. Location fixes come from
 * one AMap client built in onCreate and freed in onDestroy. Each fix is stored on the application
 * object and, if the start asked for it, posted on EventBus. The two inner response handlers parse
 * server replies. They post charging-order or token-failure events, or store the returned balance.
 */
package com.jalronix.chuxing.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalronix.chuxing.ChuxingApp;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.ChargeSessionBean;
import com.jalronix.chuxing.api.event.LocationEvent;
import com.jalronix.chuxing.ui.account.bean.FindBean;
import com.jalronix.chuxing.ui.main.event.HasChargingOrderEvent;
import com.jalronix.chuxing.ui.main.event.TokenFailedEvent;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.chuxing.utils.Utils;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service {
    /**
     * Created once in onCreate and released and nulled in onDestroy, so every start request in
     * between reuses the same client.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    ChuxingApp app;
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("LocationService====>>onCreate()");
        // Cached for the location listener and both response handlers, which run after onCreate
        // and read it without a null check.
        app= (ChuxingApp) getApplication();
        initLocation();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service only works through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception here is caught and printed, including the one thrown when the system
        // restarts the service with a null intent.
        try {
            // Values are 1 for a fix that posts a LocationEvent, 2 for a charge-session query, 3
            // for a balance refresh and 4 for a fix with no event. A missing extra yields 0, and 0
            // or any other value matches no case and does nothing.
            int startType = intent.getIntExtra("startType", 0);
            LogUtil.e("service====>>>>onStartCommand()==>" + startType);
            switch (startType) {
                case 1:
                    startLocation(true);//在启动service的时候定位
                    break;
                case 2:
                    ChuxingApp app= (ChuxingApp) getApplication();
                    if(app.getLoginBean()!=null) {
                        ChuxingApi.getChargeSession(app.getLoginBean(), new ChargeSessionCallBack());
                    }
                    break;
                case 3:
                    app= (ChuxingApp) getApplication();
                    if(app.getLoginBean()!=null) {
                        ChuxingApi.find(app.getLoginBean(),new MyDetailCallBack());
                    }
                    break;
                case 4:
                    startLocation(false);//定位，但不发送定位事件
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化定位，只做一次
     */
    private void initLocation() {
        // Only the client is built and configured here. No fix is requested until startLocation
        // runs.
        locationClient = new AMapLocationClient(getApplicationContext());//初始化定位
        locationOption = getDefaultOption();//初始化定位参数
        locationClient.setLocationOption(locationOption);//设置定位参数
        locationClient.setLocationListener(locationListener);//设置定位回调监听
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        // Continuous mode with a 2000 ms interval is set, but the listener stops the client after
        // its first callback, so each start produces one result.
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so the protocol applies to every AMap client in the process, not
        // just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    //重置定位参数
    private void resetOption() {
        // Only these fields and the interval and timeout below are reapplied before each start.
        // Location mode, Wi-Fi scan and protocol keep the values from getDefaultOption.
        locationOption.setNeedAddress(true);
        locationOption.setGpsFirst(false);
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        locationOption.setSensorEnable(false);
        // Both strings are parsed as milliseconds: "2000" gives a 2000 ms interval and "30000"
        // below gives a 30000 ms network timeout.
        String strInterval ="2000" ;
        if (!TextUtils.isEmpty(strInterval)) {
            try {
                locationOption.setInterval(Long.valueOf(strInterval));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String strTimeout = "30000";
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result is only logged. The stored location and any listeners are left
            // unchanged.
            if (null != loc) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (loc.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");

                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + Utils.formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }
                //定位之后的回调时间
                sb.append("回调时间: " + Utils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

                String result = sb.toString();
                LogUtil.v("定位结果："+result);
                // This runs for failed fixes too, so the stored location and the posted event may
                // carry a nonzero error code that consumers have to check.
                app.setLocation(loc);
                // The flag belongs to the service, not to the request. If a type-4 start comes in
                // before a type-1 fix arrives, that fix posts no event.
                if (postLocationEvent) {
                    EventBus.getDefault().post(new LocationEvent(loc));
                }
                // The client is stopped after the first callback, whether it succeeded or failed.
                stopLocation();//定位完之后停掉定位
            } else {
                LogUtil.e("定位失败，loc is null");
            }
        }
    };
    private boolean postLocationEvent = false;

    /**
     * 开始定位
     */
    private void startLocation(boolean postLocationEvent) {
        // The flag is set before the client starts, so the first callback already sees this
        // request's choice.
        this.postLocationEvent = postLocationEvent;
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check makes a second call do nothing. After this, startLocation and
        // stopLocation have no client to use.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onDestroy() {
        destroyLocation();
        super.onDestroy();
        LogUtil.e("service====>>>>onDestroy()");
    }
    //获取我的账户信息
    class MyDetailCallBack extends HttpResponseHandler{
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>"+response);
            // Token expiry is detected by looking for these server phrases anywhere in the raw
            // text, before any parsing. A match posts TokenFailedEvent(false) instead.
            if(!response.contains("token验证不通过")&&!response.contains("请重新登陆")) {
                FindBean bean = GsonUtils.getData(response, FindBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        // On code 0 the balance is written both to preferences under
                        // Config.sharepMoney and to the in-memory login account, so both agree
                        // until the next refresh.
                        PreUtil.saveDouble(getApplicationContext(), Config.sharepMoney, bean.getData().getAccBalance());
                        app.getLoginBean().getData().getAccount().setAccBalance(bean.getData().getAccBalance());
                    }
                }
            }else{
                TokenFailedEvent event=new TokenFailedEvent(false);
                EventBus.getDefault().post(event);
            }
        }
    }
    /**
     * Handles the charge-session reply for start type 2. Every parsed reply with code 0 ends in
     * exactly one HasChargingOrderEvent.
     */
    class ChargeSessionCallBack extends HttpResponseHandler{
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>"+response);
            // An empty-string "data" is turned into JSON null so the parser sees a missing object
            // instead of a string. For example, {"code":0,"data":""} becomes
            // {"code":0,"data":null}, which leads to the no-session branch below.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            if(!response.contains("token验证不通过")&&!response.contains("请重新登陆")) {
                ChargeSessionBean bean = GsonUtils.getData(response, ChargeSessionBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                      ChargeSessionBean.DataBean session= bean.getData();
                        if(session!=null) {
                            EventBus.getDefault().post(new HasChargingOrderEvent(session));
                        }else {
                            // With no active session, a placeholder with chargeStatus 0 is posted
                            // so subscribers always get an event.
                            ChargeSessionBean.DataBean noSession =new ChargeSessionBean.DataBean();
                            noSession.setChargeStatus(0);
                            EventBus.getDefault().post(new HasChargingOrderEvent(noSession));
                        }
                    }
                }
            }else{
                TokenFailedEvent event=new TokenFailedEvent(false);
                EventBus.getDefault().post(event);
            }
        }

    }
}
