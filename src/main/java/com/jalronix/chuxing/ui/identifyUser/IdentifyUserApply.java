/*
 * Screen where the user attaches four ID photos and submits them for identity review. Tapping one
 * of the four text labels sets photoIndex to that slot and opens the base class's photo chooser
 * for the matching image view. The chosen path comes back through onReturnPhoto and is stored
 * under the current index. Submitting sends the map only when all four slots hold a path. On a
 * zero result code it then opens the review screen and closes this one.
 */
package com.jalronix.chuxing.ui.identifyUser;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.base.BaseForTakePhotoActivity;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.AbViewUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class IdentifyUserApply extends BaseForTakePhotoActivity implements View.OnClickListener {
    private ImageView IV_identifyApply_Back;
    private ImageView IV_identifyApply_IDCard_Front;
    private ImageView IV_identifyApply_IDCard_Back;
    private ImageView IV_identifyApply_PickIDCard;
    private ImageView IV_identifyApply_DriveCard;

    private Button BT_identifyApply_commit;

    private TextView TV_identifyApply_IDCard_Front;
    private TextView TV_identifyApply_IDCard_Back;
    private TextView TV_identifyApply_PickIDCard;
    private TextView TV_identifyApply_DriveCard;

    /**
     * Photo paths are keyed by slot 0 to 3, matching the four image views in onClick order; a
     * retaken photo overwrites its slot, so the size counts distinct slots filled.
     */
    private Map<Integer, String> imgurls = new HashMap<>();

    /**
     * This is the slot the next returned photo belongs to; it must be set before the chooser
     * opens, because onReturnPhoto reads it when the photo arrives.
     */
    private int photoIndex = 0;
    /**
     * Read once in init; its widthPixels is the width passed to every photo chooser call.
     */
    private DisplayMetrics displayMetrics;


    @Override
    protected int getLayoutId() {
        return R.layout.identify_user_apply;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        init();
    }

    protected void init() {
        displayMetrics = AbViewUtil.getDisplayMetrics(this);

        IV_identifyApply_Back = (ImageView) findViewById(R.id.iv_identify_back);

        IV_identifyApply_IDCard_Front = (ImageView) findViewById(R.id.iv_identifyApply_IDCard_Front);
        IV_identifyApply_IDCard_Back = (ImageView) findViewById(R.id.iv_identifyApply_IDCard_Back);
        IV_identifyApply_PickIDCard = (ImageView) findViewById(R.id.iv_identifyApply_PickIDCard);
        IV_identifyApply_DriveCard = (ImageView) findViewById(R.id.iv_identifyApply_DriveCard);

        IV_identifyApply_Back.setOnClickListener(this);

        IV_identifyApply_IDCard_Front.setOnClickListener(this);
        IV_identifyApply_IDCard_Back.setOnClickListener(this);
        IV_identifyApply_PickIDCard.setOnClickListener(this);
        IV_identifyApply_DriveCard.setOnClickListener(this);


        TV_identifyApply_IDCard_Front = (TextView) findViewById(R.id.tv_identifyApply_IDCard_Front);
        TV_identifyApply_IDCard_Back = (TextView) findViewById(R.id.tv_identifyApply_IDCard_Back);
        TV_identifyApply_PickIDCard = (TextView) findViewById(R.id.tv_identifyApply_PickIDCard);
        TV_identifyApply_DriveCard = (TextView) findViewById(R.id.tv_identifyApply_DriveCard);

        TV_identifyApply_IDCard_Front.setOnClickListener(this);
        TV_identifyApply_IDCard_Back.setOnClickListener(this);
        TV_identifyApply_DriveCard.setOnClickListener(this);
        TV_identifyApply_PickIDCard.setOnClickListener(this);

        BT_identifyApply_commit = (Button) findViewById(R.id.bt_identifyApply_commit);
        BT_identifyApply_commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_identify_back:
                finish();
                break;
            case R.id.tv_identifyApply_IDCard_Front:
                photoIndex = 0;
                // Each chooser call gets the target image view, the full screen width and a height
                // of 250 dp converted to pixels; e.g. at a screen density of 3 that height is
                // about 750 px.
                showChoicPhoto(IV_identifyApply_IDCard_Front, displayMetrics.widthPixels, ScreenUtil.dip2px(this, 250f));
                break;
            case R.id.tv_identifyApply_IDCard_Back:
                photoIndex = 1;
                showChoicPhoto(IV_identifyApply_IDCard_Back, displayMetrics.widthPixels, ScreenUtil.dip2px(this, 250f));
                break;
            case R.id.tv_identifyApply_PickIDCard:
                photoIndex = 2;
                showChoicPhoto(IV_identifyApply_PickIDCard, displayMetrics.widthPixels, ScreenUtil.dip2px(this, 250f));
                break;
            case R.id.tv_identifyApply_DriveCard:
                photoIndex = 3;
                showChoicPhoto(IV_identifyApply_DriveCard, displayMetrics.widthPixels, ScreenUtil.dip2px(this, 250f));
                break;
            case R.id.bt_identifyApply_commit:
                commitIdentifyApply();
                break;
            default:
                break;
        }
    }

    protected void commitIdentifyApply() {
        for (Map.Entry<Integer, String> item : imgurls.entrySet()) {
            LogUtil.e(item.getKey() + "<<<string==>" + item.getValue());
        }
        // A size of 4 means every slot 0 to 3 holds a path; e.g. three photos with one of them
        // retaken still leave the size at 3 and show the shortage toast.
        if (imgurls.size() == 4) {
            // The progress dialog opened here is removed in both CallBack paths.
            showProgressDialog(false);
            ChuxingApi.apply(app.getLoginBean(), imgurls, new CallBack());
        } else {
            ToastUtils.showToast("证件照不足");
        }
    }

    /**
     * Stores the path under whichever slot was last chosen; if no label has been tapped yet,
     * photoIndex is still 0 and the path lands in slot 0.
     */
    @Override
    public void onReturnPhoto(String photoPath) {
        imgurls.put(photoIndex, photoPath);
    }

    class CallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response====>>>" + response);
            removeProgressDialog();
            // Only the code key is read from the reply, and 0 means the submission was accepted.
            int code = GsonUtils.getIntForKey(response, "code");
            if (code == 0) {
                ToastUtils.showToast("认证提交成功");
                Intent intent_commit = new Intent(IdentifyUserApply.this, IdentifyUserReview.class);
                startActivity(intent_commit);
                // Finishing here drops this screen from the back stack, so going back from the
                // review screen does not return to the form.
                finish();
            } else {
                ToastUtils.showToast("认证提交失败");
                LogUtil.e("认证提交失败!!");
            }

        }

        @Override
        public void onFailure(Request request, Exception e) {
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("请求次数频繁，请稍后重试");
            LogUtil.e("认证提交异常!!" + e.getMessage());
        }


    }


}
