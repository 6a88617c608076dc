/*
 * Shows the signed-in user's phone number and identity-verification status, with two entry points
 * to the verification form. Each time the screen resumes, judgeIdentify shows a progress dialog
 * and asks IdentifyJudgeNetApi for the status. The API reports back through this activity's
 * callbacks: onNetFinish removes the dialog, and onIdentifyResultSuccess maps the status code to
 * labels and enables or disables the two click targets. Returning from the form therefore
 * refreshes the status through onResume.
 */
package com.jalronix.chuxing.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.identifyUser.IdentifyUserApply;
import com.jalronix.chuxing.ui.order.bean.ResultIdentifyBean;
import com.jalronix.chuxing.ui.order.net.IdentifyJudgeNetApi;
import com.jalronix.lib.logger.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonInfoActivity extends Base2Activity implements View.OnClickListener, IdentifyJudgeNetApi.IdentifyJudgeApiCallBack {
    ImageView img_left;
    CircleImageView iv_avatar;
    TextView tv_identify_status;
    TextView tv_use_phone;
    TextView tv_identify;
    LinearLayout ll_identify;
    /**
     * Request code used when opening the verification form.
     */
    private int Goto_Identify = 23231;
    IdentifyJudgeNetApi identifyJudgeNetApi;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The API is built with this activity, which implements its callback interface, before any
        // view is set up.
        identifyJudgeNetApi = new IdentifyJudgeNetApi(this);
        initView();

    }

    private void initView() {
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);

        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);

        tv_identify_status = (TextView) findViewById(R.id.tv_identify_status);
        tv_identify_status.setOnClickListener(this);
        tv_use_phone = (TextView) findViewById(R.id.tv_use_phone);
        tv_use_phone.setText("" + app.getLoginBean().getPhone());
        ll_identify = (LinearLayout) findViewById(R.id.ll_identify);
        ll_identify.setOnClickListener(this);
        tv_identify = (TextView) findViewById(R.id.tv_identify);

    }

    //判断用户实名认证
    private void judgeIdentify() {
        // The dialog is removed in onNetFinish, not in the result callback.
        showProgressDialog(true);
        identifyJudgeNetApi.judgeIdentify(app.getLoginBean());
    }

    //用户实名认证状态判断回调
    @Override
    public void onNetFinish() {
        removeProgressDialog();
    }

    //用户实名认证状态判断成功返回
    @Override
    public void onIdentifyResultSuccess(ResultIdentifyBean resultIdentifyBean) {
        try {
            // Codes 0 and 1 (verified, under review) disable both click targets. Codes 2
            // (rejected), 3 (document expired), 4 and any other value re-enable them, so the user
            // can open the form again.
            if (resultIdentifyBean.getData() == 0) {
                ll_identify.setEnabled(false);
                tv_identify.setText("已认证");
                tv_identify_status.setEnabled(false);
                tv_identify_status.setText("已认证");
            } else if (resultIdentifyBean.getData() == 1) {
                ll_identify.setEnabled(false);
                tv_identify.setText("审核中");
                tv_identify_status.setEnabled(false);
                tv_identify_status.setText("审核中");
            } else if (resultIdentifyBean.getData() == 2) {
                ll_identify.setEnabled(true);
                tv_identify.setText("认证未通过，请重新认证");
                tv_identify_status.setEnabled(true);
                tv_identify_status.setText("认证未通过");
            } else if (resultIdentifyBean.getData() == 3) {
                ll_identify.setEnabled(true);
                tv_identify.setText("证件有效期过期");
                tv_identify_status.setEnabled(true);
                tv_identify_status.setText("证件有效期过期");
            } else if (resultIdentifyBean.getData() == 4) {
                ll_identify.setEnabled(true);
                tv_identify.setText("未认证");
                tv_identify_status.setEnabled(true);
                tv_identify_status.setText("未认证");
            } else {
                ll_identify.setEnabled(true);
                tv_identify.setText("未认证");
                tv_identify_status.setEnabled(true);
                tv_identify_status.setText("未认证");
            }
        } catch (Exception e) {
            // A failure while applying the result is only logged, and the labels keep their
            // previous text.
            LogUtil.e("实名认证判断结果返回异常！！" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            // There is no break here, so a tap on the status text falls through and opens the form
            // just as a tap on the row does. Once the status callback disables them, neither view
            // responds.
            case R.id.tv_identify_status:

            case R.id.ll_identify:
                Intent intent = new Intent(this, IdentifyUserApply.class);
                startActivityForResult(intent, Goto_Identify);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and on every return from the form, so the status is queried again
        // each time.
        super.onResume();
        judgeIdentify();
    }
}
