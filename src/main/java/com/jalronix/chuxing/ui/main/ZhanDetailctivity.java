/*
 * Shows one charging station: the list entry passed in the "zhan" extra fills the name, address
 * and distance, and a two-page charger pager is switched only by the radio group. ZhanDetailNetApi
 * fetches the full detail, which is stored and, when its code is 0, posted on EventBus as a
 * LoadZhanEvent. The phone button reads that stored detail, so it does nothing until the callback
 * has run; it asks for CALL_PHONE when needed and confirms in a dialog before dialing. The
 * navigation button opens a dialog of installed map apps, and picking one launches that app toward
 * the station through MapUtil.
 */
package com.jalronix.chuxing.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.event.LoadZhanEvent;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.main.adapter.MyViewPagerAdapter;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.main.bean.ZhanDetailBean;
import com.jalronix.chuxing.ui.main.fragment.ChargeListFragment;
import com.jalronix.chuxing.ui.main.net.ZhanDetailNetApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.custom.MyViewPager;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.MapUtil;
import com.jalronix.lib.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to clicks on its own views and on the navigation dialog rows, and receives the network
 * callbacks that end the progress dialog and deliver the detail.
 */
public class ZhanDetailctivity extends Base2Activity implements View.OnClickListener, ZhanDetailNetApi.ZhanDetailNetApiCallBack {
    TextView tv_title;
    ImageView img_right;
    ImageView img_left;
    MyViewPager my_viewpager;
    RadioGroup rg_chargers;
    TextView item_station;
    TextView item_address;
    TextView item_tv_distance;
    /**
     * Station from the list screen, read from the intent in afterCreate; supplies the name,
     * address, coordinates and the id used for the detail request.
     */
    ListStationBean.DataBean zhanBean;
    TextView item_tv_daohang;
    LayoutInflater inflater;
    RadioButton rb_baidu;
    RadioButton rb_gaode;
    RadioButton rb_google;
    LinearLayout layout_baidu;
    LinearLayout layout_gaode;
    LinearLayout layout_guge;
    View line1;
    View line2;
    ZhanDetailNetApi zhanDetailNetApi;
    /**
     * Last detail response, null until onfindStationSuccess runs; it is kept even when its code is
     * not 0, so readers also check getData for null.
     */
    public ZhanDetailBean zhanDetail;
    private LayoutInflater inflater_dialog;
    private View daohang_view;
    private CustomDialog dalog_daohang;
    private CustomDialog dalog_phone;
    private View view_phone;
    /**
     * Replaced by a fresh list in initViewPager, so this initial list is never handed to the
     * adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Two fixed decimals, so a distance of 1234.5 metres becomes 1.2345 kilometres and formats as
     * "1.23" before the unit is appended.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Station chosen for navigation, set by showDaohang and read by CallDaohang; the dialog rows
     * that trigger CallDaohang exist only after showDaohang has run, so it is set by then.
     */
    private ListStationBean.DataBean daoHangAddress;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhan_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Kept for inflating the navigation and phone dialog layouts later.
        inflater = LayoutInflater.from(this);
        // Passes this activity as the callback, so results arrive in onfindStationSuccess and
        // onNetFinish.
        zhanDetailNetApi = new ZhanDetailNetApi(this);
        //充电站信息
        Serializable object = getIntent().getSerializableExtra("zhan");
        try {
            // A missing extra closes the screen and returns before initView reads zhanBean.
            if (object == null) {
                ToastUtils.showToast("数据错误！");
                finish();
                return;
            }
            zhanBean = (ListStationBean.DataBean) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_right = (ImageView) findViewById(R.id.img_right);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("充电站详情");
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        item_station = (TextView) findViewById(R.id.item_station);
        // Concatenating with "" turns any value, including null, into text for setText.
        item_station.setText("" + zhanBean.getCharingstationname());
        item_tv_daohang = (TextView) findViewById(R.id.item_tv_daohang);
        item_tv_daohang.setOnClickListener(this);
        item_address = (TextView) findViewById(R.id.item_address);
        item_address.setText("" + zhanBean.getCharingstationaddres());
        item_tv_distance = (TextView) findViewById(R.id.item_tv_distance);


        // Straight-line distance in metres from the current location to the station. Values above
        // 1000 are shown in kilometres with two decimals, e.g. 1500 becomes "1.50千米". Exactly 1000
        // stays in metres as "1000.00米". Without a usable fix (none yet, or a failed one) no
        // distance is shown.
        AMapLocation location = app.getLocation();
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            float distance = AMapUtils.calculateLineDistance(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(zhanBean.getCharingstationlatitude(), zhanBean.getCharingstationlongitude()));
            if (distance > 1000) {
                item_tv_distance.setText(df.format(distance / 1000.0) + "千米");
            } else {
                item_tv_distance.setText(df.format(distance) + "米");
            }
        }

        rg_chargers = (RadioGroup) findViewById(R.id.rg_chargers);
        my_viewpager = (MyViewPager) findViewById(R.id.my_viewpager);
        initViewPager();
        rg_chargers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // rb_slow shows page 0 and rb_fast page 1, matching the fragment order built in
                // initViewPager; false switches without the page animation.
                switch (checkedId) {
                    case R.id.rb_slow:
                        my_viewpager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_fast:
                        my_viewpager.setCurrentItem(1, false);
                        break;
                }
            }
        });
        // The detail request is sent only after the views and pager have been set up.
        loadDetail();
    }


    /**
     * Builds two ChargeListFragment pages with arguments 0 and 1; paging is disabled, so swipes do
     * nothing and only the radio group changes the page.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(ChargeListFragment.newInstance(0));
        fragments.add(ChargeListFragment.newInstance(1));
        myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
        my_viewpager.setAdapter(myViewPagerAdapter);
        my_viewpager.setPagingEnabled(false);
        my_viewpager.setCurrentItem(0, false);
        // With two pages this is max(1, 2 - 1) = 1, so the page beside the current one is retained
        // instead of being torn down when the other tab is shown.
        my_viewpager.setOffscreenPageLimit(Math.max(1, myViewPagerAdapter.getCount() - 1));
    }

    private void loadDetail() {
        // Opens the progress dialog that onNetFinish closes; the station id is turned into a
        // string for the request.
        showProgressDialog(true);
        zhanDetailNetApi.loadZhanDetail("" + zhanBean.getCharingstationid());
    }


    @Override
    public void onNetFinish() {
        // Callback from ZhanDetailNetApi that closes the progress dialog opened by loadDetail.
        removeProgressDialog();
    }

    @Override
    public void onfindStationSuccess(ZhanDetailBean zhanDetailBean) {
        // Stored before the check so the phone button can read it; only a code of 0 is posted, so
        // LoadZhanEvent listeners never receive a failed response.
        this.zhanDetail = zhanDetailBean;
        if (zhanDetail != null && zhanDetail.getCode() == 0) {
            EventBus.getDefault().post(new LoadZhanEvent(zhanDetail));
        }
    }


    /**
     * The annotation marks the method for API 23, where requestPermissions exists; the call itself
     * is still guarded by an SDK check below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                //详情尚未加载完成时不处理
                if (zhanDetail == null || zhanDetail.getData() == null) {
                    break;
                }
                // A station without a phone number (null or empty) is not called.
                String phone = zhanDetail.getData().getCharingstationphone();
                if (!TextUtils.isEmpty(phone)) {
                    // Without the grant the system prompt appears first, and
                    // onRequestPermissionsResult opens the call dialog once it is allowed; with
                    // the grant the dialog opens at once.
                    if (!hasPermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //第三个参数是requestCode，在回调时用于识别该请求
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x11);
                        } else {
                            Show_Call_Dialog(phone);
                        }
                    } else {
                        Show_Call_Dialog(phone);
                    }
                }

                break;
            case R.id.item_tv_daohang:
                // Passes the station from the intent, which showDaohang keeps for the later choice
                // of app.
                showDaohang(zhanBean);
                break;
            // These rows belong to the navigation dialog and receive this listener in showDaohang;
            // 0, 1 and 2 select Baidu, Gaode and Google in CallDaohang.
            case R.id.layout_baidu:
                CallDaohang(0);
                break;
            case R.id.layout_gaode:
                CallDaohang(1);
                break;
            case R.id.layout_guge:
                CallDaohang(2);
                break;
        }
    }

    //调用导航
    private void CallDaohang(int daoHangType) {
        // Needs a successful location fix: the city goes to Baidu and the current address is the
        // start point for Gaode; without a fix only a toast is shown. Coordinates start as the
        // station's own values as text.
        AMapLocation location = app.getLocation();
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            String source = location.getAddress();
            String city = location.getCity();
            String lat = "" + daoHangAddress.getCharingstationlatitude();
            String lng = "" + daoHangAddress.getCharingstationlongitude();
            String address = "" + daoHangAddress.getCharingstationaddres();

            // Each branch checks only the chosen app's radio button so the dialog reflects the
            // pick; Google receives the station coordinates unconverted.
            switch (daoHangType) {
                case 0:
                    //将火星坐标转换成百度坐标
                    double plat_lat[] = MapUtil.map_hx2bd(daoHangAddress.getCharingstationlatitude(), daoHangAddress.getCharingstationlongitude());
                    // The code reads latitude from index 0 and longitude from index 1 of the
                    // converted pair, replacing the text values built above.
                    lat = "" + plat_lat[0];
                    lng = "" + plat_lat[1];

                    rb_baidu.setChecked(true);
                    rb_gaode.setChecked(false);
                    rb_google.setChecked(false);
                    MapUtil.CallBaiduNavigation(this, lat, lng, address, "driving", city, "");
                    break;
                case 1:
                    rb_baidu.setChecked(false);
                    rb_gaode.setChecked(true);
                    rb_google.setChecked(false);
                    //定位的是火星坐标，就不要进行坐标转换
                    MapUtil.CallGaodeNavigation(this, lat, lng, address, source);
                    break;
                case 2:
                    rb_baidu.setChecked(false);
                    rb_gaode.setChecked(false);
                    rb_google.setChecked(true);
                    MapUtil.CallGoogleNavigation(this, lat, lng);
                    break;
            }
        } else {
            ToastUtils.showToast("导航调用失败");
        }
        // The dialog is closed whether or not navigation could be started.
        if (dalog_daohang != null && dalog_daohang.isShowing()) {
            dalog_daohang.dismiss();
        }
    }


    private void showDaohang(ListStationBean.DataBean zhanBean) {
        // Remembers the station for CallDaohang, then shows one dialog row per recognised app in
        // app.getDaohangList; an empty list only shows a toast and calls app.resetMap.
        daoHangAddress = zhanBean;
        List<String> daohangList = app.getDaohangList();
        if (daohangList.size() <= 0) {
            //没有安装任何导航软件
            ToastUtils.showToast("您没有安装任何导航软件！");
            app.resetMap();
        } else {
            // The view is built once and reused: every row and separator starts hidden, the rows
            // get this activity as click listener, and the loop below reveals rows.
            if (daohang_view == null) {
                daohang_view = inflater.inflate(R.layout.dialog_choose_list, null);
                TextView tv_title = (TextView) daohang_view.findViewById(R.id.title);
                tv_title.setText("请选择导航方式");
                layout_baidu = (LinearLayout) daohang_view.findViewById(R.id.layout_baidu);
                line1 = daohang_view.findViewById(R.id.line1);
                layout_gaode = (LinearLayout) daohang_view.findViewById(R.id.layout_gaode);
                line2 = daohang_view.findViewById(R.id.line2);
                layout_guge = (LinearLayout) daohang_view.findViewById(R.id.layout_guge);
                layout_baidu.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                layout_gaode.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                layout_guge.setVisibility(View.GONE);
                layout_baidu.setOnClickListener(this);
                layout_gaode.setOnClickListener(this);
                layout_guge.setOnClickListener(this);
                rb_baidu = (RadioButton) daohang_view.findViewById(R.id.rb_baidu);
                rb_gaode = (RadioButton) daohang_view.findViewById(R.id.rb_gaode);
                rb_google = (RadioButton) daohang_view.findViewById(R.id.rb_guge);
            }
            if (dalog_daohang == null) {
                dalog_daohang = new CustomDialog(this, R.style.DialogStyle, daohang_view);
                dalog_daohang.setCancelable(true);
                dalog_daohang.setOutSideDismiss(R.id.layout_outside);
            }
            // Names are matched exactly, and names other than these three are ignored; line1
            // appears with the Gaode row and line2 with the Google row. Unchecking each shown
            // button clears the mark left by an earlier choice.
            for (int i = 0; i < daohangList.size(); i++) {
                String s = daohangList.get(i);

                if (s.equals("百度地图")) {
                    layout_baidu.setVisibility(View.VISIBLE);
                    rb_baidu.setChecked(false);
                } else if (s.equals("高德地图")) {
                    layout_gaode.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    rb_gaode.setChecked(false);
                } else if (s.equals("谷歌地图")) {
                    layout_guge.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    rb_google.setChecked(false);
                }
            }
            dalog_daohang.show();
        }
    }


    private boolean hasPermission() {
        // Below API 23 permissions are granted at install, so it reports true; otherwise it asks
        // the system about CALL_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    //调用拨号功能,拨打电话的权限已经申请
    private void intentToCall(String phoneNumber) {
        // ACTION_CALL places the call directly and needs CALL_PHONE; without the grant the method
        // returns and nothing is dialed.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        //权限检查
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x11 matches the code sent from onClick; on a grant the dialog opens with the stored
        // detail's phone, which was non-empty when the request was made. A denial is only logged.
        if (requestCode == 0x11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("拨打电话权限被允许");
                String phone = "" + zhanDetail.getData().getCharingstationphone();
                Show_Call_Dialog(phone);
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
        }
    }

    //电话拨打电话前提示电话
    public void Show_Call_Dialog(String phone) {
        // The confirm view and its handlers are built on first use and then reused; Call dials
        // through intentToCall and closes the dialog, and Cancel only closes it.
        if (view_phone == null) {
            view_phone = inflater.inflate(R.layout.dialog_double_button, null);
            TextView title = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_title);
            title.setText("联系客服");
            TextView tv_message = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText(phone);
            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToCall(phone);
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
        }
        // The dialog wrapping the view is also created once and shown again on later calls.
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }


}
