/*
 * Lets the user pick a car-return site on a map by chaining a location fix to a site-list request.
 * afterCreate registers with EventBus, reads the id, latitude and longitude extras, builds the API
 * client and map controller, and then starts LocationService. Each LocationEvent arrives on a
 * background thread in onEventAsync, which recentres the map and, when the fix succeeded, requests
 * the park list. The API answers through loadParkList, which stores the sites and asks the map
 * controller to draw markers. Dialogs and toasts go through handlerShowToast so they run on the
 * main thread, and onDestroy unregisters and stops the service.
 */
package com.jalronix.chuxing.ui.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.event.LocationEvent;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.service.LocationService;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.order.net.ReturnCarChoosePlaceApi;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 还车网点选择
 */

public class ReturnCarPlaceChoice extends BaseActivity implements ReturnCarChoosePlaceApi.ReturnCarChoosePlaceApiCallBack, View.OnClickListener {
    private ImageView Img_choosePlace_back;
    public ChoosePlaceMapView mapContro;
    ReturnCarChoosePlaceApi returnCarChoosePlaceApi;
    /**
     * Null until loadParkList gets a response whose getDataBean() is non-null; getCarSiteList
     * hands out this same list object.
     */
    List<CarSiteNewBean.DataBean.Data> listCarStations;
    List<ListStationBean.DataBean> listStations;
    List<CarSiteNewBean.DataBean.Data> currentCars;
    /**
     * init overwrites these with getStringExtra, which yields null when an extra is absent, so the
     * empty defaults do not survive a missing extra.
     */
    String id = "";
    String latitude = "";
    String longitude = "";
    private final int SHOW_toast = 222;
    private final int SHOW_loading = 223;
    private final int REMOVE_loading = 224;
    private final int LOAD_ORDER_ID = 225;
    private final int CLEAR_MARKERS = 226;

    @Override
    protected int getLayoutId() {
        return R.layout.return_car_place_choice;
    }

    /**
     * init must run before the location service starts because onEventAsync uses mapContro and
     * returnCarChoosePlaceApi; registering first means an event posted soon after the service
     * starts still reaches this subscriber.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        init(savedInstanceState);
        this.intentToCallLocation(1);
    }

    private void init(Bundle savedInstanceState) {
        Img_choosePlace_back = (ImageView) findViewById(R.id.img_choosePlace_back);
        Img_choosePlace_back.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        returnCarChoosePlaceApi = new ReturnCarChoosePlaceApi(this);
        mapContro = new ChoosePlaceMapView(this, savedInstanceState);
    }

    public void intentToCallLocation(int startType) {
        Intent getLocation = new Intent(this, LocationService.class);
        getLocation.putExtra("startType", startType);
        startService(getLocation);
    }


    /**
     * Posts REMOVE_loading instead of dismissing directly, so the dialog is touched on the
     * handler's thread whichever thread runs the API callback.
     */
    @Override
    public void onNetChoosePlacefinish() {
        handlerShowToast.sendEmptyMessage(REMOVE_loading);
    }

    public void loadCarSiteCars(CarSiteNewBean.DataBean.Data zhanBean) {
        handlerShowToast.sendEmptyMessage(SHOW_loading);
    }

    public List<CarSiteNewBean.DataBean.Data> getCarSiteList() {
        return listCarStations;
    }

    /**
     * A null getDataBean() leaves the stored list and markers as they were; the list is assigned
     * before addMarkersToMap so getCarSiteList already returns the new data during that call.
     */
    @Override
    public void loadParkList(CarSiteNewBean data) {
        if (data.getDataBean() != null) {
            listCarStations = data.getDataBean().getData();
            mapContro.addMarkersToMap();
        }

    }

    public List<CarSiteNewBean.DataBean.Data> getCurrentCars() {
        return currentCars;
    }

    public List<ListStationBean.DataBean> getChargeSiteList() {
        return listStations;
    }

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper; a what value with no case is ignored.
     */
    private Handler handlerShowToast = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_toast:
                    ToastUtils.showToast(msg.obj + "");
                    break;
                case SHOW_loading:
                    ReturnCarPlaceChoice.this.showProgressDialog(true);
                    break;
                case REMOVE_loading:
                    ReturnCarPlaceChoice.this.removeProgressDialog();
                    break;
                case CLEAR_MARKERS:
                    mapContro.clearMarkers();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_choosePlace_back:
                finish();
                break;
        }
    }

    /**
     * 显示Toast
     *
     * @param text
     */
    private void showMyToast(String text) {
        if (!StringUtils.isEmpty(text)) {
            Message msgh = new Message();
            msgh.what = SHOW_toast;
            msgh.obj = text;
            handlerShowToast.sendMessage(msgh);
        }
    }

    /**
     * ThreadMode.ASYNC runs this on an EventBus background thread, hence the handler for dialogs
     * and toasts. A latitude of exactly 0 is treated as no position and skips the camera move; any
     * error code other than 0 removes the dialog and shows the failure toast instead of requesting
     * sites.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(LocationEvent msg) {
        AMapLocation location = msg.getLocation();
        LogUtil.d("location====>");
        if (location.getLatitude() != 0) {
            LatLng bounds = new LatLng(location.getLatitude(), location.getLongitude());
            mapContro.moveCamera(CameraUpdateFactory.newLatLng(bounds));
        }
        if (location.getErrorCode() == 0) {
            handlerShowToast.sendEmptyMessage(SHOW_loading);
            // Sends the id and coordinates taken from the Intent, not the fix just received.
            returnCarChoosePlaceApi.getParkList(id, latitude, longitude);
        } else {
            handlerShowToast.sendEmptyMessage(REMOVE_loading);
            this.showMyToast("定位失败，或无定位权限！");
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned; from API 23 on it
     * reports the runtime grant of ACCESS_FINE_LOCATION.
     */
    public boolean hasPermission() {

        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }


    /**
     * The stop Intent names the same service class as intentToCallLocation, which is enough for
     * stopService to stop the running instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapContro.onDestroy();
        EventBus.getDefault().unregister(this);
        Intent getLocation = new Intent(this, LocationService.class);
        stopService(getLocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapContro.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapContro.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapContro.onSaveInstanceState(outState);
    }
}
