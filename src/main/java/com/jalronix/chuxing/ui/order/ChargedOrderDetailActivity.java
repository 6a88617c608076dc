/*
 * Loads and shows the fee breakdown of one finished charging session. The session id arrives as
 * the "charinghisid" string extra and is passed, with app.getLoginBean(), to
 * ChargeHistoryNetApi.findChargeDetail. The reply comes back through onfindDetailSuccess, which
 * keeps it in chargeData and writes it into five text views, while onNetfinish closes the progress
 * dialog. The back arrow and the finish button both simply close the screen.
 */
package com.jalronix.chuxing.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.order.bean.ChargeDetailBean;
import com.jalronix.chuxing.ui.order.bean.ChargeListBean;
import com.jalronix.chuxing.ui.order.net.ChargeHistoryNetApi;
import com.jalronix.lib.logger.LogUtil;

public class ChargedOrderDetailActivity extends Base2Activity  implements View.OnClickListener, ChargeHistoryNetApi.ChargeHistoryNetApiCallBack{


    ImageView img_left;
    TextView tv_title;

    TextView tv_power_value;
    TextView tv_server_value;
    TextView tv_yanshi_value;
    TextView tv_charger_liang;
    TextView tv_all_value;

    /**
     * Last detail payload received; it is set only by onfindDetailSuccess and read only by
     * setData2View.
     */
    ChargeDetailBean.Data chargeData; //充电详情
    Button btn_over;
    ChargeHistoryNetApi chargeHistoryNetApi;

    /**
     * Null when the launching intent carried no "charinghisid" extra; it is still passed to the
     * request unchanged.
     */
    private String charinghisid = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charged_order_detail;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();

    }

    private void initView() {
        showProgressDialog(false);
        chargeHistoryNetApi = new ChargeHistoryNetApi(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("充电已完成");
        img_left.setOnClickListener(this);
        charinghisid = getIntent().getStringExtra("charinghisid");
        tv_power_value = (TextView) findViewById(R.id.tv_power_value);
        tv_server_value = (TextView) findViewById(R.id.tv_server_value);
        tv_yanshi_value = (TextView) findViewById(R.id.tv_yanshi_value);
        tv_charger_liang = (TextView) findViewById(R.id.tv_charger_liang);
        tv_all_value = (TextView) findViewById(R.id.tv_all_value);
        btn_over = (Button) findViewById(R.id.btn_over);
        btn_over.setOnClickListener(this);
        getDetail(charinghisid);



    }

    private void setData2View() {

        // Each value is prefixed with an empty string, so a null getter result prints as "null"
        // rather than throwing; the unit is appended after the number.
        tv_power_value.setText(""+ chargeData.getFeepowertotal()+"元");
        tv_server_value.setText(""+ chargeData.getFeeservicetotal()+"元");
        tv_yanshi_value.setText(""+ chargeData.getFeedelaytotal()+"元");
        tv_charger_liang.setText(""+ chargeData.getCharingamount()+"度");
        tv_all_value.setText(""+ chargeData.getCharingamountmoney()+"元");

        LogUtil.d("充电详情数据显示完成");
    }

    private void getDetail(String charinghisid) {
        showProgressDialog(false);
        chargeHistoryNetApi.findChargeDetail(app.getLoginBean(),charinghisid);
    }

    /**
     * Left empty because the callback interface requires it; this screen only issues
     * findChargeDetail.
     */
    @Override
    public void onfindDoneSuccess(ChargeListBean datas) {

    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }

    @Override
    public void onfindDetailSuccess(ChargeDetailBean data) {
        try {
            // A null response or payload leaves the views at their layout defaults. A failure
            // inside setData2View is caught and logged by the inner try, so the outer catch only
            // sees errors raised while reading the response.
            if(data != null){
                if(data.getData() != null){
                    chargeData = data.getData();
                    try {
                        setData2View();
                        LogUtil.d("数据填入正常");
                    }catch (Exception e){
                        LogUtil.e("填入数据错误!!"+e.getMessage());
                    }

                }
            }

        }catch (Exception e){
            LogUtil.e("充电账单数据填入异常！！！"+e.getMessage());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_left:
            // Falls through: the back arrow and the finish button both end the activity without
            // setting a result.
            case R.id.btn_over:
                finish();

                break;

        }
    }
}
