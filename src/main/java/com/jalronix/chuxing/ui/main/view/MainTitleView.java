/*
 * Runs the main screen's top bar. It wires the back, menu and search controls, and shows or hides
 * them by Config.showType. Its rg_mainPage radio group switches the map between a charging-station
 * mode and a car-rental mode, and each switch goes through activity.mapContro to clear and redraw
 * markers, either from site lists the activity already holds or by asking mainNetApi for them at
 * the current location. In rental mode it calls activity.findGoing(). onfindGoingSuccess, called
 * from outside with the ongoing orders, stores them, sets app.orderGoing_Status and shows one of
 * two overlays, whose buttons open the next screen from the first stored order. currentType is the
 * mode flag shared by all of these paths.
 */
package com.jalronix.chuxing.ui.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.getCar.GetCarActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.SearchActivity;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页顶部标题栏控件
 */

public class MainTitleView implements View.OnClickListener {
    /**
     * Owner of every view looked up here, and of mapContro, app and mainNetApi, which this class
     * drives directly.
     */
    private MainActivity activity;
    public LinearLayout llayout_hasgot_car; //已经提车的覆盖物
    public LinearLayout llayout_go2get_car; //提车成功，去提车的覆盖物
    RadioGroup rg_mainPage;
    public ImageView img_me;
    public ImageView img_left;
    public TextView tv_search;

    Button btn_hasgot_car;
    Button btn_go2getCar;
    PopupWindow Popwindow;
    /**
     * Location snapshot taken from activity.app at construction and refreshed only when rental
     * mode is entered; the charging branch of the listener reuses whatever snapshot is held.
     */
    private AMapLocation location = null;
    /**
     * Null until onfindGoingSuccess runs; both overlay buttons read element 0 of it.
     */
    private List<RentCarOrderBean> orderGoingdatas;
    /**
     * True while the charging mode is shown and false in rental mode; onfindGoingSuccess checks it
     * so the order overlays appear only in rental mode.
     */
    private boolean currentType = true;

    public boolean getCurrentType() {
        return currentType;
    }

    /**
     * The activity's views, mapContro and app must already exist, since all are used immediately.
     * The overlay layouts are looked up before the initial mode is shown because showChargePage
     * calls dissmissTwoButton, which touches them.
     */
    public MainTitleView(MainActivity context) {
        activity = context;
        location = activity.app.getLocation();

        // The mode radio bar is visible only when showType is exactly 4.
        if (Config.showType == 4) {
            context.findViewById(R.id.layout_view_radio).setVisibility(View.VISIBLE);
        } else {
            context.findViewById(R.id.layout_view_radio).setVisibility(View.GONE);
        }
        img_me = (ImageView) context.findViewById(R.id.img_me);
        img_me.setOnClickListener(this);
        img_left = (ImageView) context.findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        // A showType of 3 or less shows the left icon, whose click finishes the activity, instead
        // of the drawer icon.
        if (Config.showType <= 3) {
            img_me.setVisibility(View.GONE);
            img_left.setVisibility(View.VISIBLE);
        } else {
            img_me.setVisibility(View.VISIBLE);
            img_left.setVisibility(View.GONE);
        }

        tv_search = (TextView) context.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        llayout_hasgot_car = (LinearLayout) activity.findViewById(R.id.llayout_hasgot_car);
        llayout_go2get_car = (LinearLayout) activity.findViewById(R.id.llayout_go2get_car);
        btn_hasgot_car = (Button) activity.findViewById(R.id.btn_hasgot_car);
        btn_go2getCar = (Button) activity.findViewById(R.id.btn_go2get_car);
        btn_hasgot_car.setOnClickListener(this);
        btn_go2getCar.setOnClickListener(this);

        rg_mainPage = (RadioGroup) context.findViewById(R.id.rg_mainPage);

        // groupPage_flag 0 starts in charging mode and any other value in rental mode. check()
        // runs before the listener is attached, so this initial selection fires no network request
        // and only redraws from the cached lists.
        if (MainActivity.groupPage_flag == 0) {
            rg_mainPage.check(R.id.rb_mainPage_Charge);
            showChargePage();
        } else {
            rg_mainPage.check(R.id.rb_mainPage_Drive);
            showDrivePage();
        }

        // Unlike showChargePage and showDrivePage, this listener requests the site list from the
        // network when the cached list is null or empty.
        rg_mainPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_mainPage_Charge:
                        // 充电站
                        currentType = true;
                        activity.mapContro.showSaomiao();
                        activity.mapContro.clearMarkers();
                        dissmissTwoButton();
                        // With cached stations the markers are redrawn; otherwise a progress
                        // dialog is shown and stations are requested at the snapshot location, and
                        // without a successful fix the dialog is removed and a toast is shown
                        // instead.
                        if (activity.getChargeSiteList() != null && activity.getChargeSiteList().size() > 0) {
                            activity.mapContro.addMarkersToMap(true);
                        } else {
                            activity.showProgressDialog(true);
                            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                // Coordinates are sent as strings, for example 31.2 becomes
                                // "31.2".
                                activity.mainNetApi.getListStation(location.getLatitude() + "",
                                        location.getLongitude() + "", true);
                            } else {
                                activity.removeProgressDialog();
                                ToastUtils.showToast("定位失败，或无定位权限！");
                            }
                        }

                        // Leaving rental mode closes the map's popup if it is open.
                        if (activity.mapContro.Popwindow != null && activity.mapContro.Popwindow.isShowing()) {
                            activity.mapContro.Popwindow.dismiss();
                        }

                        break;
                    case R.id.rb_mainPage_Drive:
                        // 租车
                        currentType = false;
                        activity.mapContro.dissSaomiao();
                        location = activity.app.getLocation();
                        activity.mapContro.clearMarkers();
                        if (activity.getCarSiteList() != null && activity.getCarSiteList().size() > 0) {
                            activity.mapContro.addMarkersToMap(true);
                        } else {
                            try {
                                // Without a successful fix, the park request falls back to the
                                // map's nowLatLng instead of giving up. An exception here, for
                                // example from a null nowLatLng, is reported with the same
                                // location-failure toast and logged.
                                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    activity.showProgressDialog(true);
                                    activity.mainNetApi.getParkList(location.getLatitude() + ""
                                            , location.getLongitude() + "", true);
                                } else {
                                    activity.removeProgressDialog();
                                    activity.mainNetApi.getParkList(activity.mapContro.nowLatLng.latitude + "",
                                            activity.mapContro.nowLatLng.longitude + "", true);
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast("定位失败，或无定位权限！");
                                LogUtil.e("定位异常！！！" + e.getMessage());
                            }

                        }
                        // After the markers are handled, the ongoing order is queried so the
                        // matching overlay can be shown.
                        getGoingOrderStatus();
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                activity.finish();
                break;
            // Sends the first order's fields as strings. The list is non-empty when this button is
            // visible, because showCarControlButton is reached only from a non-empty result.
            case R.id.btn_hasgot_car:
                Intent intent_carControl = new Intent(activity, CarControlActivity.class);
                intent_carControl.putExtra("orderId", orderGoingdatas.get(0).getId() + "");
                intent_carControl.putExtra("carId", orderGoingdatas.get(0).getCarId() + "");
                intent_carControl.putExtra("rentParkId", orderGoingdatas.get(0).getRentParkId() + "");
                intent_carControl.putExtra("returnParkId", orderGoingdatas.get(0).getReturnParkId() + "");
                intent_carControl.putExtra("rentParkName", orderGoingdatas.get(0).getRentParkName() + "");
                intent_carControl.putExtra("returnParkName", orderGoingdatas.get(0).getReturnParkName() + "");
                intent_carControl.putExtra("endTime", orderGoingdatas.get(0).getEndTime() + "");
                activity.startActivity(intent_carControl);
                break;
            // Same pattern for the pick-up screen; note that the rent park id travels under the
            // key "parkId" here but "rentParkId" for car control.
            case R.id.btn_go2get_car:
                Intent intent_go2getCar = new Intent(activity, GetCarActivity.class);
                intent_go2getCar.putExtra("orderId", orderGoingdatas.get(0).getId() + "");
                intent_go2getCar.putExtra("startTime", orderGoingdatas.get(0).getStartTime() + "");
                intent_go2getCar.putExtra("endTime", orderGoingdatas.get(0).getEndTime() + "");
                intent_go2getCar.putExtra("carId", orderGoingdatas.get(0).getCarId() + "");
                intent_go2getCar.putExtra("parkId", orderGoingdatas.get(0).getRentParkId() + "");
                intent_go2getCar.putExtra("returnParkId", orderGoingdatas.get(0).getReturnParkId() + "");
                intent_go2getCar.putExtra("returnParkName", orderGoingdatas.get(0).getReturnParkName() + "");
                intent_go2getCar.putExtra("rentParkName", orderGoingdatas.get(0).getRentParkName() + "");
                activity.startActivity(intent_go2getCar);
                break;
            // Both lists are copied into ArrayLists so they can go into the Bundle as Serializable
            // values; addAll requires that both getChargeSiteList and getCarSiteList return
            // non-null lists. viewType passes the activity's current view mode along.
            case R.id.tv_search:
                Intent intent = new Intent(activity, SearchActivity.class);
                Bundle b=new Bundle();
                ArrayList stations = new ArrayList();
                stations.addAll(activity.getChargeSiteList());
               b.putSerializable("stations", stations);
                ArrayList parks = new ArrayList();
                parks.addAll(activity.getCarSiteList());
               b.putSerializable("parks", parks);
                LogUtil.e("viewType====>"+activity.getViewType());
                b.putBoolean("viewType",activity.getViewType());
                intent.putExtras(b);
                // 搜索页的请求码
                activity.startActivityForResult(intent,activity.SearchCode);
                break;
            // The menu icon, visible only when showType is above 3, opens the side drawer.
            case R.id.img_me:
                activity.sidleMenu.openDrawer();
                break;
            default:
        }
    }

    /**
     * Used only for the initial charging state: redraws from cached stations without a network
     * fallback and closes any open map popup.
     */
    private void showChargePage() {
        currentType = true;
        activity.mapContro.showSaomiao();
        activity.mapContro.clearMarkers();
        dissmissTwoButton();
        if (activity.getChargeSiteList() != null && activity.getChargeSiteList().size() > 0) {
            activity.mapContro.addMarkersToMap(true);
        }

        if (activity.mapContro.Popwindow != null && activity.mapContro.Popwindow.isShowing()) {
            activity.mapContro.Popwindow.dismiss();
        }
    }

    /**
     * Initial rental state: refreshes the location snapshot and redraws cached parks, but still
     * queries the ongoing order.
     */
    private void showDrivePage() {
        currentType = false;
        activity.mapContro.dissSaomiao();
        location = activity.app.getLocation();
        activity.mapContro.clearMarkers();
        if (activity.getCarSiteList() != null && activity.getCarSiteList().size() > 0) {
            activity.mapContro.addMarkersToMap(true);
        }
        getGoingOrderStatus();
    }

    private void getGoingOrderStatus() {
        LogUtil.d("getGoingOrderStatus()");
        activity.findGoing();
    }

    /**
     * Only the first order's status decides the outcome: "3" sets status 3 and the car-control
     * overlay, "2" sets status 2 and the pick-up overlay. For example, a first order with status
     * "2" received while currentType is false shows the pick-up overlay, while the same result
     * during charging mode hides both. datas must be non-null because its size is read directly.
     */
    public void onfindGoingSuccess(List<RentCarOrderBean> datas) {
        orderGoingdatas = datas;
        LogUtil.d("expectation 1) List<RentCarOrderBean> datas size = " + orderGoingdatas.size());

        if (orderGoingdatas.size() != 0) {
            if (orderGoingdatas.get(0).getStatus().equals("3")) {
                activity.app.orderGoing_Status = 3;
                if(!currentType){
                    showCarControlButton();
                }else{
                    dissmissTwoButton();
                }
                LogUtil.e("测试：理应为3，实际orderGoing_Status = " + activity.app.orderGoing_Status);
            } else if (orderGoingdatas.get(0).getStatus().equals("2")) {
                activity.app.orderGoing_Status = 2;
                if(!currentType){
                    showGetCarButton();
                }else{
                    dissmissTwoButton();
                }
                LogUtil.e("测试：理应为2，实际orderGoing_Status = " + activity.app.orderGoing_Status);
            } else {
                activity.app.orderGoing_Status = 0;
            }
        } else {
            // An empty result closes the map's park popup and hides both overlays.
            if (activity.mapContro.Popwindow != null && activity.mapContro.Popwindow.isShowing()) {
                activity.mapContro.Popwindow.dismiss();
            }
            activity.app.orderGoing_Status = 0;
            dissmissTwoButton();

        }
    }

    /**
     * Both overlay helpers use INVISIBLE rather than GONE, so the hidden layout keeps its space.
     */
    protected void showCarControlButton() {
        llayout_hasgot_car.setVisibility(View.VISIBLE);
        llayout_go2get_car.setVisibility(View.INVISIBLE);
        LogUtil.d("已取车，显示车辆控制面板");
    }

    protected void showGetCarButton() {
        llayout_hasgot_car.setVisibility(View.INVISIBLE);
        llayout_go2get_car.setVisibility(View.VISIBLE);
        LogUtil.d("已租车成功未取车，显示马上取车");
    }

    /**
     * Hides both overlays; used when entering charging mode and when no ongoing order remains.
     */
    public void dissmissTwoButton() {
        llayout_hasgot_car.setVisibility(View.INVISIBLE);
        llayout_go2get_car.setVisibility(View.INVISIBLE);
        LogUtil.d("订单状态不为2或3，隐藏控车按钮和取车按钮");
    }

}
