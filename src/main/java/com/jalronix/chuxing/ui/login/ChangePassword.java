/*
 * Screen that sets a new password for a phone number verified by a code, with both values passed
 * in the intent extras mobile and code. The commit button checks the two entries locally, shows a
 * progress dialog and calls ChuxingApi.modifyPwByCode. The inner CallBack then removes the dialog
 * and reports the outcome. On success it opens LoginActivity without finishing this screen.
 */
package com.jalronix.chuxing.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.login.Bean.ResultChangePW;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import okhttp3.Request;

public class ChangePassword extends Base2Activity implements View.OnClickListener {

    private ImageView img_changePassword_back;
    private EditText et_changePassword_new;
    private EditText et_changePassword_again;
    private Button bt_changePassword_commit;

    /**
     * Filled from intent extras in afterCreate; they stay null if the caller did not supply them.
     */
    private String phone = null;
    private String code = null;
    /**
     * Written on each commit attempt and sent with the request.
     */
    private String pwd = null;
    private String password_again = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        phone = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");

        init();

    }

    private void init() {
        img_changePassword_back = (ImageView) findViewById(R.id.img_changePassword_back);
        img_changePassword_back.setOnClickListener(this);

        et_changePassword_new = (EditText) findViewById(R.id.et_changePassword_new);
        et_changePassword_again = (EditText) findViewById(R.id.et_changePassword_again);

        bt_changePassword_commit = (Button) findViewById(R.id.bt_changePassword_commit);

        bt_changePassword_commit.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_changePassword_back:
                finish();
                break;

            case R.id.bt_changePassword_commit:

                // Appending "" turns the Editable into a String. Together, the three checks accept
                // exactly six characters: "12345" fails the short check and "1234567" fails the
                // long one.
                pwd = et_changePassword_new.getText() + "";
                if(StringUtils.isEmpty(pwd)){
                    ToastUtils.showToast("请输入密码！");
                    break;
                }
                if (pwd.length() < 6) {
                    ToastUtils.showToast("密码不足6位！");
                    break;
                }
                if (pwd.length() > 6) {
                    ToastUtils.showToast("密码不能长于6位！");
                    break;
                }
                //第二次输入密码
                password_again = et_changePassword_again.getText() + "";
                // The repeated entry is compared only after the first entry passes every check, so
                // a mismatch message never hides a length error.
                if (!pwd.equals(password_again)) {
                    ToastUtils.showToast("两次密码不一致！");
                    break;
                }

                // Shown before the request; both CallBack paths remove it.
                showProgressDialog(true);

                ChuxingApi.modifyPwByCode(phone,code,pwd,password_again,new CallBack());



                break;

            default:break;

        }

    }

    class CallBack extends HttpResponseHandler {
        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response==>>>" + response);

            // Rewrites an empty-string data field to null, so data parses as null rather than as a
            // string where an object is expected.
            if (response.contains("\"data\":\"\"")) {
                response = response.replaceAll("\"data\":\"\"", "\"data\":null");
            }
            removeProgressDialog();

            ResultChangePW resultChangePW = GsonUtils.getData(response, ResultChangePW.class);

            // A null parse result gets the same generic message that onFailure shows.
            if(resultChangePW != null ){

                // Code "0" means the change succeeded; any other code takes its message from data.
                if (resultChangePW.getCode().equals("0")) {
                    Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                    startActivity(intent);
                    ToastUtils.showToast("修改密码成功！");

                }else{
                    String mes = resultChangePW.getData() == null ? null : resultChangePW.getData().getErrmsg();
                    // An empty errmsg or a null data shows the same generic message as a parse or
                    // network failure.
                    if(StringUtils.isEmpty(mes)) {
                        ToastUtils.showToast("请求频繁，请稍后再试");
                    }else {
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

}
