/*
 * Lets the user report new damage on a car: they type a description and take up to five photos
 * into a row of slots, then submit both together with the car, park and order ids from the
 * launching intent. Photo paths collect in imgurls, and the three slot lists are indexed in step
 * with it, so slot i shows photo i and slot imgurls.size() holds the camera placeholder. A photo
 * is taken through the base class's openCamera and arrives in onReturnPhoto, while deleting a
 * photo shifts later ones left in initPicture. Submitting checks the input, shows a progress
 * dialog and calls ChuxingApi.submit; CallBack closes the dialog and finishes on a zero code. The
 * contact line opens a call dialog after a CALL_PHONE permission check.
 */
package com.jalronix.chuxing.ui.getCar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.ChuxingApi;
import com.jalronix.chuxing.base.BaseForTakePhotoActivity;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.utils.EditTextUtil;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.jsmhttplib.HttpResponseHandler;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 验车模块
 *
 */
public class ReportNewScar extends BaseForTakePhotoActivity implements OnClickListener {

    private ImageView IV_reportScar_back;
    private ImageView iv_reportScar_test_example;
    private TextView TV_reportScar_contactService;
    private EditText ET_reportScar_info;
    private Button BT_reportScar_commit;

    /**
     * Read from the launching intent in afterCreate and passed unchanged to ChuxingApi.submit;
     * each is null if its extra is absent.
     */
    private String carId;
    private String parkId;
    private String orderId;

    /**
     * Built lazily on the first Show_Call_Dialog call and reused afterwards, so the dialog keeps
     * the number and handlers from that first call.
     */
    private LayoutInflater inflater_dialog;
    private View view_phone;
    private CustomDialog dalog_phone;

    /**
     * Sent to submit as the string "1".
     */
    private static final int TYPE = 1;
    /**
     * Filled in init in index order 0 to 4 from the three id arrays below, so position i in each
     * list is the same on-screen slot.
     */
    private List<ImageView> imgDeletes;
    private List<RelativeLayout> imgLayouts;
    private List<ImageView> imgPics;
    int[] img_layouts = {R.id.rlayout_reportScar_image0, R.id.rlayout_reportScar_image1,
            R.id.rlayout_reportScar_image2, R.id.rlayout_reportScar_image3, R.id.rlayout_reportScar_image4};
    int[] imgs = {R.id.iv_reportScar_image0, R.id.iv_reportScar_image1,
            R.id.iv_reportScar_image2, R.id.iv_reportScar_image3, R.id.iv_reportScar_image4};
    int[] img_deletes = {R.id.img_reportScar_delete_0, R.id.img_reportScar_delete_1,
            R.id.img_reportScar_delete_2, R.id.img_reportScar_delete_3, R.id.img_reportScar_delete_4};
    /**
     * Read by CallBack on success to choose between reopening this screen and simply finishing;
     * the commit button sets it to false before each submit.
     */
    private boolean continueCheck = false;
    /**
     * Local paths of taken photos in slot order; its size is the index of the slot that shows the
     * camera placeholder.
     */
    private List<String> imgurls;

    @Override
    protected int getLayoutId() {
        return R.layout.report_new_scar;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        carId = getIntent().getStringExtra("carId");
        parkId = getIntent().getStringExtra("parkId");
        orderId = getIntent().getStringExtra("orderId");
        // Errors in init are only logged, so the screen still opens but any view not yet found
        // stays null.
        try {
            init();
        } catch (Exception ee) {
            LogUtil.e("验车界面init()异常！！！" + ee.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // init pointed EditTextUtil's static editText at this field, so it is released here before
        // the base class tears down.
        EditTextUtil.release(ET_reportScar_info);
        super.onDestroy();
    }

    private void init() {
        IV_reportScar_back = (ImageView) findViewById(R.id.iv_reportScar_back);
        IV_reportScar_back.setOnClickListener(this);
        iv_reportScar_test_example = (ImageView) findViewById(R.id.iv_reportScar_test_example);
        iv_reportScar_test_example.setOnClickListener(this);
        TV_reportScar_contactService = (TextView) findViewById(R.id.tv_reportScar_contactService);
        TV_reportScar_contactService.setOnClickListener(this);
        ET_reportScar_info = (EditText) findViewById(R.id.et_reportScar_info);
        EditTextUtil.editText = ET_reportScar_info;
        ET_reportScar_info.addTextChangedListener(EditTextUtil.mTextWatcher);
        BT_reportScar_commit = (Button) findViewById(R.id.bt_reportScar_commit);
        BT_reportScar_commit.setOnClickListener(this);

        /* ---------------------附带五张图片开始---------- */
        try {
            imgLayouts = new ArrayList<RelativeLayout>();
            imgDeletes = new ArrayList<ImageView>();
            imgPics = new ArrayList<ImageView>();
            imgurls = new ArrayList<String>();
        } catch (Exception eee) {
            LogUtil.e("验车界面ArrayList实例化异常!!!" + eee.getMessage());
        }
        try {
            // One pass per slot, matching the five-entry id arrays; each delete button and
            // thumbnail gets its slot index as a tag, which the click listeners parse back.
            for (int i = 0; i < 5; i++) {
                RelativeLayout layout = (RelativeLayout) findViewById(img_layouts[i]);
                imgLayouts.add(layout);

                ImageView imgDelete = (ImageView) findViewById(img_deletes[i]);
                imgDelete.setTag(i);
                imgDeletes.add(imgDelete);
                imgDelete.setOnClickListener(imgDeleteClcik);

                ImageView img = (ImageView) findViewById(imgs[i]);
                img.setTag(i);
                imgPics.add(img);
                img.setOnClickListener(imgClcik);
            }
        } catch (Exception e) {
            ToastUtils.showToast("验车界面初始化异常!!!" + e.getMessage());
            LogUtil.e("验车界面初始化异常!!!" + e.getMessage());
        }
        /*---------------------附带五张图片结束------------*/
    }

    /**
     * Delete button of slot i: reads the index from its tag and rebuilds the strip without photo
     * i.
     */
    private OnClickListener imgDeleteClcik = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag() + "");
            try {
                initPicture(index);
            } catch (Exception e) {
                ToastUtils.showToast("照片栏初始化异常"+ e.getMessage());
                LogUtil.e("照片栏初始化异常" + e.getMessage());
            }
        }
    };

    //重新初始化照片栏
    private void initPicture(int index) {
        // Removing shifts later paths down one place, so slots from index onward are reloaded.
        // Example: with 4 photos, deleting index 1 leaves 3; slots 1 and 2 reload the former
        // photos 2 and 3, slot 3 becomes the placeholder without a delete button, and slot 4 is
        // hidden.
        imgurls.remove(index);
        for (int i = index; i < imgurls.size(); i++) {
            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);
            imgPics.get(i).setVisibility(View.VISIBLE);
            loadImageFromFle(new File(imgurls.get(i)), imgPics.get(i));
        }
        if (imgurls.size() < 5) {
            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);
            // Hides every slot after the placeholder, counting down from the last one.
            for (int i = 4; i > imgurls.size(); i--) {
                imgLayouts.get(i).setVisibility(View.GONE);
                imgDeletes.get(i).setVisibility(View.GONE);
                imgPics.get(i).setVisibility(View.GONE);
            }
            // With fewer than three photos the placeholder index is at most 2, so the
            // showImageList1 container is hidden; onReturnPhoto shows it again once three photos
            // exist.
            if (imgurls.size() < 3) {
                findViewById(R.id.llayout_reportScar_showImageList1).setVisibility(View.GONE);
            }
        }
    }

    private OnClickListener imgClcik = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the placeholder slot, whose index equals the photo count, opens the camera;
            // tapping a filled thumbnail does nothing.
            int index = Integer.parseInt(v.getTag() + "");
            if (index == imgurls.size()) {//打开相机界面， 拍照补验车
                // The target thumbnail and a 60dp size converted to device pixels go to the base
                // class camera flow, which later calls onReturnPhoto.
                int px60 = ScreenUtil.dip2px(ReportNewScar.this, 60);
                ReportNewScar.this.openCamera(imgPics.get(index), px60, px60);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reportScar_back:
                finish();
                break;
            case R.id.tv_reportScar_contactService:
                //打开电话盘界面
                if (hasPermission()) {  //是否拥有拨打电话的权限 sdk23之前默认有权限， sdk23之后使用动态申请权限
                    Show_Call_Dialog("4000000000");
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {//如果不是默认有打电话权限， 则申请打电话权限
                        // Request code 17 is matched in onRequestPermissionsResult, which opens
                        // the call dialog once the permission is granted.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    } else {
                        //如果是默认有打电话权限， 则直接打开电话盘
                        Show_Call_Dialog("4000000000");
                    }
                }
                break;
            case R.id.iv_reportScar_test_example://跳转到拍照的例图界面
                try {
                    ShowImageUtil showImageUtil = new ShowImageUtil();
                    showImageUtil.showImageExample(iv_reportScar_test_example);
                    Intent intent = new Intent(ReportNewScar.this, ShowImageExample.class);
                    startActivity(intent);
                    LogUtil.d("显示大图成功");
                } catch (Exception eee) {
                    ToastUtils.showToast("显示大图异常");
                    LogUtil.e("显示大图异常" + eee.getMessage());
                }
                break;
            case R.id.bt_reportScar_commit:
                // Because this is set to false here, a submit from this button always takes the
                // plain finish branch in CallBack.
                continueCheck = false;
                commitCheckCar();
                break;
            default:
                break;
        }

    }

    protected void commitCheckCar() {
        // Checks run in order: a non-empty description first, then 1 to 5 photos; either failure
        // shows a toast and returns before any network call.
        if (ET_reportScar_info.getText().toString().isEmpty()) {
            ToastUtils.showToast("请输入新伤痕位置、问题详情信息~");
            return;
        }
        for (int i = 0; i < imgurls.size(); i++) {
            LogUtil.e("imgurls" + i + "<<<string==>" + imgurls.get(i));
        }
        app.getLoginBean();
        if (imgurls.size() < 1 || imgurls.size() > 5) {
            ToastUtils.showToast("请至少添加1张照片");
            return;
        }
        try {
            // The progress dialog is removed in CallBack, or in the catch below if submit throws
            // before the request is sent.
            showProgressDialog(false);
            String straffix = ET_reportScar_info.getText() + "";
            if (StringUtils.isEmptyNotNull(straffix)) {//该字符串为空
                straffix = "";
            }
            // TYPE is sent as text, together with the description, the ids and the list of local
            // photo paths.
            ChuxingApi.submit(app.getLoginBean(), TYPE + "", orderId, straffix, carId, parkId, imgurls, new CallBack());
            LogUtil.d("上传的图片数量为：" + imgurls.size());
            for (int j = 0; j < imgurls.size(); j++) {
                LogUtil.d("已上传的图片" + j + "的路径为：" + imgurls.get(j));
            }

        } catch (Exception e) {
            ToastUtils.showToast("提交异常!!!");
            LogUtil.e("提交异常!!!" + e.getMessage());
            removeProgressDialog();
        }
    }

    @Override
    public void onReturnPhoto(String photoPath) {
        // Called by the base class with the new photo's path; appending puts it in the placeholder
        // slot that was tapped.
        imgurls.add(photoPath);
        // Every filled slot shows its thumbnail and its delete button.
        for (int i = 0; i < imgurls.size(); i++) {
            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);
            imgPics.get(i).setVisibility(View.VISIBLE);
        }
        // While there is room, the next slot becomes the placeholder; once five photos exist no
        // placeholder is shown, so the camera cannot be opened again.
        if (imgurls.size() < 5) {
            // Three or more photos put the placeholder at index 3 or 4, so the showImageList1
            // container is made visible.
            if (imgurls.size() >= 3) {
                findViewById(R.id.llayout_reportScar_showImageList1).setVisibility(View.VISIBLE);
            }
            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);
        }
    }

    private boolean hasPermission() {
        // Below API 23 the permission is granted at install time, so only newer versions are
        // checked at run time.
        return Build.VERSION.SDK_INT < 23 ||
                checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void intentToCall(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        //点击拨打电话，先判断有没有拨打电话的权限
        if (ActivityCompat.checkSelfPermission(ReportNewScar.this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }


    /**
     * 请求权限的结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 17, the call permission request from onClick, is handled; a denial is just
        // logged.
        if (requestCode == 17) {//判断请求码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("拨打电话权限被允许");
                Show_Call_Dialog("4000000000");
            } else {
                LogUtil.e("拨打电话权限被拒绝");
            }
            return;
        }
    }

    //显示拨打电话的dialog
    public void Show_Call_Dialog(final String phone) {
        // The inflater, view and dialog are created once and reused, so later calls only show the
        // existing dialog.
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
            //dialog控件初始化
            TextView tv_title = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_title);
            tv_title.setText("联系客服");
            TextView tv_message = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_content);
            tv_message.setText(phone);
            TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
            tv_call.setText("呼叫");
            tv_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentToCall(phone);//跳转到电话界面拨打电话
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
            view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dalog_phone != null && dalog_phone.isShowing()) {
                        dalog_phone.dismiss();
                    }
                }
            });
        }
        if (dalog_phone == null) {
            dalog_phone = new CustomDialog(ReportNewScar.this, R.style.DialogStyle, view_phone);
            dalog_phone.setCancelable(true);
            dalog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
        dalog_phone.show();
    }

    /**
     * Response handler for submit; both outcomes remove the progress dialog shown in
     * commitCheckCar.
     */
    class CallBack extends HttpResponseHandler {

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            LogUtil.e("response====>>>" + response);
            removeProgressDialog();
            // A code field of 0 in the JSON response means success; any other value only shows a
            // toast and leaves the screen open so the user can retry.
            if (GsonUtils.getIntForKey(response, "code") == 0) {
                ToastUtils.showToast("验车信息提交成功");
                LogUtil.d("验车信息提交成功");
                //判断是继续添加还是验车完毕
                if (continueCheck) {
                    // Opens a new copy of this screen with an empty intent, then closes this one.
                    Intent intent_continueAdd = new Intent(ReportNewScar.this, ReportNewScar.class);
                    startActivity(intent_continueAdd);
                    ToastUtils.showToast("请继续添加相关信息");
                    LogUtil.d("点击“继续添加”，请继续添加相关信息");
                    finish();
                } else {
                    finish();
                    LogUtil.e("状态应为false, 验车状态标志continueCheck == " + String.valueOf(continueCheck));
                }
            } else {
                ToastUtils.showToast("网络繁忙，请稍后再试");
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // A network failure keeps the screen and the entered data so the user can submit
            // again.
            super.onFailure(request, e);
            removeProgressDialog();
            ToastUtils.showToast("网络繁忙，请稍后再试");
            LogUtil.e("验车上传网络出错！！" + e.getMessage());
        }
    }


}
