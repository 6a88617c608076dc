/*
 * Lets the user pick a return station on an AMap map and hands the choice back to the hosting
 * ReturnCarPlaceChoice activity as its result. The constructor binds the MapView, forwards the
 * saved state and wires the marker, map-click and info-window handlers. addMarkersToMap draws one
 * marker per entry of activity.getCarSiteList(), keeps them in markers keyed by list index, and
 * zooms around the user's location to fit the farthest station. A marker tap copies that station's
 * fields, and the confirm button returns them.
 */
package com.jalronix.chuxing.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.utils.Utils;
import com.jalronix.lib.logger.LogUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 高德地图Manager
 */
public class ChoosePlaceMapView implements View.OnClickListener {

    /**
     * Host that supplies the views, the station list and the app's location, and that receives the
     * result; it stays null with the no-argument constructor, so only the two-argument constructor
     * gives a usable instance.
     */
    private ReturnCarPlaceChoice activity;

    public MapView mapView;
    public AMap aMap;
    public ImageView item_count;
    public Button btn_confirmChoose;
    /**
     * Marker whose info window was last opened; onMapClick hides that window.
     */
    private Marker currentMarker;//当前点击的标注点
    /**
     * A single info-window view, inflated once and reused for every marker; the three text-view
     * fields below point into it.
     */
    private View currentMarkerView;

    /**
     * Previously selected marker, switched back to the green icon when another marker is tapped.
     */
    private Marker temp_Marker;
    /**
     * Returned as the station name if confirm is pressed before any marker has been tapped.
     */
    private String place_name = "请选择还车点";

    //返回数据
    private String returnParkId = "";
    /**
     * Until a marker is tapped, confirm sends back the empty id, 0.0 coordinates and an empty
     * address.
     */
    private double latitude = 0.00;
    private double longitude = 0.00;
    private String address = "";
    TextView tv_site_name;
    TextView item_tv_daohang;
    TextView tv_distance;
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Maps an index in activity.getCarSiteList() to its marker; the handlers scan the values to
     * turn a tapped Marker back into its station.
     */
    private Map<Integer, Marker> markers;

    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);

    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Ascending distance thresholds in meters; addMarkersToMap turns the index of the first one
     * above its target into a zoom level.
     */
    private static final int[] SCALES = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

    public ChoosePlaceMapView() {
    }

    /**
     * The saved state must reach the MapView before iniMapView calls mapView.getMap().
     */
    public ChoosePlaceMapView(ReturnCarPlaceChoice activity, Bundle savedInstanceState) {
        this.activity = activity;
        mapView = (MapView) activity.findViewById(R.id.map);
        onMapCreate(savedInstanceState);
        iniMapView();

    }


    public MapView getMapView() {
        return mapView;
    }

    public AMap getaMap() {
        return aMap;
    }

    //初始化高德地图；触摸事件；
    public void iniMapView() {
        // Fetches the map and applies the UI settings only once, so a repeated iniMapView call
        // reuses the same map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        //设置确定按钮
        btn_confirmChoose = (Button) activity.findViewById(R.id.btn_confirmChoose);
        btn_confirmChoose.setOnClickListener(this);

        /*************给地图设定一个中心点***********/
        LatLng latLng = new LatLng(23.138181, 113.320878);
        // Fixed starting view at zoom 12, kept until addMarkersToMap recenters on the user's
        // location.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));

        /******************************标注点点击事件、地图点击事件、标注点显示信息设置********************************/
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Recorded before the lookup, so even a marker that is not in markers becomes the
                // one onMapClick hides.
                currentMarker = marker;
                if (aMap != null && markers != null && markers.size() > 0) {
                    for (Map.Entry<Integer, Marker> item : markers.entrySet()) {
                        Marker clickMaker = item.getValue();
                        // Linear scan over all markers; the matching key is also the station's
                        // index in the site list.
                        if (clickMaker.equals(marker)) {
                            //marker位置一样的话
                            CarSiteNewBean.DataBean.Data zhanBean = activity.getCarSiteList().get(item.getKey());
                            marker.showInfoWindow();

                            //点击选中后，将选中的显示为蓝色
                            if (temp_Marker != null) {
                                // Resets the old selection to green before the tapped marker turns
                                // blue, so at most one marker is blue; tapping the same marker
                                // again resets it and then colors it blue once more.
                                BitmapDescriptor temp_icon = BitmapDescriptorFactory.fromResource(R.drawable.location_green);
                                temp_Marker.setIcon(temp_icon);//给标注点设置图片
                            }
                            temp_Marker = marker;
                            place_name = marker.getTitle();
                            returnParkId = zhanBean.getId();
                            latitude = zhanBean.getLatitude();
                            longitude = zhanBean.getLongitude();
                            address = zhanBean.getAddress() + "";
                            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.location_blue);
                            marker.setIcon(icon);//给标注点设置图片
                        }
                    }
                }

                // Returning false does not mark the click as consumed, so AMap's default
                // marker-click handling still runs.
                return false;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击非标注点区域，所有的标注点信息框都隐藏
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                }
            }
        });


        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {

                // The view is built on the first request; later requests only rewrite its texts
                // for the given marker.
                if (currentMarkerView == null) {
                    currentMarkerView = LayoutInflater.from(activity).inflate(R.layout.item_chuxing_infowindow_change, null);
                    tv_site_name = (TextView) currentMarkerView.findViewById(R.id.tv_site_name);
                    item_tv_daohang = (TextView) currentMarkerView.findViewById(R.id.item_tv_daohang);
                    item_tv_daohang.setVisibility(View.GONE);
                    tv_distance = (TextView) currentMarkerView.findViewById(R.id.tv_distance);

                }
                if (markers != null && markers.size() > 0) {
                    for (Map.Entry<Integer, Marker> item : markers.entrySet()) {
                        Marker clickMaker = item.getValue();
                        if (clickMaker.equals(marker)) {
                            item_tv_daohang.setTag(item.getKey());
                            item_tv_daohang.setOnClickListener(ChoosePlaceMapView.this);
                            CarSiteNewBean.DataBean.Data zhanBean = activity.getCarSiteList().get(item.getKey());
                            tv_site_name.setText("" + zhanBean.getName());
                            try {
                                // The distance is shown with two decimals through df; if
                                // formatting throws, the field is blanked instead.
                                tv_distance.setText(""+df.format(zhanBean.getDistance())+"km");
                            }catch (Exception e){
                                tv_distance.setText("");
                            }
                        }
                    }
                }
                // A non-null view returned here is used as the whole window, so the null from
                // getInfoContents does not come into play.
                return currentMarkerView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

    }

    /**
     * 在地图上添加marker
     */

    public void addMarkersToMap() {

        // Created lazily and emptied on each call, so the keys always run from 0 over the current
        // site list.
        if (markers == null) {
            markers = new HashMap<Integer, Marker>();
        }
        //if在列表都为空时 需要清空
        markers.clear();
        // aMap.clear() removes every marker and overlay from the map, and the location style is
        // set again right after.
        clearMarkers();
        setupLocationStyle();

        // Relies on the app already holding a location; its coordinates serve as the distance
        // origin and as the new camera center.
        AMapLocation location = activity.app.getLocation();
        LatLng locationLL = new LatLng(location.getLatitude(), location.getLongitude());
        float distance = 0f;

        //从站点列表中取出站点信息，生成地图上的标注点
        if (activity.getCarSiteList() != null && activity.getCarSiteList().size() > 0) {
            for (int i = 0; i < activity.getCarSiteList().size(); i++) {
                CarSiteNewBean.DataBean.Data zhanBean = activity.getCarSiteList().get(i);
                LatLng latLng = new LatLng(zhanBean.getLatitude(), zhanBean.getLongitude());
                View infoWindow = null;

                // Each marker icon comes from inflating this layout and rendering it to a bitmap
                // with Utils.convertViewToBitmap; item_count ends up pointing at the last inflated
                // view.
                infoWindow = View.inflate(activity, R.layout.item_choose_place_location, null);
                item_count = (ImageView) infoWindow.findViewById(R.id.item_count);
                Bitmap bitmap = Utils.convertViewToBitmap(infoWindow);

                // anchor(0.5f, 1.0f) pins the bottom center of the icon to the station's position.
                markers.put(i, aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 1.0f)
                        .position(latLng)
                        .title("" + zhanBean.getName())
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))));

                //将信息框显示标注点第一个
                if (i == 0) {
                    // Only the first station's info window is opened, and currentMarker then
                    // refers to it.
                    currentMarker = markers.get(0);
                    currentMarker.showInfoWindow();
                }

                //得到距离最远的点
                float distance1 = AMapUtils.calculateLineDistance(locationLL, latLng);
                // Keeps the largest straight-line distance in meters from the user to any station;
                // it stays 0 when the list is null or empty.
                if (distance < distance1) {
                    distance = distance1;
                }

            }
        }

        //设置当前地图的中心点及缩放层级
        double diC = distance / 5.00;
        // With no stations distance is 0, so diC is 0, the first scale 5 matches, and zoom becomes
        // 22 - 0 - 0.5 = 21.5; the 15 is only an initial value, because a non-match skips the
        // camera move.
        float zoom = 15;
        boolean newTrack = true;
        try {
            for (int i = 0; i < SCALES.length; i++) {
                if (diC < SCALES[i]) {
                    // E.g. a farthest station at 12,000 m gives diC 2,400. The first larger scale
                    // is 5000 at index 9, so zoom = 22 - 9 - 0.5 = 12.5. If diC ≥ 2,000,000,
                    // nothing matches and the camera stays where it is.
                    zoom = 22 - i - 0.5f;
                    newTrack = false;
                    break;
                }
            }

            // The camera moves only when some scale was larger than diC.
            if (!newTrack) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(locationLL, zoom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        // 自定义定位蓝点图标
        setupLocationStyle();
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Applied both from setUpMap and after every clear in addMarkersToMap, so the location dot
        // keeps the gps_point icon and the custom circle colors.
        BitmapDescriptor locationBitmap = BitmapDescriptorFactory.fromResource(R.drawable.gps_point);
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(locationBitmap);
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(1);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);

    }

    /**
     * 清空所有标注点
     */
    public void clearMarkers() {
        aMap.clear();
    }

    /**
     * 移动位置
     *
     * @param cameraUpdate
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Activity生命周期
     *
     * @param savedInstanceState
     */
    public void onMapCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Like onMapCreate, these only forward to the MapView, and the host activity has to call them
     * from its matching lifecycle methods.
     */
    public void onPause() {
        mapView.onPause();
    }

    public void onResume() {
        mapView.onResume();
    }

    // 保存Activity状态。
    public void onSaveInstanceState(Bundle b) {
        mapView.onSaveInstanceState(b);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void showSaomiao() {
        // Both this method and dissSaomiao need iniMapView to have run first, because that is
        // where btn_confirmChoose is looked up.
        btn_confirmChoose.setVisibility(View.VISIBLE);
    }

    public void dissSaomiao() {
        btn_confirmChoose.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确定选择按钮
            case R.id.btn_confirmChoose:
                LogUtil.d("修改还车点的站名为：" + place_name + ", returnParkId = " + returnParkId);
                // Packs the current selection under the keys Result, returnParkId, latitude,
                // longitude and address, returns it with RESULT_OK and closes the host activity.
                Intent intent = new Intent();
                intent.putExtra("Result", place_name);
                intent.putExtra("returnParkId", returnParkId);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("address", address);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
        }
    }

}
