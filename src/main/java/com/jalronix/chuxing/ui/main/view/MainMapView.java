/*
 * Drives the home-screen map: it sets up the location layer, draws one pin per charging station or
 * per park taken from MainActivity's lists, and reacts to taps on those pins. Each pin stores its
 * list index as its object, so a tap looks the entry up again in whichever list markersCharge says
 * the pins were built from. A station tap opens the station detail screen; a park tap with cars
 * asks MainActivity to load them, and the answer comes back through showPopu. The popup pages
 * through the park's cars, and its button hands the park list, the park and the cars to the rent
 * confirmation screen.
 */
package com.jalronix.chuxing.ui.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.ZhanDetailctivity;
import com.jalronix.chuxing.ui.main.adapter.PopuAdapter;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.CarsNewByParkBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.order.ConfirmRentCarActivity;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页高德地图Manager：activity_main 的地图、充电站/停车场标注点、停车场车辆弹窗和扫码充电按钮。
 */
public class MainMapView implements View.OnClickListener {

    /**
     * Supplies the station and park lists whose indices are stored in the markers.
     */
    private MainActivity activity;

    public MapView mapView;
    public AMap aMap;
    /**
     * Last known position, set by MainActivity on each location fix.
     */
    public LatLng nowLatLng;
    /**
     * The cars of the tapped park; built on the first showPopu.
     */
    public PopupWindow Popwindow;

    /**
     * Scan button; shown or hidden through showSaomiao and dissSaomiao, and handled in onClick.
     */
    private Button btn_saomiao;
    /**
     * Pager inside the popup, created together with Popwindow, so it is null until the first
     * showPopu; its current page is the car that useCar rents.
     */
    private ViewPager vp_popu_cars;
    /**
     * true while the markers are charging stations, false while they are parks.
     */
    private boolean markersCharge = true;
    /**
     * Reset to null by clearMarkers, because aMap.clear removes the marker this points to.
     */
    private Marker temp_Marker;//当前选中的标注点
    /**
     * Index of the park whose cars the popup shows.
     */
    private int popuPosition;

    /**
     * Outline and fill of the accuracy circle around the location dot: alpha 180 keeps the ring
     * visible, while alpha 10 leaves the fill almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Distance steps in metres; moveToShow takes the first entry larger than a fifth of the
     * farthest pin distance, and that entry's index i gives zoom 22 - i - 0.5.
     */
    private static final int[] SCALES = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

    /**
     * Looks up R.id.map and R.id.btn_saomiao in the activity, so it must be built after the
     * activity's content view holds them.
     */
    public MainMapView(MainActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        mapView = (MapView) activity.findViewById(R.id.map);
        // MapView.onCreate has to run before getMap.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setUpMap();

        btn_saomiao = (Button) activity.findViewById(R.id.btn_saomiao);
        btn_saomiao.setOnClickListener(this);

        // Turns the tapped pin blue and the previously selected one back to green, then uses the
        // index stored in the pin to pick the station or park.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the station/park markers carry their list index.
                if (!(marker.getObject() instanceof Integer)) {
                    // Returning false leaves the tap to the map's default marker handling.
                    return false;
                }
                // The index refers to the list as it was when addMarkersToMap drew the pins.
                int index = (Integer) marker.getObject();
                //点击选中后，将选中的显示为蓝色
                if (temp_Marker != null) {
                    temp_Marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_green));
                }
                temp_Marker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_blue));
                // markersCharge is the mode the pins were drawn in, set by addMarkersToMap, so the
                // index is read from the same list the pins came from.
                if (markersCharge) {
                    openStation(activity.getChargeSiteList().get(index));
                } else {
                    // The park list's own car count decides whether a car request is sent at all;
                    // a count of zero only shows a toast.
                    CarSiteNewBean.DataBean.Data park = activity.getCarSiteList().get(index);
                    if (park.getCarCount() > 0) {
                        // The answer comes back in showPopu.
                        activity.loadCarSiteCars(park, index);
                    } else {
                        ToastUtils.showToast("暂无空闲车辆");
                    }
                }
                // true consumes the tap, so the map does not also run its default marker
                // behaviour.
                return true;
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 显示定位层
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        BitmapDescriptor locationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.gps_point);
        myLocationStyle.myLocationIcon(locationBitmap);
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // LOCATION_TYPE_LOCATE locates once and moves the camera to that position.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 在地图上添加marker：充电页为充电站，租车页为停车场
     *
     * @param ifMove also moves the camera to the current position, zoomed so that the farthest
     *               marker is in view
     */
    public void addMarkersToMap(boolean ifMove) {
        // Clearing first keeps pins from piling up over repeated calls and drops the stale
        // selection.
        clearMarkers();
        // getViewType true means the charging view, so the pins are stations; false means parks.
        markersCharge = activity.getViewType();
        List<LatLng> points = new ArrayList<>();
        // One shared green icon for every pin; only the selected pin is switched to blue, in the
        // tap listener.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.location_green);
        if (markersCharge) {
            List<ListStationBean.DataBean> stations = activity.getChargeSiteList();
            for (int i = 0; i < stations.size(); i++) {
                ListStationBean.DataBean zhan = stations.get(i);
                LatLng latLng = new LatLng(zhan.getCharingstationlatitude(), zhan.getCharingstationlongitude());
                // The "" + prefix turns a null name into the text "null" rather than passing null
                // as the title.
                addMarker(latLng, "" + zhan.getCharingstationname(), icon, i);
                points.add(latLng);
            }
        } else {
            List<CarSiteNewBean.DataBean.Data> parks = activity.getCarSiteList();
            for (int i = 0; i < parks.size(); i++) {
                CarSiteNewBean.DataBean.Data park = parks.get(i);
                LatLng latLng = new LatLng(park.getLatitude(), park.getLongitude());
                addMarker(latLng, "" + park.getName(), icon, i);
                points.add(latLng);
            }
        }
        if (ifMove) {
            moveToShow(points);
        }
    }

    /**
     * Adds one pin anchored at its tip and stores its list index as the marker object, which the
     * tap listener reads back.
     */
    private void addMarker(LatLng latLng, String title, BitmapDescriptor icon, int index) {
        // The bottom-centre anchor puts the tip of the pin on the coordinate.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latLng)
                .title(title)
                .icon(icon));
        marker.setObject(index);
    }

    /**
     * Centres on the current position (or the first marker without one); e.g. a farthest marker
     * 12 km away gives zoom 12.5.
     */
    private void moveToShow(List<LatLng> points) {
        // Centre order: nowLatLng, then the app's last location if its latitude is not 0, then the
        // first pin; with none of these and no pins the camera is left where it is.
        LatLng centre = nowLatLng;
        AMapLocation location = activity.app.getLocation();
        if (centre == null && location != null && location.getLatitude() != 0) {
            centre = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (centre == null) {
            if (points.isEmpty()) {
                return;
            }
            centre = points.get(0);
        }
        // Zoom 15 stays when there are no pins, or when a fifth of the farthest distance reaches
        // the last step of SCALES.
        float zoom = 15;
        if (!points.isEmpty()) {
            float distance = 0f;
            for (LatLng point : points) {
                distance = Math.max(distance, AMapUtils.calculateLineDistance(centre, point));
            }
            // For example, a farthest pin 800 m away gives 160; the first step above it is 200 at
            // index 5, so zoom is 22 - 5 - 0.5 = 16.5.
            double diC = distance / 5.00;
            for (int i = 0; i < SCALES.length; i++) {
                if (diC < SCALES[i]) {
                    zoom = 22 - i - 0.5f;
                    break;
                }
            }
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
    }

    /**
     * 打开充电站详情
     */
    private void openStation(ListStationBean.DataBean zhan) {
        // ZhanDetailctivity measures the distance from the current location.
        if (activity.app.getLocation() == null) {
            ToastUtils.showToast("定位失败，或无定位权限！");
            return;
        }
        // The station bean is passed as a Serializable extra under the key "zhan".
        Intent intent = new Intent(activity, ZhanDetailctivity.class);
        Bundle b = new Bundle();
        b.putSerializable("zhan", zhan);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * 弹出停车场的车辆：每辆车一页，下方“立即用车”
     *
     * @param position index of the park in activity.getCarSiteList()
     */
    public void showPopu(CarsNewByParkBean data, int position) {
        // A missing dataBean and a null or empty car list all end in the same toast, and the popup
        // is left untouched.
        List<Data_Car> cars = data.getDataBean() == null ? null : data.getDataBean().getData();
        if (cars == null || cars.size() == 0) {
            ToastUtils.showToast("暂无空闲车辆");
            return;
        }
        // The cars are kept on the activity and the park index here because useCar reads both back
        // when the button is pressed.
        activity.setCurrentCars(cars);
        popuPosition = position;

        LayoutInflater inflater = LayoutInflater.from(activity);
        List<View> viewLists = new ArrayList<>();
        for (Data_Car c_item : cars) {
            View v = inflater.inflate(R.layout.item_popuwindow_car_choice, null);
            ImageView iv_car = (ImageView) v.findViewById(R.id.iv_car);
            // The centre image is requested first; when a show image exists it is requested into
            // the same ImageView afterwards.
            activity.loadImageFromUrl("" + c_item.getCenterImg(), iv_car);
            if (c_item.getShowImg() != null) {
                // Same image address as on the rent screen: the server directory prefix removed,
                // the image host put in front.
                activity.loadImageFromUrl("http://img.carshare.example" + c_item.getShowImg().replace("/apps/dat/www/trip", ""), iv_car);
            }
            TextView tv_carName_No = (TextView) v.findViewById(R.id.tv_carName_No);
            // Brand, model and plate on one line, with two spaces before the plate.
            tv_carName_No.setText(c_item.getCarModelBrand() + c_item.getCarModel() + "  " + c_item.getPlateNum());
            ((TextView) v.findViewById(R.id.tv_seatNum)).setText(c_item.getCarSeat());
            ((TextView) v.findViewById(R.id.tv_carType1)).setText(c_item.getCarGearbox());
            ((TextView) v.findViewById(R.id.tv_carType2)).setText(c_item.getCarPowerType());
            // The hourly price table, range and charge are loaded on the rent screen, not here.
            v.findViewById(R.id.tv_askBusyRentCost).setVisibility(View.GONE);
            v.findViewById(R.id.tv_showBusyRentCost).setVisibility(View.GONE);
            v.findViewById(R.id.tv_xuhang).setVisibility(View.GONE);
            v.findViewById(R.id.tv_showElectricity).setVisibility(View.GONE);
            viewLists.add(v);
        }

        // The popup and its pager are built once and reused; later calls only swap the pager's
        // adapter, and the button listener is attached only here.
        if (Popwindow == null) {
            View content = inflater.inflate(R.layout.popu_main_car_choice, null);
            vp_popu_cars = (ViewPager) content.findViewById(R.id.vp_popu_cars);
            content.findViewById(R.id.btn_popu_useCar).setOnClickListener(this);
            Popwindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background is needed for a touch outside to close the popup.
            Popwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Popwindow.setOutsideTouchable(true);
        }
        // A new adapter replaces the pages of the previously shown park.
        vp_popu_cars.setAdapter(new PopuAdapter(viewLists));
        // An already open popup stays where it is and just shows the new pages.
        if (!Popwindow.isShowing()) {
            Popwindow.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 立即用车：打开确认租车页，extras 与搜索页相同，carIndex 为弹窗当前页
     */
    private void useCar() {
        // Any non-zero orderGoing_Status blocks a new rental.
        if (activity.app.orderGoing_Status != 0) {
            ToastUtils.showToast("存在未结束的出行订单");
            return;
        }
        // Copied into an ArrayList so the list can go into the Bundle as a Serializable.
        ArrayList<CarSiteNewBean.DataBean.Data> carsites = new ArrayList<>(activity.getCarSiteList());
        Intent intent = new Intent(activity, ConfirmRentCarActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("carsites", carsites);
        // popuPosition was set by the last showPopu, so it names the park whose cars the pager
        // shows.
        b.putSerializable("carsite", carsites.get(popuPosition));
        b.putSerializable("cars", new ArrayList<>(activity.getCurrentCars()));
        // carIndex is the pager page the user is on, which is an index into the "cars" list.
        b.putInt("carIndex", vp_popu_cars.getCurrentItem());
        // The same park index is also sent as a string under "carSite_position".
        b.putString("carSite_position", popuPosition + "");
        intent.putExtras(b);
        activity.startActivity(intent);
        Popwindow.dismiss();
    }

    /**
     * 扫码：打开扫码页（action com.jalronix.chuxing.SCAN_QR），结果回到 MainActivity.onActivityResult(19002)
     */
    public void byCamera() {
        Intent intent = new Intent("com.jalronix.chuxing.SCAN_QR");
        // Only this app's own scanner may answer with a pile code.
        intent.setPackage(activity.getPackageName());
        // With no matching activity the toast is shown instead of letting startActivityForResult
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showToast("无法打开扫码");
            return;
        }
        // activity.SaoMiao is the request code under which the scan result returns to the
        // activity.
        activity.startActivityForResult(intent, activity.SaoMiao);
    }

    /**
     * 清空所有标注点（保留定位蓝点）
     */
    public void clearMarkers() {
        aMap.clear(true);
        // The selected marker no longer exists on the map after clear, so the reference is
        // dropped.
        temp_Marker = null;
    }

    /**
     * 移动位置
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        aMap.moveCamera(cameraUpdate);
    }

    public void showSaomiao() {
        btn_saomiao.setVisibility(View.VISIBLE);
    }

    public void dissSaomiao() {
        btn_saomiao.setVisibility(View.GONE);
    }

    /**
     * These forwards must be called from the matching activity lifecycle methods.
     */
    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        // The popup is shown anchored to mapView, so it is dismissed before the map is destroyed.
        if (Popwindow != null && Popwindow.isShowing()) {
            Popwindow.dismiss();
        }
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saomiao:
                // Starting a charge needs the login (scanQrCode sends uid and token).
                if (activity.app.getLoginBean() == null) {
                    ToastUtils.showToast("请先登录！");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("ifFinish", true);
                    activity.startActivity(intent);
                } else {
                    byCamera();
                }
                break;
            case R.id.btn_popu_useCar:
                useCar();
                break;
        }
    }
}
