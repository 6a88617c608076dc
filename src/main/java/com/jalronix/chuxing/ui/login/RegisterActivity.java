/*
 * Runs the sign-up screen, where a phone number gets a verification code and is then registered
 * and logged in. Tapping get_rand checks the number and calls sendRegisterCode. GetRandCallBack
 * stores the returned nickname and starts a 60-second button countdown driven by handler message
 * 22. Submit checks the inputs and calls register. GetRegisterCallBack then logs in with the same
 * phone and pwd fields, and CallBack saves the session to preferences and the app before finishing
 * with RESULT_OK. The phone, pwd, nickname and count fields are shared across these callbacks.
 */
package com.jalronix.chuxing.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.GetRandBean;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.api.bean.RegisterBean;
import com.jalronix.chuxing.api.event.LoadUserDetailEvent;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends Base2Activity implements View.OnClickListener {

    EditText et_phone;
    EditText et_pwd;
    EditText et_rand;
    Button get_rand;
    Button submit;
    CheckBox checkBox;
    TextView tv_title;
    TextView tv_register_driveAgreement;
    TextView tv_register_chargeAgreement;
    TextView tv_he;
    ImageView img_left;
    /**
     * Overwritten on every code request and submit; the register callback reads it later to log
     * in, so it holds the number last validated rather than whatever the field shows now.
     */
    private String phone = "";
    private String pwd = "";
    /**
     * Empty until a code request succeeds; it is then filled from the username in that response
     * and sent with register.
     */
    private String nickname = "";
    /**
     * Seconds left on the resend countdown, reset to 60 on each successful send and decremented
     * once per tick.
     */
    private int count = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }


    private void init() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_rand = (EditText) findViewById(R.id.et_rand);
        get_rand = (Button) findViewById(R.id.get_rand);
        submit = (Button) findViewById(R.id.submit);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        get_rand.setOnClickListener(this);
        submit.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_he = (TextView) findViewById(R.id.tv_he);
        tv_register_chargeAgreement = (TextView) findViewById(R.id.tv_register_chargeAgreement);
        tv_register_driveAgreement = (TextView) findViewById(R.id.tv_register_driveAgreement);
        tv_register_chargeAgreement.setOnClickListener(this);
        tv_register_driveAgreement.setOnClickListener(this);
        // Values 1 or 4 show both agreement links and the joining text tv_he, 3 or 6 show only the
        // drive agreement, and any other value shows only the charge agreement.
        if (Config.showType == 1 || Config.showType == 4) {
            tv_he.setVisibility(View.VISIBLE);
            tv_register_chargeAgreement.setVisibility(View.VISIBLE);
            tv_register_driveAgreement.setVisibility(View.VISIBLE);
        } else if (Config.showType == 3 || Config.showType == 6) {
            tv_he.setVisibility(View.GONE);
            tv_register_chargeAgreement.setVisibility(View.GONE);
            tv_register_driveAgreement.setVisibility(View.VISIBLE);
        } else {
            tv_he.setVisibility(View.GONE);
            tv_register_chargeAgreement.setVisibility(View.VISIBLE);
            tv_register_driveAgreement.setVisibility(View.GONE);
        }


        img_left=(ImageView)findViewById(R.id.img_left);
        img_left.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_register_chargeAgreement:
                Intent charge_intent = new Intent(this, ChargeAgreement.class);
                startActivity(charge_intent);
                break;
            case R.id.tv_register_driveAgreement:
                Intent drive_intent = new Intent(this, DriveAgreement.class);
                startActivity(drive_intent);
                break;
            case R.id.get_rand:
                // Concatenating with "" turns the Editable into a String before validation.
                phone = "" + et_phone.getText();
                if (!StringUtils.isMobileNo(phone)) {
                    ToastUtils.showToast("输入的手机号有误!");
                    return;
                }
                // Shown before the request; every success and failure path in GetRandCallBack
                // removes it.
                showProgressDialog(false);
                ChuxingApi.sendRegisterCode(phone, new GetRandCallBack());
                break;
            case R.id.submit:
                // Checks run in order and stop at the first failure with a toast: agreement box,
                // phone format, non-empty password, password of at least 6 characters, non-empty
                // code, code of at least 4 characters. For example, the password "12345" passes
                // the empty check but stops at the length check.
                if (checkBox.isChecked()) {
                    phone = "" + et_phone.getText();
                    if (!StringUtils.isMobileNo(phone)) {
                        ToastUtils.showToast("输入的手机号有误!");
                        return;
                    }
                    pwd = "" + et_pwd.getText();
                    if (StringUtils.isEmpty(pwd)) {
                        ToastUtils.showToast("请输入密码！");
                        return;
                    }
                    if (pwd.length() < 6) {
                        ToastUtils.showToast("密码不足6位！");
                        return;
                    }
                    String rand = "" + et_rand.getText();
                    if (StringUtils.isEmpty(rand)) {
                        ToastUtils.showToast("请输入验证码！");
                        return;
                    }
                    if (rand.length() < 4) {
                        ToastUtils.showToast("验证码不足4位");
                        return;
                    }
                    showProgressDialog(false);
                    ChuxingApi.register(phone, pwd, rand, nickname, new GetRegisterCallBack());
                } else {
                    ToastUtils.showToast("您还没有同意协议！");
                }
                break;
        }
    }

    /**
     * Handles the register reply; on success it chains straight into login instead of returning to
     * the caller.
     */
    class GetRegisterCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            removeProgressDialog();
            RegisterBean data = GsonUtils.getData(response, RegisterBean.class);
            if (data != null) {
                // Code 0 is success; login reuses the phone and pwd fields validated in onClick,
                // so the user types nothing again.
                if (data.getCode() == 0) {
                    ToastUtils.showToast("注册成功！");
                    showProgressDialog(true, "正在登录");
                    ChuxingApi.login(phone, pwd, new CallBack(phone));
                } else {
                    // Any non-zero code shows the server's message when there is one, otherwise a
                    // generic failure text.
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("注册失败");
                    } else {
                        ToastUtils.showToast(mes);
                    }
                }
            } else {
                ToastUtils.showToast("注册出错");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("注册错误");
        }
    }

    /**
     * Keeps its own copy of the phone passed in at login time, so later edits to the field do not
     * change what is saved.
     */
    class CallBack extends HttpResponseHandler {
        private String phone;

        public CallBack(String phone) {
            this.phone = phone;
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            removeProgressDialog();
            // Rewrites an empty-string data field to JSON null before Gson parses it into
            // LoginBean. For example, {"code":1,"data":"","mes":"x"} becomes
            // {"code":1,"data":null,"mes":"x"}. replaceAll only touches the exact "data":"" form,
            // so a non-empty string is left as it is.
            if (response.contains("data\":\"")) {
                Pattern pattern = Pattern.compile("\"data\":\".*\",");
                Matcher matcher = pattern.matcher(response);
                if (matcher.find()) {
                    response = response.replaceAll("\"data\":\"\"", "\"data\":null");
                }
            }
            LoginBean data = GsonUtils.getData(response, LoginBean.class);
            if (data != null) {
                if (data.getCode() == 0) {
                    LoginBean.DataBean userData = data.getData();
                    // Uid, token, phone and balance go into separate preference keys.
                    PreUtil.saveStr(RegisterActivity.this, "text_shareid", "" + userData.getUid());
                    PreUtil.saveStr(RegisterActivity.this, "text_sharetk", "" + userData.getToken());
                    PreUtil.saveStr(RegisterActivity.this, "text_shareph", phone);
                    PreUtil.saveDouble(RegisterActivity.this, "text_share_money", userData.getAccount().getAccBalance());
                    // The full response, after the rewrite above, is stored as well.
                    PreUtil.saveStr(RegisterActivity.this, "text_shareplogin_data", response);
                    data.setPhone(phone);
                    app.setLoginBean(data);
                    // The event carries false and the logged-in phone.
                    EventBus.getDefault().post(new LoadUserDetailEvent(false, phone));
                    // RESULT_OK reports that both registration and login succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // When data was rewritten to null above, this falls back to the generic
                    // login-failure text.
                    ToastUtils.showToast(data.getData() != null ? data.getData().getErrmsg() : "登录失败");
                }
            } else {
                ToastUtils.showToast("登录出错");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("登录错误");
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. Message
     * 22 is one countdown tick and 23 closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    // After a send the button shows 60 and count is 59. Each tick shows the
                    // current count and then decrements it, so the labels run from 60 down to 1.
                    // The tick that finds count at 0 restores the button about 60 seconds after
                    // the send.
                    if (count > 0) {
                        get_rand.setText((count--) + "秒后重新获取");
                        handler.sendEmptyMessageDelayed(22, 1000);
                    } else {
                        // Restores the clickable state, background and label that GetRandCallBack
                        // changed.
                        get_rand.setClickable(true);
                        get_rand.setBackgroundResource(R.drawable.selector_btn_login_get_rand);
                        get_rand.setText("点击获取");
                    }
                    break;
                case 23:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The countdown's pending tick ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles the code-request reply; only a code-0 reply starts the countdown, and every other
     * path shows the same rate-limit text unless the server sent a message.
     */
    class GetRandCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            removeProgressDialog();
            GetRandBean data = GsonUtils.getData(response, GetRandBean.class);
            if (data != null) {
                if (data.getCode() == 0) {
                    // The username from this reply is sent as the nickname on register.
                    nickname = "" + data.getData().getUsername();
                    ToastUtils.showToast("验证码发送成功！");
                    // Resetting count makes each new send restart at 60 even if an earlier
                    // countdown stopped early.
                    count = 60;
                    // Disabling clicks blocks new requests until the handler restores the button.
                    get_rand.setClickable(false);
                    get_rand.setBackgroundResource(R.drawable.selector_get_code_after_click);
                    get_rand.setText((count--) + "秒后重新获取");
                    handler.sendEmptyMessageDelayed(22, 1000);
                } else {
                    String mes = data.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        // The same text is shown for an empty message, an unparsable reply and a
                        // network failure.
                        ToastUtils.showToast("请求频繁，请稍后再试");
                    } else {
                        ToastUtils.showToast(mes);
                        LogUtil.e("验证码发送失败" + mes);
                    }

                }
            } else {
                ToastUtils.showToast("请求频繁，请稍后再试");
                LogUtil.e("验证码发送失败");
            }
            // Every reply is logged, whatever its outcome.
            LogUtil.e("response==>>>" + response);
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("请求频繁，请稍后再试");
            LogUtil.e("发送验证码异常！！" + e.getMessage());
        }
    }
}
