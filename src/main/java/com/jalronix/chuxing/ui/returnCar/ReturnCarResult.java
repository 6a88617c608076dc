/*
 * Shows the screen that follows a car return: it reads the order fields from the launching Intent,
 * binds the views, and on every resume asks MyDriveDetailNetApi for that order's bill. The network
 * callbacks store the response in requestOrderDetailBean. An unpaid order ("10" or "11") is first
 * sent to payOrder, and a paid one is shown at once through setInformation. onNetfinish closes the
 * progress dialog opened in afterCreate. The star buttons drive the rating text and the tag
 * labels, and the detail link forwards the received extras to MyDriveDetail_all.
 */
package com.jalronix.chuxing.ui.returnCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDriveDetail_all;
import com.jalronix.chuxing.ui.driveOrder.bean.RentCarOrderBean;
import com.jalronix.chuxing.ui.driveOrder.bean.RequestOrderDetailBean;
import com.jalronix.chuxing.ui.driveOrder.net.MyDriveDetailNetApi;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener for the fixed views and the callback target of the network API,
 * so responses arrive here and are written into requestOrderDetailBean before the views are
 * filled.
 */
public class ReturnCarResult extends BaseActivity implements View.OnClickListener, MyDriveDetailNetApi.MyDriveNetApiCallBack {
    private ImageView iv_driveDetail_back;  // 返回按钮
    private TextView tv_driver_count_distance;  //总共公里数
    private TextView tv_driver_count_time;  //总共时间
    private TextView tv_driver_count_money; //总共花费
    private TextView tv_check_detail;   //详情
    private RadioButton rb_star1;
    private RadioButton rb_star2;
    private RadioButton rb_star3;
    private RadioButton rb_star4;
    private RadioButton rb_star5;

    /**
     * Rating texts indexed by the star index 0 to 4, one entry per case in reSetStar.
     */
    private int[] pingjias = {R.string.pingjia1, R.string.pingjia2, R.string.pingjia3
            , R.string.pingjia4, R.string.pingjia5};
    /**
     * Tag labels for one or two stars; reSetPingjia reads one entry per checkbox, so it needs at
     * least as many entries as cb_tags holds (six).
     */
    private int[] tag12 = {R.string.tag1, R.string.tag2, R.string.tag3
            , R.string.tag4, R.string.tag5, R.string.tag6};
    /**
     * Tag labels for three to five stars, with the same size rule as tag12.
     */
    private int[] tag345 = {R.string.tag21, R.string.tag22, R.string.tag23
            , R.string.tag24, R.string.tag25, R.string.tag26};


    private TextView tv_pingjia_detail; //评价详情
    /**
     * Filled in init in the order rb_tag1 to rb_tag6, which is the order the tag arrays are
     * applied in.
     */
    private List<CheckBox> cb_tags; //评价标签组
    private EditText et_input_value;    //评价内容
    private Button btn_submit;  //提交按钮

    /**
     * The empty defaults are overwritten in afterCreate, and getStringExtra gives null for a
     * missing extra.
     */
    private String id = "";
    private String carName = "";    //车型
    private String carPlateNum = "";    //车牌号
    private String carImage = ""; //车图
    private String rentParkName = "";    //起始站
    private String returnParkName = "";   //终点站
    private RentCarOrderBean rentCarOrderBean;

    MyDriveDetailNetApi myDriveDetailNetApi;
    /**
     * Latest order detail, written by both success callbacks and read by setInformation.
     */
    RequestOrderDetailBean requestOrderDetailBean;
    @Override
    protected int getLayoutId() {
        return R.layout.return_car_result;

    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Created here with this activity as its callback, before onResume calls initInformation.
        myDriveDetailNetApi = new MyDriveDetailNetApi(this);
        // Stays visible until onNetfinish removes it.
        showProgressDialog(true);

        Intent intent_get = getIntent();
        //解析订单数据
        id = intent_get.getStringExtra("id");
        carName = intent_get.getStringExtra("carName");  //车型
        carPlateNum = intent_get.getStringExtra("carPlateNum");  //车牌号
        carImage = intent_get.getStringExtra("carImage");  //车图url

        rentParkName = intent_get.getStringExtra("rentParkName");   //起始站台
        returnParkName = intent_get.getStringExtra("returnParkName"); //终点站台

        // Kept only to be passed on unchanged to the detail page; it is null if the extra is
        // absent.
        rentCarOrderBean = (RentCarOrderBean) intent_get.getSerializableExtra("RentCarOrderBean");

        LogUtil.d("订单详情界面获取的订单id为：" + id + " 车牌:" + carPlateNum + " 车型：" + carName + " 车图" + carImage);
        // Runs after the extras are read, so the views exist before any network callback fills
        // them.
        init();
    }
    private void init(){

        iv_driveDetail_back = (ImageView) findViewById(R.id.iv_driveDetail_back);
        iv_driveDetail_back.setOnClickListener(this);
        tv_driver_count_distance = (TextView) findViewById(R.id.tv_driver_count_distance);
        tv_driver_count_time = (TextView) findViewById(R.id.tv_driver_count_time);
        tv_driver_count_money = (TextView) findViewById(R.id.tv_driver_count_money);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        tv_check_detail.setOnClickListener(this);

        rb_star1 = (RadioButton) findViewById(R.id.rb_star1);
        rb_star2 = (RadioButton) findViewById(R.id.rb_star2);
        rb_star3 = (RadioButton) findViewById(R.id.rb_star3);
        rb_star4 = (RadioButton) findViewById(R.id.rb_star4);
        rb_star5 = (RadioButton) findViewById(R.id.rb_star5);
        // All five buttons share one listener, which tells them apart by each view's tag, not by
        // its id.
        rb_star1.setOnClickListener(myStarCheckChange);
        rb_star2.setOnClickListener(myStarCheckChange);
        rb_star3.setOnClickListener(myStarCheckChange);
        rb_star4.setOnClickListener(myStarCheckChange);
        rb_star5.setOnClickListener(myStarCheckChange);

        tv_pingjia_detail = (TextView) findViewById(R.id.tv_pingjia_detail);
        cb_tags = new ArrayList<>();
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag1));
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag2));
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag3));
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag4));
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag5));
        cb_tags.add((CheckBox) findViewById(R.id.rb_tag6));
        et_input_value = (EditText) findViewById(R.id.et_input_value);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Sets checkbox i to tags[i] for every checkbox in cb_tags, so the array passed in must not be
     * shorter than the list.
     */
    private void reSetPingjia(int[] tags){
        for(int i=0;i<cb_tags.size();i++){
            cb_tags.get(i).setText(tags[i]);
        }
    }
    /**
     * Checks stars 1 to index+1 and clears the rest, e.g. index 2 checks stars 1–3 and clears
     * stars 4–5. An index outside 0 to 4 matches no case and leaves the stars as they are.
     */
    private void reSetStar(int index){
        switch (index){
            case 0:
                rb_star1.setChecked(true);
                rb_star2.setChecked(false);
                rb_star3.setChecked(false);
                rb_star4.setChecked(false);
                rb_star5.setChecked(false);
                break;
            case 1:
                rb_star1.setChecked(true);
                rb_star2.setChecked(true);
                rb_star3.setChecked(false);
                rb_star4.setChecked(false);
                rb_star5.setChecked(false);
                break;
            case 2:
                rb_star1.setChecked(true);
                rb_star2.setChecked(true);
                rb_star3.setChecked(true);
                rb_star4.setChecked(false);
                rb_star5.setChecked(false);
                break;
            case 3:
                rb_star1.setChecked(true);
                rb_star2.setChecked(true);
                rb_star3.setChecked(true);
                rb_star4.setChecked(true);
                rb_star5.setChecked(false);
                break;
            case 4:
                rb_star1.setChecked(true);
                rb_star2.setChecked(true);
                rb_star3.setChecked(true);
                rb_star4.setChecked(true);
                rb_star5.setChecked(true);
                break;
        }
    }

    private View.OnClickListener myStarCheckChange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is turned into a string and parsed, so each star's tag must be an integer
            // string from 0 to 4. A missing tag becomes "null" and Integer.parseInt throws
            // NumberFormatException.
            int index=Integer.parseInt(""+v.getTag());
            reSetStar(index);
            tv_pingjia_detail.setText(pingjias[index]);
            // Index 0 or 1 (one or two stars) shows tag12; index 2 to 4 shows tag345. For example,
            // clicking the third star (tag 2) switches to tag345.
            if(index>1) {
                reSetPingjia(tag345);
            }else
                reSetPingjia(tag12);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // Appending "" turns the Editable into a String.
                String pingjia = et_input_value.getText()+"";
                if(StringUtils.isEmptyNotNull(pingjia))
                {

                }
                ToastUtils.showToast("星评提交成功");
                finish();
                break;
            }
            case R.id.iv_driveDetail_back: {
                finish();
                break;
            }

            case R.id.tv_check_detail: //跳转到详情页面
            {
                // Forwards the same keys that afterCreate read, so the detail page gets this
                // order's id, car, stations and bean.
                Intent intent_showOrderDetail = new Intent(this, MyDriveDetail_all.class);
                Bundle b = new Bundle();
                // Concatenating "" turns a null field into the text "null"; carPlateNum is put
                // without it and so stays null if it was null.
                b.putString("id", id + "");
                b.putString("carName", carName + "");
                b.putString("carPlateNum", carPlateNum);
                b.putString("carImage", carImage + "");


                b.putString("rentParkName", rentParkName + "");
                b.putString("returnParkName", returnParkName + "");
                b.putSerializable("RentCarOrderBean", rentCarOrderBean);
                LogUtil.d("跳转到详情页面：订单id为:" + id);

                intent_showOrderDetail.putExtras(b);
                startActivity(intent_showOrderDetail);
                break;
            }
        }
    }
    /**
     * Runs on each resume, so the bill is fetched again whenever the screen returns to the
     * foreground, e.g. back from the detail page.
     */
    private void initInformation() {

        myDriveDetailNetApi.findBill(app.getLoginBean(), id);
    }

    /**
     * Removes the dialog shown in afterCreate.
     */
    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void onfindDetailSuccess(RequestOrderDetailBean data) {
        requestOrderDetailBean = data;
        // Reads the order through the chain without null checks, unlike setInformation, which
        // checks data and order first.
        String status = data.getData().getOrder().getStatus();
        LogUtil.d("订单详情页id" + data.getData().getOrder().getId() + " ,的状态为" + status);
        if (status.equals("10") || status.equals("11")) {   //未支付，未支付超时
            //支付是方法里面自动刷新账单信息
            myDriveDetailNetApi.payOrder(app.getLoginBean(), id, -1);

        } else {  //账单已支付
            // Parse errors inside setInformation, such as a non-numeric time or fee, are caught
            // here and reported by toast and log, not thrown out of the callback.
            try {
                setInformation();
            } catch (Exception e) {
                ToastUtils.showToast("详情信息填入界面失败");
                LogUtil.e("详情信息填入界面失败" + e.getMessage());
            }
        }
    }

    @Override
    public void onfindPayOrderSuccess(RequestOrderDetailBean data, int index) {
        requestOrderDetailBean = data;
        // Fills the views only when the response carries data; the index argument is not used.
        if (data.getData() != null) {
            try {
                setInformation();
            } catch (Exception e) {
                ToastUtils.showToast("详情信息填入界面失败");
                LogUtil.e("详情信息填入界面失败" + e.getMessage());
            }

        }

    }

    /**
     * Fills time, money and distance from requestOrderDetailBean. Each part is skipped with an
     * error log when its bill or order is absent.
     */
    private void setInformation() {
        if (requestOrderDetailBean.getData() != null) {
            //行驶总时长=基本时长+超时时长；总费用=租车费、超时费、里程费、不计免赔费总和
            //总时长
            if (requestOrderDetailBean.getData().getBill() != null) {
                // Values are turned into strings and parsed only when non-empty; otherwise the
                // minutes stay 0.
                String getValue_intime = "" + requestOrderDetailBean.getData().getBill().getIntime();
                String getValue_overtime = "" + requestOrderDetailBean.getData().getBill().getOvertime();
                int toInt_intime = 0;
                int toInt_overtime = 0;
                if (!StringUtils.isEmptyNotNull(getValue_intime)) {
                    toInt_intime = Integer.parseInt(getValue_intime);
                }
                if (!StringUtils.isEmptyNotNull(getValue_overtime)) {
                    toInt_overtime = Integer.parseInt(getValue_overtime);
                }
                LogUtil.d("（单位:分钟）基本时长为:" + toInt_intime + ", 超时时长为:" + toInt_overtime + ", 总时长为:" + (toInt_intime + toInt_overtime));
                // Shows the sum of base and overtime minutes, e.g. intime 30 and overtime 15 give
                // "45分钟".
                tv_driver_count_time.setText((toInt_intime + toInt_overtime) + "分钟");

                //总费用
                String getValue_intimeFee = "" + requestOrderDetailBean.getData().getBill().getIntimeFee();
                String getValue_overtimeFee = "" + requestOrderDetailBean.getData().getBill().getOvertimeFee();
                String getValue_mileageFee = "" + requestOrderDetailBean.getData().getBill().getMileageFee();
                String getValue_deductibleFee = "" + requestOrderDetailBean.getData().getBill().getDeductibleFee();
                // Each fee stays 0 when its string is empty, so a missing fee adds nothing to the
                // sum.
                double toInt_intimeFee = 0;
                double toInt_overtimeFee = 0;
                double toInt_mileageFee = 0;
                double toInt_deductibleFee = 0;
                if (!StringUtils.isEmptyNotNull(getValue_intimeFee)) {
                    toInt_intimeFee = Double.parseDouble(getValue_intimeFee);
                }
                if (!StringUtils.isEmptyNotNull(getValue_overtimeFee)) {
                    toInt_overtimeFee = Double.parseDouble(getValue_overtimeFee);
                }
                if (!StringUtils.isEmptyNotNull(getValue_mileageFee)) {
                    toInt_mileageFee = Double.parseDouble(getValue_mileageFee);
                }
                if (!StringUtils.isEmptyNotNull(getValue_deductibleFee)) {
                    toInt_deductibleFee = Double.parseDouble(getValue_deductibleFee);
                }
                LogUtil.d("（单位:元）租车费为:" + toInt_intimeFee + ", 超时费为:" + toInt_overtimeFee
                        + ", 不计免赔费为:" + toInt_deductibleFee
                        + ", 里程费为：" + toInt_mileageFee
                        + ", 总费用为:" + (toInt_intimeFee + toInt_overtimeFee + toInt_deductibleFee + toInt_mileageFee));
                // The four fees are summed only to choose the text. Below 8 it shows a fixed ￥8.00
                // (e.g. 3.5 + 0 + 2 + 1.5 = 7), and otherwise it shows the bill's actualAmount,
                // not the computed sum.
                if ((toInt_intimeFee + toInt_overtimeFee + toInt_deductibleFee + toInt_mileageFee) < 8) {
                    tv_driver_count_money.setText("￥8.00");
                } else
                    tv_driver_count_money.setText("￥" + requestOrderDetailBean.getData().getBill().getActualAmount());
            } else
                LogUtil.e("!!!!!订单详情的费用bill为空 ");
//里程
            if (requestOrderDetailBean.getData() != null && requestOrderDetailBean.getData().getOrder() != null) {
                double mileage = 0;
                // Distance is computed only when both readings are non-empty; otherwise it stays
                // 0.
                if(!StringUtils.isEmptyNotNull(requestOrderDetailBean.getData().getOrder().getEndMileage()) && !StringUtils.isEmptyNotNull(requestOrderDetailBean.getData().getOrder().getStartMileage())) {
                    mileage = Double.parseDouble(requestOrderDetailBean.getData().getOrder().getEndMileage()) - Double.parseDouble(requestOrderDetailBean.getData().getOrder().getStartMileage());
                }
                // Double concatenation keeps one or more decimals, e.g. end "1250.5" minus start
                // "1200" gives "50.5km", and no readings give "0.0km".
                tv_driver_count_distance.setText(mileage + "km");

            } else
                LogUtil.e("!!!!!订单详情的费用order为空 ");
        } else
            LogUtil.e("!!!!!订单详情的费用data为空 ");


    }

    /**
     * afterCreate has already created the API, so the fetch started here can rely on it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initInformation();
    }
}
