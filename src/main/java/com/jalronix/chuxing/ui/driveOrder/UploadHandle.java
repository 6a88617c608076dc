/*
 * Screen where the user photographs a proof image for one violation record and submits it.
 * afterCreate reads the record from the intent extra "data", creates UploadHandleApi with this
 * activity as its callback, and wires the click handlers. The camera path arrives through
 * onReturnPhoto into imagePath. The commit button sends the login, the record id and that path
 * through peccancy_edit. The result comes back through uploadCallback, and onNetfinish removes the
 * progress dialog shown at submit.
 */
package com.jalronix.chuxing.ui.driveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseForTakePhotoActivity;
import com.jalronix.chuxing.ui.driveOrder.bean.PeccancyBean;
import com.jalronix.chuxing.ui.driveOrder.net.UploadHandleApi;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.Serializable;

/**
 * 拍摄并上传违章处理凭证
 */

public class UploadHandle extends BaseForTakePhotoActivity implements View.OnClickListener, UploadHandleApi.UploadHandleApiApiCallBack {
    private ImageView IV_myDrive_handle_back, IV_myDrive_handle_takePhoto, IV_myDrive_handle_example;
    private Button BT_myDrive_handle_commit;

    /**
     * Created once per screen; the activity is its callback, so results come back to
     * uploadCallback here.
     */
    UploadHandleApi api;
    /**
     * Stays null when the extra is missing; only the commit branch reads it.
     */
    PeccancyBean.DataBeanX.DataBean dataBean;
    /**
     * Null until a photo returns; the commit branch checks it before any upload starts.
     */
    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mydrive_handle;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The cast below throws ClassCastException if the extra holds some other Serializable
        // type.
        Serializable obj = getIntent().getSerializableExtra("data");
        if (obj == null) {
            ToastUtils.showToast("违章数据有误！");
            // finish() only schedules closing, so the rest of afterCreate still runs and the views
            // are still wired.
            finish();
        } else {
            dataBean = (PeccancyBean.DataBeanX.DataBean) obj;
        }

        api = new UploadHandleApi(this);
        init();
    }

    private void init() {
        IV_myDrive_handle_back = (ImageView) findViewById(R.id.iv_myDrive_handle_back);
        IV_myDrive_handle_takePhoto = (ImageView) findViewById(R.id.iv_myDrive_handle_takePhoto);
        IV_myDrive_handle_example = (ImageView) findViewById(R.id.iv_myDrive_handle_example);
        IV_myDrive_handle_back.setOnClickListener(this);
        IV_myDrive_handle_takePhoto.setOnClickListener(this);
        IV_myDrive_handle_example.setOnClickListener(this);
        BT_myDrive_handle_commit = (Button) findViewById(R.id.bt_myDrive_handle_commit);
        BT_myDrive_handle_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_myDrive_handle_back:
                finish();
                break;
            case R.id.iv_myDrive_handle_takePhoto:
                // The dp value is converted to pixels and passed as both width and height, giving
                // a square target.
                int px60 = ScreenUtil.dip2px(this, 60);
                openCamera(IV_myDrive_handle_takePhoto, px60, px60);
                break;
            case R.id.iv_myDrive_handle_example:
                // Any exception while opening the example image is caught and shown as a toast, so
                // the screen stays open.
                try {
                    ShowImageUtil showImageUtil = new ShowImageUtil();
                    showImageUtil.showImageExample(IV_myDrive_handle_example);

                    Intent intent = new Intent(this, ShowImageExample.class);
                    startActivity(intent);
                    LogUtil.d("显示大图成功");
                } catch (Exception eee) {
                    ToastUtils.showToast("显示大图异常");
                    LogUtil.e("显示大图异常" + eee.getMessage());
                }
                break;
            case R.id.bt_myDrive_handle_commit:
                // Submission stays blocked until onReturnPhoto has stored a path.
                if (StringUtils.isEmptyNotNull(imagePath)) {
                    ToastUtils.showToast("您还没拍摄上传违章处理凭证...");
                } else {
                    showProgressDialog(true, "正在上传图片...");
                    // Concatenating with an empty string turns the record id into the text form
                    // the API call takes.
                    api.peccancy_edit(app.getLoginBean(), "" + dataBean.getId(), imagePath);
                }

                break;


        }
    }

    @Override
    public void uploadCallback(int rs) {
        // When rs is zero or negative nothing happens here, so the screen stays open for another
        // try.
        if (rs > 0) {
            ToastUtils.showToast("成功提交违章处理凭证");
            finish();
        }
    }

    @Override
    public void onReturnPhoto(String path) {
        // Each new photo replaces the previous path, so only the latest shot is submitted.
        imagePath = path;
    }

    @Override
    public void onNetfinish() {
        removeProgressDialog();
    }
}
