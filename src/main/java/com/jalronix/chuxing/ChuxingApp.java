/*
 * Acts as the app's Application: on start it sets up logging and the HTTP client, fills the list
 * of installed map apps, and starts PostService with postType 0. It also holds process-wide state
 * that other code reads and writes: the last location, the login data, a charging type and an
 * order status. Login data is restored lazily from preferences on first read. Two static
 * references exist: sContext is set in onCreate, while app is set by the constructor and returned
 * by getInstance.
 */
package com.jalronix.chuxing;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpClient;
import com.jalronix.lib.LibApplication;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.MapUtil;
import com.jalronix.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChuxingApp extends LibApplication {

    private static ChuxingApp app;
    private static ChuxingApp sContext;
    private int chargingType = 0;
    public List<String> daohangs;
    public AMapLocation mLocation;
    private LoginBean loginBean;
    public int orderGoing_Status = 0;

    public static ChuxingApp getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        sContext = (ChuxingApp) getApplicationContext();
        LogUtil.init(Config.showDebug);
        HttpClient.init(this);

        // The list must exist before resetMap, which clears it and appends to it.
        daohangs = new ArrayList<>();
        resetMap();

        Intent intentService = new Intent(getApplicationContext(), PostService.class);
        intentService.putExtra("postType", 0);
        startService(intentService);
    }

    public List<String> getDaohangList() {
        return daohangs;
    }

    //刷新已安装的地图应用列表
    public void resetMap() {
        // Rebuilds the list in a fixed order, Baidu, Amap, Google, adding a display name only for
        // installed packages; with only Google Maps installed the list holds one entry.
        List<String> packages = MapUtil.getPackageInfos(getApplicationContext());
        daohangs.clear();
        if (MapUtil.isAvilible(getApplicationContext(), packages, "com.baidu.BaiduMap")) {//baidu
            daohangs.add("百度地图");
        }
        if (MapUtil.isAvilible(getApplicationContext(), packages, "com.autonavi.minimap")) {//高德
            daohangs.add("高德地图");
        }
        if (MapUtil.isAvilible(getApplicationContext(), packages, "com.google.android.apps.maps")) {//google
            daohangs.add("谷歌地图");
        }
    }

    public void setLocation(AMapLocation aMapLocation) {
        this.mLocation = aMapLocation;
    }

    public AMapLocation getLocation() {
        return mLocation;
    }


    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public LoginBean getLoginBean() {
        if (loginBean == null) {
            // Restores login data only when none is held; an empty stored string leaves it null,
            // so callers can still get null.
            String data = PreUtil.getStr(getApplicationContext(), Config.shareLoginData, "");
            if (StringUtils.isEmpty(data) == false) {
                LoginBean savedLogin = GsonUtils.getData(data, LoginBean.class);
                String phone = PreUtil.getStr(getApplicationContext(), Config.shareph, "");
                // Phone and balance come from their own keys and replace those in the stored JSON,
                // and a missing balance becomes 0. The stored JSON must contain data and account
                // objects for the next line.
                double money = PreUtil.getDouble(getApplicationContext(), Config.sharepMoney, 0);
                savedLogin.getData().getAccount().setAccBalance(money);
                savedLogin.setPhone(phone);
                setLoginBean(savedLogin);
            }
        }
        return loginBean;
    }

    public ChuxingApp() {
        app = this;
    }

    public static synchronized ChuxingApp getInstance() {
        if (app == null) {
            app = new ChuxingApp();
        }
        return app;
    }


    public int getChargingType() {
        return chargingType;
    }

    public void setChargingType(int chargingType) {
        this.chargingType = chargingType;
    }
}
