/*
 * Shows one list in one of two modes, chosen by viewType: station records (0) or park records (1).
 * Both modes share a single adapter. The first list comes from the intent extras. A search, a
 * pull-to-refresh or a spinner change re-requests data through ChuxingApi with the current
 * location, and the callbacks hand the parsed list to the adapter. Tapping a row opens a station's
 * detail screen, or fetches a park's cars and opens the rent confirmation screen. The navigation
 * button stores its row in daoHangAddress, and CallDaohang later reads it when the user picks an
 * app in the shared dialog.
 */
package com.jalronix.chuxing.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.ui.main.bean.CarsNewByParkBean;
import com.jalronix.chuxing.ui.main.bean.Data_Car;
import com.jalronix.chuxing.ui.main.bean.ListStationBean;
import com.jalronix.chuxing.ui.order.ConfirmRentCarActivity;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.custom.refreshview.ItemDivider;
import com.jalronix.lib.custom.refreshview.MyViewHolder;
import com.jalronix.lib.custom.refreshview.OnRefreshHandler;
import com.jalronix.lib.custom.refreshview.RefreshAdapter;
import com.jalronix.lib.custom.refreshview.SuperRefreshLayout;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.MapUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Handles clicks for the back image, the cancel/search text and the three app rows of the
 * navigation dialog, all through the single onClick switch below.
 */
public class SearchActivity extends Base2Activity implements View.OnClickListener{
    EditText ed_search_text;
    TextView tv_cancel;
    TextView address;
    Spinner sp_view_type;
    RelativeLayout layout_header;
    RelativeLayout layout_header2;
    ImageView img_back2;
    SuperRefreshLayout refresh;
    RecyclerView mylistview;
    LayoutInflater inflater;
    MyAdapter adapter;
    /**
     * Set once in initView from the "stations" extra, or to an empty list, and not reassigned
     * afterwards.
     */
    ArrayList<ListStationBean.DataBean> listStations;
    /**
     * Set once in initView from the "parks" extra, or to an empty list. Park lists fetched later
     * go straight to the adapter, so this field keeps the intent's data.
     */
    ArrayList<CarSiteNewBean.DataBean.Data> carsStations;
    /**
     * Created on the first showDaohang call and reused for every later navigation request.
     */
    private CustomDialog dalog_daohang;
    /**
     * Inflated once in showDaohang. Its rows are bound to the fields below, which are null until
     * then.
     */
    private View daohang_view;
    LinearLayout layout_baidu, layout_gaode, layout_guge;// 导航方式
    RadioButton rb_baidu, rb_gaode, rb_google;// 导航方式
    View line1,line2;// 导航方式
    /**
     * Besides choosing what the list shows, it picks the request that refresh and search send and
     * the bean class each row is cast to.
     */
    private int viewType = 1;//0,站点数据；1，站点车辆

    /**
     * The row item whose navigation button was tapped last, either a park Data or a station
     * DataBean. CallDaohang tells the two apart with instanceof.
     */
    private Object daoHangAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(this);

        ed_search_text = (EditText) findViewById(R.id.ed_search_text);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        address = (TextView) findViewById(R.id.address);
        sp_view_type = (Spinner) findViewById(R.id.sp_view_type);
        layout_header2 = (RelativeLayout) findViewById(R.id.layout_header2);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        img_back2 = (ImageView) findViewById(R.id.img_back2);
        img_back2.setOnClickListener(this);

        // The search box is 32dp high, centred vertically and placed left of tv_cancel. Its left
        // margin is 65dp when the spinner is visible (showType 4), to leave room for it, and 15dp
        // otherwise.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(this, 32));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, R.id.tv_cancel);
        if (Config.showType == 4) {
            sp_view_type.setVisibility(View.VISIBLE);
            params.setMargins(ScreenUtil.dip2px(this, 65), 0, 0, 0);
            ed_search_text.setLayoutParams(params);
        } else {
            sp_view_type.setVisibility(View.GONE);
            params.setMargins(ScreenUtil.dip2px(this, 15), 0, 0, 0);
            ed_search_text.setLayoutParams(params);
        }
        tv_cancel.setOnClickListener(this);
        ed_search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Appending "" turns the Editable into a String. An empty box labels the button
                // cancel, matching SearchText, which closes the screen on empty input.
                String searchData = s + "";
                if (StringUtils.isEmpty(searchData)) {
                    tv_cancel.setText("取消");
                } else {
                    tv_cancel.setText("搜索");
                }
            }
        });
        ed_search_text.setImeOptions(EditorInfo.IME_ACTION_SEARCH); //设置软键盘的搜索按钮
        ed_search_text.setInputType(EditorInfo.TYPE_CLASS_TEXT);  //设置输入类型
        ed_search_text.setSingleLine(true);//设置单行
        ed_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search key and the tv_cancel click end in SearchText.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchText();
                }
                // Returning false does not consume the action, so the editor's default handling
                // still runs.
                return false;
            }
        });


        // Without any location the address view keeps its layout text. A location with a
        // non-success error code, or an exception while reading it, shows the failure text
        // instead.
        if (app.getLocation() != null) {
            AMapLocation location = app.getLocation();
            try {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    address.setText("" + location.getAddress());
                } else {
                    address.setText("定位失败");
                }
            } catch (Exception e) {
                address.setText("定位失败");
                LogUtil.e("定位异常" + e.getMessage());
            }
        }


        refresh = (SuperRefreshLayout) findViewById(R.id.refresh);
        mylistview = (RecyclerView) findViewById(R.id.mylistview);

        mylistview.setLayoutManager(new LinearLayoutManager(this));
        mylistview.addItemDecoration(new ItemDivider()
                .setDividerColor(getResources().getColor(R.color.default_line))
                .setDividerWith(1));


        adapter = new MyAdapter();
        refresh.setAdapter(mylistview, adapter);
        refresh.loadComplete(false);
        refresh.setOnRefreshHandler(new OnRefreshHandler() {
            @Override
            public void refresh() {
                // A null location makes getErrorCode throw a NullPointerException. The catch block
                // then only stops the spinner, with no dialog. Only the station request sends the
                // search text: park_find receives coordinates alone.
                refresh.setRefreshing(true);
                String searchData = ed_search_text.getText() + "";
                AMapLocation location = app.getLocation();
                try {
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        if (viewType == 0) {
                            ChuxingApi.listByCondition(location.getLatitude() + "", location.getLongitude() + "", searchData, new ListStationCallBack());
                        } else {
                            ChuxingApi.park_find(location.getLatitude() + "", location.getLongitude() + "", new loadParkListCallBack());
                        }
                    } else {
                        Fail_getLocation_Dialog();
                        refresh.setRefreshing(false);
                    }
                } catch (Exception e) {
                    LogUtil.e("search 定位异常！" + e.getMessage());
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void loadMore() {
                // Delegates to the handler's default. No paging request is made here.
                super.loadMore();
            }
        });


        // A missing extra defaults to true, which gives viewType 0 (stations). For example, an
        // extra of false gives 1 and shows the second header.
        boolean viewTypeB = getIntent().getBooleanExtra("viewType", true);
        viewType = viewTypeB ? 0 : 1;
        LogUtil.e("viewType====>" + viewType);

        if (viewType == 1) {
            layout_header2.setVisibility(View.VISIBLE);
            layout_header.setVisibility(View.GONE);
        } else {
            layout_header2.setVisibility(View.GONE);
            layout_header.setVisibility(View.VISIBLE);
        }

        // Both casts are unchecked. A list holding the wrong element type is only detected when
        // onBindItemHolder casts a row.
        Serializable stationsExtra = getIntent().getSerializableExtra("stations");
        Serializable parksExtra = getIntent().getSerializableExtra("parks");

        if (stationsExtra != null) {//站点数据
            listStations = (ArrayList<ListStationBean.DataBean>) stationsExtra;
        } else {
            listStations = new ArrayList<>();
        }

        if (parksExtra != null) {//站点车辆数据
            carsStations = (ArrayList<CarSiteNewBean.DataBean.Data>) parksExtra;
        } else {
            carsStations = new ArrayList<>();
        }


        // The initial list follows the intent's mode. Both fields were made non-null just above.
        if (viewType == 0) {
            if (listStations != null) {
                refresh.loadComplete(false);
                adapter.setDatas(listStations);
            } else {
                refresh.loadError();
            }
        } else {
            if (carsStations != null) {
                refresh.loadComplete(false);
                adapter.setDatas(carsStations);
            } else {
                refresh.loadError();
            }
        }


        // Spinner positions are used directly as viewType values, so entry 0 must be the station
        // mode and entry 1 the park mode.
        sp_view_type.setSelection(viewType);
        sp_view_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // viewType is written before setDatas is called, so the adapter's type and cast
                // logic match the list it is about to receive.
                viewType = pos;
                if (viewType == 0) {
                    if (listStations != null) {
                        refresh.loadComplete(false);
                        adapter.setDatas(listStations);
                    } else {
                        refresh.loadError();
                    }
                } else {
                    if (carsStations != null) {
                        refresh.loadComplete(false);

                        // Park data is only fetched when the intent supplied none. The fetched
                        // list goes to the adapter, not into carsStations, so switching back to
                        // this view fetches again. Until it arrives the list is empty: the
                        // stations would be bound as parks.
                        if (carsStations != null && carsStations.size() > 0) {
                            // A non-empty park list from the intent is shown without a network
                            // call.
                            adapter.setDatas(carsStations);
                        } else {
                            adapter.setDatas(carsStations);
                            refresh.setRefreshing(true);
                            AMapLocation location = app.getLocation();
                            try {
                                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    ChuxingApi.park_find(location.getLatitude() + "", location.getLongitude() + "", new loadParkListCallBack());
                                } else {
                                    Fail_getLocation_Dialog();
                                    refresh.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                LogUtil.e("定位异常！！！" + e.getMessage());
                                refresh.setRefreshing(false);
                            }
                        }


                    } else {
                        refresh.loadError();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Starts the request for a non-empty search key. The progress dialog is removed here on
     * location failure or exception, or by the callback once the response arrives. A null location
     * lands in the catch block and shows the permission toast.
     */
    private void onLoadData(String searchKey) {
        showProgressDialog(true);
        LogUtil.e("onLoadData=====onLoadData>>>>");
        AMapLocation location = app.getLocation();
        showProgressDialog(true);
        try {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (viewType == 0) {
                    // Only station mode filters by searchKey. In park mode the typed text has no
                    // effect on the park_find request.
                    ChuxingApi.listByCondition(location.getLatitude() + "", location.getLongitude() + "", searchKey, new ListStationCallBack());
                } else {
                    ChuxingApi.park_find(location.getLatitude() + "", location.getLongitude() + "", new loadParkListCallBack());
                }
            } else {
                Fail_getLocation_Dialog();
                refresh.setRefreshing(false);
                removeProgressDialog();
            }
        } catch (Exception e) {
            removeProgressDialog();
            ToastUtils.showToast("无定位权限，无法上传坐标");
            LogUtil.e("定位异常！！" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        // The three dialog rows map to navigation types 0, 1 and 2, which CallDaohang handles as
        // the Baidu, Gaode and Google cases.
        switch (v.getId()) {
            case R.id.img_back2:
                finish();
                break;
            case R.id.tv_cancel:
                SearchText();
                break;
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

    /**
     * Builds the destination from daoHangAddress and the origin address and city from the current
     * location. Those two stay empty strings when the location is missing or failed. It then marks
     * the chosen radio button, launches the app through MapUtil and closes the dialog.
     */
    private void CallDaohang(int daoHangType) {
        AMapLocation location = app.getLocation();
        String lat = "", lng = "", address = "", source = "", city = "";
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            source = location.getAddress();
            city = location.getCity();
        }

        // If daoHangAddress is neither type, lat, lng and address stay empty. In case 0 the parse
        // then throws and the empty strings are passed on.
        if (daoHangAddress instanceof CarSiteNewBean.DataBean.Data) {
            CarSiteNewBean.DataBean.Data carSite = (CarSiteNewBean.DataBean.Data) daoHangAddress;
            lat = carSite.getLatitude() + "";
            lng = carSite.getLongitude() + "";
            address = carSite.getAddress() + "";
        } else if (daoHangAddress instanceof ListStationBean.DataBean) {
            ListStationBean.DataBean station = (ListStationBean.DataBean) daoHangAddress;
            lat = station.getCharingstationlatitude() + "";
            lng = station.getCharingstationlongitude() + "";
            address = station.getCharingstationaddres() + "";
        }

        switch (daoHangType) {
            case 0:
                try {
                    // map_hx2bd returns latitude at index 0 and longitude at index 1. If parsing
                    // fails, the caught exception leaves the unconverted strings in place.
                    double[] doubles = MapUtil.map_hx2bd(Double.parseDouble(lat), Double.parseDouble(lng));
                    lat = "" + doubles[0];
                    lng = "" + doubles[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rb_baidu.setChecked(true);
                rb_gaode.setChecked(false);
                rb_google.setChecked(false);
                // Passes "driving" as the travel mode and the origin city. Gaode receives the
                // origin address instead, and Google gets only coordinates.
                MapUtil.CallBaiduNavigation(this, lat, lng, address, "driving", city, "");
                break;
            case 1:
                rb_baidu.setChecked(false);
                rb_gaode.setChecked(true);
                rb_google.setChecked(false);
                MapUtil.CallGaodeNavigation(this, lat, lng, address, source);
                break;
            case 2:
                rb_baidu.setChecked(false);
                rb_gaode.setChecked(false);
                rb_google.setChecked(true);
                MapUtil.CallGoogleNavigation(this, lat, lng);
                break;
        }

        // The dialog is dismissed only if it exists and is showing, so a call with no open dialog
        // is harmless.
        if (dalog_daohang != null && dalog_daohang.isShowing()) {
            dalog_daohang.dismiss();
        }


    }


    /**
     * An empty box closes the activity, matching the cancel label. Any text, even spaces if
     * StringUtils treats them as non-empty, starts a load.
     */
    private void SearchText() {
        String searchData = ed_search_text.getText() + "";
        if (StringUtils.isEmpty(searchData)) {
            finish();
        } else {
            onLoadData(searchData);
        }
    }

    /**
     * A raw-typed adapter that holds whichever station or park list was last given to setDatas.
     * Rows are typed and cast from the activity's viewType, and click listeners find their item
     * through the position stored in the view tag.
     */
    public class MyAdapter<T> extends RefreshAdapter {
        /**
         * Starts empty so getCount is 0 before any data is set.
         */
        List<T> datas = new ArrayList<>();

        public void setDatas(List<T> datas) {
            // Keeps the caller's list object itself. The rent screen later copies this list, so it
            // must be the one the row positions refer to.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateItemHolder(ViewGroup parent, int itemType) {
            LogUtil.e(datas.size() + "<<position==>" + itemType);
            if (itemType == 0) {
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhan, parent, false));
            } else {
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park, parent, false));
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The footer type from the base adapter is passed through. Every other row takes
            // its type from the activity-wide viewType rather than from the item itself. viewType
            // must therefore be changed before setDatas is given the matching list, or the casts
            // in onBindItemHolder will fail.
            int type = super.getItemViewType(position);
            return type != TYPE_FOOTER ? viewType == 0 ? 0 : 1 : TYPE_FOOTER;
        }

        @Override
        public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            LogUtil.e(datas.size() + "<<position==>" + position);
            if (viewType == 0) {
                ListStationBean.DataBean zhanBean = (ListStationBean.DataBean) datas.get(position);
                View layout_item = holder.itemView.findViewById(R.id.layout_item);
                // The position is stored as the tag and parsed back with Integer.parseInt(tag +
                // "") by the click listeners, which then index datas.
                layout_item.setTag(position);
                layout_item.setOnClickListener(itemClickListener);

                TextView item_station = (TextView) holder.itemView.findViewById(R.id.item_station);
                item_station.setText("" + (zhanBean.getCharingstationname()));
                TextView item_address = (TextView) holder.itemView.findViewById(R.id.item_address);
                item_address.setText("" + (zhanBean.getCharingstationaddres()));

                TextView item_tv_fast = (TextView) holder.itemView.findViewById(R.id.item_tv_fast);//剩余对头
                TextView item_tv_slow = (TextView) holder.itemView.findViewById(R.id.item_tv_slow);//剩余对头
                // Html.fromHtml colours just the count inside the font tag: blue for the fast
                // count, orange for the slow one.
                item_tv_fast.setText(Html.fromHtml("空闲枪头：<font color='#0099FF'>" + zhanBean.getAvailablefastchargers() + "</font>"));
                item_tv_slow.setText(Html.fromHtml("空闲枪头：<font color='#FF6600'>" + zhanBean.getAvailableslowchargers() + "</font>"));

                TextView item_tv_daohang = (TextView) holder.itemView.findViewById(R.id.item_tv_daohang);

                TextView item_tv_distance = (TextView) holder.itemView.findViewById(R.id.item_tv_distance);
                // A missing location makes the distance call throw. The catch toasts once per
                // bound row and leaves the distance at 0, which displays as "0.00米".
                float distance = 0.0f;
                try {
                    distance = AMapUtils.calculateLineDistance(new LatLng(app.getLocation().getLatitude(), app.getLocation().getLongitude()), new LatLng(zhanBean.getCharingstationlatitude(), zhanBean.getCharingstationlongitude()));
                } catch (Exception e) {
                    ToastUtils.showToast("定位失败，或无定位权限");
                }

                // calculateLineDistance returns metres. For example, 2345.6 shows "2.35千米" and 850
                // shows "850.00米". Exactly 1000 is not greater than 1000, so it shows "1000.00米".
                if (distance > 1000) {
                    item_tv_distance.setText(df.format(distance / 1000D) + "千米");
                } else {
                    item_tv_distance.setText(df.format(distance) + "米");
                }
                item_tv_daohang.setTag(position);
                item_tv_daohang.setOnClickListener(daohangListener);
            } else {
                CarSiteNewBean.DataBean.Data dataBean = (CarSiteNewBean.DataBean.Data) datas.get(position);
                View layout_item = holder.itemView.findViewById(R.id.layout_item);
                layout_item.setTag(position);
                layout_item.setOnClickListener(itemClickListener);

                TextView item_station = (TextView) holder.itemView.findViewById(R.id.item_station);
                item_station.setText("" + (dataBean.getName()));
                TextView item_address = (TextView) holder.itemView.findViewById(R.id.item_address);
                item_address.setText("" + (dataBean.getAddress()));

                RelativeLayout llayout_zuche = (RelativeLayout) holder.itemView.findViewById(R.id.llayout_zuche);
                RelativeLayout llayout_hasCar_remain = (RelativeLayout) holder.itemView.findViewById(R.id.llayout_hasCar_remain);
                llayout_zuche.setTag(position);
                llayout_hasCar_remain.setTag(position);
                TextView tv_free_car_count = (TextView) holder.itemView.findViewById(R.id.tv_free_car_count);
                // A positive car count shows the rent block with the count and the rent listener.
                // Zero or less shows the reminder block with "0" and the reminder listener. Both
                // blocks carry the position tag.
                if (dataBean.getCarCount() > 0) {
                    tv_free_car_count.setText(dataBean.getCarCount() + "");
                    llayout_zuche.setVisibility(View.VISIBLE);
                    llayout_hasCar_remain.setVisibility(View.GONE);
                    llayout_zuche.setOnClickListener(zucheListener);
                } else {
                    llayout_zuche.setVisibility(View.GONE);
                    llayout_hasCar_remain.setVisibility(View.VISIBLE);
                    tv_free_car_count.setText("0");
                    llayout_hasCar_remain.setOnClickListener(tixingListener);
                }

                TextView tv_distance = (TextView) holder.itemView.findViewById(R.id.tv_distance);
                // The park's own distance value is formatted without conversion, so 1.5 becomes
                // "1.50km".
                tv_distance.setText(df.format(dataBean.getDistance()) + "km");

                TextView item_tv_daohang = (TextView) holder.itemView.findViewById(R.id.item_tv_daohang);
                item_tv_daohang.setTag(position);
                item_tv_daohang.setOnClickListener(daohangListener);
            }

        }

        /**
         * Two decimals with the DecimalFormat default half-even rounding. Shared by all rows of
         * both modes.
         */
        DecimalFormat df = new DecimalFormat("0.00");
        View.OnClickListener zucheListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renting goes ahead only while orderGoing_Status is 0. Any other value shows the
                // unfinished-order toast instead.
                if (app.orderGoing_Status == 0) {
                    int index = Integer.parseInt(v.getTag() + "");
                    CarSiteNewBean.DataBean.Data dataBean = (CarSiteNewBean.DataBean.Data) datas.get(index);
                    loadCarSiteCars(dataBean, index);
                } else {
                    ToastUtils.showToast("存在未结束的出行订单");
                }
            }
        };

        /**
         * Makes no request. It only toasts, with a different message depending on
         * orderGoing_Status.
         */
        View.OnClickListener tixingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.orderGoing_Status == 0) {
                    ToastUtils.showToast("暂无空闲车辆");
                } else {
                    ToastUtils.showToast("存在未结束的出行订单");
                }
            }
        };


        /**
         * Resolves the row from its tag and the current viewType, then opens the navigation
         * chooser for it.
         */
        View.OnClickListener daohangListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag() + "");
                if (viewType == 0) {
                    ListStationBean.DataBean zhanBean = (ListStationBean.DataBean) datas.get(index);
                    showDaohang(zhanBean);
                } else {
                    CarSiteNewBean.DataBean.Data zhanBean = (CarSiteNewBean.DataBean.Data) datas.get(index);
                    showDaohang(zhanBean);
                }
            }
        };

        /**
         * Station rows open ZhanDetailctivity with the bean under "zhan". Park rows fetch cars
         * only when the count is positive, and unlike zucheListener this path does not check
         * orderGoing_Status.
         */
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag() + "");
                if (viewType == 0) {
                    ListStationBean.DataBean zhanBean = (ListStationBean.DataBean) datas.get(index);
                    Intent intent = new Intent(SearchActivity.this, ZhanDetailctivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("zhan", zhanBean);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    CarSiteNewBean.DataBean.Data dataBean = (CarSiteNewBean.DataBean.Data) datas.get(index);
                    if (dataBean.getCarCount() > 0) {
                        loadCarSiteCars(dataBean, index);
                    } else {
                        ToastUtils.showToast("暂无空闲车辆");
                    }
                }
            }
        };


        @Override
        public int getCount() {
            return datas.size();
        }
    }


    /**
     * Shows the progress dialog, which loadCarsListCallBack removes on success and on failure. The
     * bean and position travel with the callback to the rent screen.
     */
    public void loadCarSiteCars(CarSiteNewBean.DataBean.Data zhanBean, int position) {
        showProgressDialog(true);
        ChuxingApi.car_find(zhanBean, new loadCarsListCallBack(zhanBean, position));
    }

    class loadCarsListCallBack extends HttpResponseHandler {
        private CarSiteNewBean.DataBean.Data zhanBean;
        private int position;

        public loadCarsListCallBack(CarSiteNewBean.DataBean.Data zhanBean, int position) {
            this.zhanBean = zhanBean;
            this.position = position;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            removeProgressDialog();

            // An empty-string "data" is rewritten to null so Gson can map it to an object field.
            // For example, {"code":1,"data":""} becomes {"code":1,"data":null}.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }

            // A null result from GsonUtils is handled as a failed request.
            CarsNewByParkBean data = GsonUtils.getData(response, CarsNewByParkBean.class);
            if (data != null) {
                // Code 0 counts as success. Any other code falls to the message branch below.
                if (data.getCode() == 0) {

                    Intent intent = new Intent(SearchActivity.this, ConfirmRentCarActivity.class);
                    Bundle b = new Bundle();
                    ArrayList<CarSiteNewBean.DataBean.Data> carsites = new ArrayList<>();
                    // The rent screen receives a copy of the adapter's park list, the one the
                    // position indexes: the intent's parks or those a park_find fetched. The
                    // selected site and its position string are passed separately.
                    carsites.addAll(adapter.datas);
                    b.putSerializable("carsites", carsites);
                    ArrayList<Data_Car> cars = new ArrayList<>();
                    cars.addAll(data.getDataBean().getData());
                    b.putSerializable("carsite", zhanBean);//当前选中那个站点。
                    b.putSerializable("cars", cars);
                    // The rent screen starts at the first car of the fetched list.
                    b.putInt("carIndex", 0);
                    b.putString("carSite_position", position + "");
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    // The server message is shown only when it is non-empty and at most 20
                    // characters. A 25-character message is replaced by the generic text.
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求次数频繁，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("请求次数频繁，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("请求次数频繁，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("车辆获取异常！！" + e.getMessage());
        }
    }

    /**
     * One button, whose handler does nothing, so the dialog just closes. Callers stop the refresh
     * spinner and progress dialog themselves.
     */
    protected void Fail_getLocation_Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("定位失败，或无定位权限！");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确定
            }
        });
        builder.create().show();
    }

    /**
     * Sets daoHangAddress before anything else, so it is updated even when the app list is empty.
     * In that case it toasts, calls app.resetMap() and returns without a dialog.
     */
    private void showDaohang(Object zhanBean) {
        daoHangAddress = zhanBean;
        final List<String> daohangList = app.getDaohangList();
        if (daohangList.size() <= 0) {
            ToastUtils.showToast("您没有安装任何导航软件！");
            app.resetMap();
            return;
        }

        // On first inflate every row and divider is hidden and row clicks go to the activity's
        // onClick. Later calls only make rows visible, so a row shown once stays shown.
        if (daohang_view == null) {
            daohang_view = inflater.inflate(R.layout.dialog_choose_list, null);
            TextView title = (TextView) daohang_view.findViewById(R.id.title);
            title.setText("请选择导航方式");
            layout_baidu = (LinearLayout) daohang_view.findViewById(R.id.layout_baidu);
            line1=daohang_view.findViewById(R.id.line1);
            layout_gaode = (LinearLayout) daohang_view.findViewById(R.id.layout_gaode);
            line2=daohang_view.findViewById(R.id.line2);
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


        // Wraps the single shared view. It can be cancelled, and a tap on layout_outside dismisses
        // it.
        if (dalog_daohang == null) {
            dalog_daohang = new CustomDialog(SearchActivity.this, R.style.DialogStyle, daohang_view);
            dalog_daohang.setCancelable(true);
            dalog_daohang.setOutSideDismiss(R.id.layout_outside);
        }

        // Names must match exactly. Each match reveals its row and clears its radio button. The
        // Gaode and Google rows also reveal line1 and line2, and unknown names are ignored.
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


    /**
     * Used by refresh, search and the spinner in park mode. Both outcomes stop the spinner and
     * remove the progress dialog. On code 0 the parks go to the adapter only, and carsStations is
     * left unchanged.
     */
    private class loadParkListCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            refresh.setRefreshing(false);
            removeProgressDialog();
            refresh.loadComplete(false);

            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }

            // Same empty-data rewrite and message rules as the cars callback, but with the timeout
            // text as the fallback.
            CarSiteNewBean data = GsonUtils.getData(response, CarSiteNewBean.class);
            if (data != null) {
                if (data.getCode() == 0) {
                    adapter.setDatas(data.getDataBean().getData());
                } else {
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("网络连接超时，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("网络连接超时，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("网络连接超时，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            refresh.setRefreshing(false);
            removeProgressDialog();
            refresh.loadComplete(false);
            ToastUtils.showToast("网络连接超时，请稍后重试");
            LogUtil.e("站点获取异常！！" + e.getMessage());
        }
    }

    /**
     * Used for station-mode refresh and search. It stops the spinner and progress dialog, and on
     * code 0 binds the returned station list, which viewType 0 then casts row by row.
     */
    class ListStationCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            refresh.setRefreshing(false);
            removeProgressDialog();
            refresh.loadComplete(false);

            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }

            ListStationBean data = GsonUtils.getData(response, ListStationBean.class);
            if (data != null) {
                if (data.getCode() == 0) {
                    // The response list replaces the adapter's list. listStations keeps the
                    // intent's stations for the next spinner switch back to mode 0.
                    adapter.setDatas(data.getData());
                } else {
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("网络连接超时，请稍后重试");
                    } else {
                        if (mes.length() > 20) {
                            ToastUtils.showToast("网络连接超时，请稍后重试");
                        } else {
                            ToastUtils.showToast(mes);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("网络连接超时，请稍后重试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            refresh.setRefreshing(false);
            refresh.loadComplete(false);
            removeProgressDialog();
            ToastUtils.showToast("网络连接超时，请稍后重试");
            LogUtil.e("站点获取异常！！！" + e.getMessage());
        }
    }
}
