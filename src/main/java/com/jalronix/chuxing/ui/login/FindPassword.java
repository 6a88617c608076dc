/*
 * Runs a password reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. onClick checks the input locally and then
 * calls either ChuxingApi.sendModifypwCode or ChuxingApi.modifyPwByCode. Each call shows a
 * progress dialog that its inner callback removes on success or failure. A successful code request
 * starts a 60-second countdown on the send button; the handler re-posts message 22 each second and
 * reads the shared count field. A successful reset closes the screen, and onDestroy drops any
 * pending tick.
 */
package com.jalronix.chuxing.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.login.Bean.ResultChangePW;
import com.jalronix.chuxing.ui.login.Bean.ResultFindPWSentCode;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class FindPassword extends Base2Activity implements View.OnClickListener {
    private ImageView img_findPassword_back;
    private EditText et_findPassword_phone;

    private EditText et_findPassword_code;

    private Button bt_findPassword_sentCode;
    private Button bt_findPassword_commit;

    /**
     * Number the last code request was sent to. It is set before the request goes out, so it is
     * kept even if sending fails, and the commit checks it to catch a changed number.
     */
    private String phone_temp = null;
    private String code = null;
    private String pwd = null;
    private String password_again = null;

    private EditText et_changePassword_new;
    private EditText et_changePassword_again;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }

    private void init(){
        img_findPassword_back = (ImageView) findViewById(R.id.img_findPassword_back);
        img_findPassword_back.setOnClickListener(this);

        et_findPassword_phone = (EditText) findViewById(R.id.et_findPassword_phone);
        et_findPassword_code = (EditText) findViewById(R.id.et_findPassword_code);
        bt_findPassword_sentCode = (Button) findViewById(R.id.bt_findPassword_sentCode);
        bt_findPassword_commit = (Button) findViewById(R.id.bt_findPassword_commit);

        bt_findPassword_sentCode.setOnClickListener(this);
        bt_findPassword_commit.setOnClickListener(this);

        et_changePassword_new = (EditText) findViewById(R.id.et_changePassword_new);
        et_changePassword_again = (EditText) findViewById(R.id.et_changePassword_again);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_findPassword_back:
                finish();
                break;
            case R.id.bt_findPassword_sentCode:
                // Concatenating "" turns the Editable into a String for StringUtils.isMobileNo.
                String phone = et_findPassword_phone.getText() + "";
                if (StringUtils.isMobileNo(phone)) {
                    phone_temp = phone;
                    showProgressDialog(true);
                    ChuxingApi.sendModifypwCode(phone, new GetRandFindCallBack());
                } else {
                    ToastUtils.showToast("输入的手机号有误!");
                }
                break;
            case R.id.bt_findPassword_commit:
                String phone_cmt = et_findPassword_phone.getText() + "";
                if (StringUtils.isMobileNo(phone_cmt)) {
                    String code = et_findPassword_code.getText() + "";
                    if (StringUtils.isEmpty(code)) {
                        ToastUtils.showToast("请输入验证码！");
                        return;
                    }
                    if (code.length() < 4) {
                        ToastUtils.showToast("验证码不足4位");
                        return;
                    }

                    // Both conditions must hold to block the commit: the entered number differs
                    // from phone_temp, and StringUtils.isEmptyNotNull(phone_temp) is false. A user
                    // who edits the number after requesting a code must request a new one.
                    if (!phone_cmt.equals(phone_temp) && !StringUtils.isEmptyNotNull(phone_temp)) {
                        ToastUtils.showToast("您已修改接收号码!请重新发送校验码");
                        return;
                    }

                    // Password checks run in order: empty, shorter than 6 characters, then
                    // different from the repeat. The first failure shows a toast and returns
                    // without a request; for example "12345" stops at the length check.
                    pwd = et_changePassword_new.getText() + "";
                    if (StringUtils.isEmpty(pwd)) {
                        ToastUtils.showToast("请输入密码！");
                        return;
                    }
                    if (pwd.length() < 6) {
                        ToastUtils.showToast("密码不足6位！");
                        return;
                    }
                    password_again = et_changePassword_again.getText() + "";

                    if (!pwd.equals(password_again)) {
                        ToastUtils.showToast("两次密码不一致！");
                        return;
                    }
                    showProgressDialog(true);
                    // The repeat is sent too; by this point it equals pwd.
                    ChuxingApi.modifyPwByCode(phone_cmt, code, pwd, password_again, new CallBack());

                } else {
                    ToastUtils.showToast("输入的手机号有误!");
                }
                break;
        }
    }

    /**
     * Handles the code request response: it clears the dialog, parses the body, and either starts
     * the resend countdown or shows the server message.
     */
    class GetRandFindCallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            // Rewrites an empty-string data value to null before parsing, so the parser sees null
            // rather than a string in that field.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            // The dialog is removed before parsing, so it also closes when the body cannot be
            // parsed.
            removeProgressDialog();
            ResultFindPWSentCode result = GsonUtils.getData(response, ResultFindPWSentCode.class);
            if (result != null) {
                // The result code is a String here, and only "0" counts as success.
                if (result.getCode().equals("0")) {
                    ToastUtils.showToast("验证码发送成功！");
                    // The button shows "60" and count drops to 59. Each later tick shows the
                    // current count and decrements it, so about 59 ticks later it shows 1. The
                    // next tick finds count at 0 and restores the button, roughly 60 seconds in
                    // all.
                    count = 60;
                    bt_findPassword_sentCode.setClickable(false);
                    bt_findPassword_sentCode.setBackgroundResource(R.drawable.selector_get_code_after_click);
                    bt_findPassword_sentCode.setText((count--) + "秒后重新获取");
                    handler.sendEmptyMessageDelayed(22, 1000);
                } else {
                    // A failure with no message falls back to the same generic toast used for
                    // transport errors.
                    String mes = result.getMes();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求频繁，请稍后再试");
                    } else {
                        ToastUtils.showToast(mes);
                        LogUtil.e("验证码发送失败" + mes);
                    }
                }
            } else {
                ToastUtils.showToast("请求频繁，请稍后再试");
                LogUtil.e("data为空，验证码发送失败");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("请求频繁，请稍后再试");
            LogUtil.e("发送验证码异常！！" + e.getMessage());
        }
    }

    /**
     * 修改密码操作
     */
    class CallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            removeProgressDialog();
            // Unlike the code request, the error text comes from data.errmsg. Data may be null
            // after the empty-string rewrite, so it is checked first.
            ResultChangePW result = GsonUtils.getData(response, ResultChangePW.class);
            if (result != null) {
                if (result.getCode().equals("0")) {
                    ToastUtils.showToast("修改密码成功！");
                    // Closing returns to the screen that opened this one.
                    finish();
                } else {
                    String mes = result.getData() == null ? null : result.getData().getErrmsg();
                    if (StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求频繁，请稍后再试");
                    } else {
                        ToastUtils.showToast(mes);
                        LogUtil.e("修改密码失败" + mes);
                    }
                }
            } else {
                ToastUtils.showToast("请求频繁，请稍后再试");
                LogUtil.e("修改密码失败");
            }

        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("请求频繁，请稍后再试");
            LogUtil.e("修改密码异常！！" + e.getMessage());
        }
    }

    /**
     * Seconds left on the resend countdown. Both the code callback and the handler write it, on
     * the main thread.
     */
    private int count = 60;
    /**
     * Drives the countdown by posting message 22 to itself once a second until count reaches 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    // While count is positive it shows the value and posts the next tick. Once it
                    // reaches 0 it stops posting and makes the button clickable again with its
                    // original background and text.
                    if (count > 0) {
                        bt_findPassword_sentCode.setText((count--) + "秒后重新获取");
                        handler.sendEmptyMessageDelayed(22, 1000);
                    } else {
                        bt_findPassword_sentCode.setClickable(true);
                        bt_findPassword_sentCode.setBackgroundResource(R.drawable.selector_btn_login_get_rand);
                        bt_findPassword_sentCode.setText("获取验证码");
                    }
                    break;
                case 23:
                    finish();
                    break;
                default:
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

}
