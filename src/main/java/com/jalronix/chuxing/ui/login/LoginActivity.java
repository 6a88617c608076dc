/*
 * Signs a user in with phone number and password, and links to the skip, forgotten-password and
 * registration flows. onClick checks the input, shows a progress dialog and calls ChuxingApi.login
 * with a CallBack that holds the phone. On success that callback stores the user id, token, phone,
 * balance and raw response in preferences, gives the parsed bean to the application object, posts
 * a LoadUserDetailEvent, starts PostService and closes the screen. Registration is started for a
 * result, so a successful registration also closes this screen.
 */
package com.jalronix.chuxing.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.api.event.LoadUserDetailEvent;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity
        implements View.OnClickListener {

    EditText et_phone, et_rand;         // 手机号 密码
    Button tiaoguo;               // 跳过操作
    Button btn_register;          // 注册
    Button submit;              // 登录
    TextView tv_forgetPassword;

    /**
     * Read from the launching intent. When true, skipping only closes this screen instead of also
     * opening MainActivity.
     */
    private boolean ifFinish = false;
    /**
     * Request code that links the registration start to the check in onActivityResult.
     */
    private final int REGISTER_CODE = 0x2e0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        ifFinish = getIntent().getBooleanExtra("ifFinish", false);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_rand = (EditText) findViewById(R.id.et_rand);

        tiaoguo = (Button) findViewById(R.id.tiaoguo);

        submit = (Button) findViewById(R.id.submit);

        btn_register = (Button) findViewById(R.id.btn_register);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);

        submit.setOnClickListener(this);
        tiaoguo.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tiaoguo:
                if (!ifFinish) {
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

            case R.id.tv_forgetPassword://忘记密码
                intent = new Intent(this, FindPassword.class);
                startActivity(intent);
                break;

            case R.id.submit:
                // Checks run in order: valid mobile number, non-empty password, then at least 6
                // characters. Any failure shows a toast and sends no request.
                String phone = et_phone.getText() + "";
                if (StringUtils.isMobileNo(phone)) {
                    String pwd = et_rand.getText() + "";
                    if (StringUtils.isEmpty(pwd)) {
                        ToastUtils.showToast("请输入密码！");
                        return;
                    }
                    if (pwd.length() < 6) {
                        ToastUtils.showToast("密码不足6位！");
                        return;
                    }
                    showProgressDialog(true);
                    // The phone goes into the callback because it is saved with the session and
                    // set on the bean; the response is not read for it.
                    ChuxingApi.login(phone, pwd, new CallBack(phone));
                } else {
                    ToastUtils.showToast("输入的手机号有误!");
                }
                break;

            case R.id.btn_register: // 注册
                intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, REGISTER_CODE);
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled registration leaves the
        // login screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == REGISTER_CODE) {
            finish();
        }
    }

    /**
     * Handles the login response and stores the session on success.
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
            // data是error的情况
            if (response.contains("data\":\"")) {
                Pattern pattern = Pattern.compile("\"data\":\".*\",");
                Matcher matcher = pattern.matcher(response);
                if (matcher.find()) {
                    response = response.replaceAll("\"data\":\"\"", "\"data\":null");
                }
            }
            LoginBean result = GsonUtils.getData(response, LoginBean.class);
            if (result != null) {
                // Here the code is compared as a number, and 0 means success.
                if (result.getCode() == 0) {
                    LoginBean.DataBean dataBean = result.getData();
                    // Saves id, token, phone and balance under fixed preference keys, plus the
                    // whole response text, so they can be read back after a restart.
                    PreUtil.saveStr(LoginActivity.this, "text_shareid", dataBean.getUid() + "");
                    PreUtil.saveStr(LoginActivity.this, "text_sharetk", dataBean.getToken() + "");
                    PreUtil.saveStr(LoginActivity.this, "text_shareph", phone);
                    PreUtil.saveDouble(LoginActivity.this, "text_share_money", dataBean.getAccount().getAccBalance());
                    PreUtil.saveStr(LoginActivity.this, "text_shareplogin_data", response);
                    result.setPhone(phone);
                    app.setLoginBean(result);
                    ToastUtils.showToast("登录成功！");
                    EventBus.getDefault().post(new LoadUserDetailEvent(false, phone));

                    Intent intentService = new Intent(getApplicationContext(), PostService.class);
                    intentService.putExtra("postType", 1);
                    startService(intentService);

                    finish();
                } else {
                    // The server's errmsg is shown when data is present; otherwise a generic
                    // login-failed toast is shown.
                    ToastUtils.showToast(null != result.getData() ? result.getData().getErrmsg() : "登录失败");
                }
            } else {
                // Reached when the body cannot be parsed into a LoginBean.
                ToastUtils.showToast("登录出错");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            // A transport failure removes the dialog and keeps the screen open so the user can
            // retry.
            removeProgressDialog();
            ToastUtils.showToast("登录错误");
        }
    }

}
