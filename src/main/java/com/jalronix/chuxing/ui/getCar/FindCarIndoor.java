/*
 * Shows the indoor parking photo and space number for one vehicle, whose id arrives as the "carId"
 * intent extra. With a non-empty id, the screen shows a progress dialog and asks FindCarNetApi for
 * the latest record. Results come back through the callback methods: the finish callback removes
 * the progress dialog. The success callback either loads the first record's picture and space
 * number, or shows a reusable "no photo" dialog when the list is empty.
 */
package com.jalronix.chuxing.ui.getCar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;
import com.jalronix.chuxing.ui.getCar.bean.ResultFindCarIndoor;
import com.jalronix.chuxing.ui.getCar.net.FindCarNetApi;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

public class FindCarIndoor extends Base2Activity implements View.OnClickListener,FindCarNetApi.FindCarNetApiCallBack {

    private ImageView iv_findCar_image;
    FindCarNetApi findCarNetApi;
    private String carId = null;
    private TextView tv_findCar_getAddress;
    private LayoutInflater inflater_dialog;
    private CustomDialog dialog_single;
    private View view_dialog_single;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_car_indoor ;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The extra may be missing, leaving carId null; init checks for this before any request is
        // made.
        carId = getIntent().getStringExtra("carId");
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        iv_findCar_image = (ImageView) findViewById(R.id.iv_findCar_image);
        iv_findCar_image.setOnClickListener(this);
        tv_findCar_getAddress = (TextView) findViewById(R.id.tv_findCar_getAddress);
        tv_findCar_getAddress.setOnClickListener(this);

        //开启网络
        findCarNetApi = new FindCarNetApi(this);
        //搜索车辆
        if(!StringUtils.isEmptyNotNull(carId)){
            // This progress dialog is closed by onNetFindCarfinish.
            showProgressDialog(true);
            findCarNetApi.findLast(carId);
        }else{
            ToastUtils.showToast("网络不稳定，请稍后重试");
            LogUtil.e("错误，室内寻车carId为空！！！");
        }

    }

    @Override
    public void onClick(View v) {
        // Only a tap on the photo is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.iv_findCar_image:
                finish();
                break;

        }
    }

    @Override
    public void onNetFindCarfinish() {
        removeProgressDialog();
    }

    @Override
    public void onFindCarSuccess(ResultFindCarIndoor data) {
        // A response missing its code or its data list is dropped without any UI change.
        if(data.getCode()==null||data.getData()==null){
            return;
        }
        if(data.getData().size()==0){
            Show_No_Photo_Dialog();
        }else{
            try{
                // Strips the server directory prefix and prepends the image host, so
                // "/apps/dat/www/trip/a/b.jpg|x" becomes host + "/a/b.jpg|x".
                String real_url = "http://tripimg.example"+data.getData().get(0).getPicPath().replace("/apps/dat/www/trip","");
                // Keeps the text before the first "|", giving host + "/a/b.jpg". Without a "|",
                // indexOf returns -1 and substring throws; the catch below absorbs this and no
                // image loads.
                String cut_url  = real_url.substring(0,real_url.indexOf("|"));
                LogUtil.d("替换后的图片路径为："+real_url+", 显示的为"+cut_url);
                // Loads the image into the photo view with a requested size of 1080 by 1920.
                loadImageFromUrl(cut_url,iv_findCar_image,1080,1920);
            }catch (Exception e){
                LogUtil.e("获取室内寻车图片异常！！"+e.getMessage());
            }
            // The space number is shown only when the remark is non-empty; otherwise the text view
            // keeps its layout text.
            if(!StringUtils.isEmptyNotNull(data.getData().get(0).getRemark())){
                tv_findCar_getAddress.setText("车位编号："+data.getData().get(0).getRemark());
            }
        }
    }

    /**
     * The inflater, dialog view and dialog are each built once and kept in fields, so later calls
     * only show the same dialog again.
     */
    public void Show_No_Photo_Dialog() {
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(this);
        }
        if (view_dialog_single == null) {
            view_dialog_single = inflater_dialog.inflate(R.layout.dialog_single_button, null);
            TextView tv_dialogSingle_title = (TextView) view_dialog_single
                    .findViewById(R.id.tv_dialogSingle_title);
            TextView tv_dialogSingle_content = (TextView) view_dialog_single
                    .findViewById(R.id.tv_dialogSingle_content);
            tv_dialogSingle_content.setText("暂无图片");
            tv_dialogSingle_title.setText("注意：");
            view_dialog_single.findViewById(R.id.tv_dialogSingle_bt_known)
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses only a dialog that is currently showing.
                                    if (dialog_single != null && dialog_single.isShowing()) {
                                        dialog_single.dismiss();
                                        LogUtil.d("点击了单按钮弹框的“我知道了”按钮");
                                    }
                                }
                            });
        }
        if (dialog_single == null) {
            dialog_single = new CustomDialog(FindCarIndoor.this, R.style.DialogStyle, view_dialog_single);
            // The dialog can be closed with back, and also through the layout passed to
            // setOutSideDismiss.
            dialog_single.setCancelable(true);
            dialog_single
                    .setOutSideDismiss(R.id.layout_dialog_single);
        }
        dialog_single.show();
    }

}
