/*
 * Lets the user report an "other" urgent-handling issue with a written description and up to five
 * photos, then submit it through the host activity's api. init wires the submit button, the text
 * watcher and five photo slots, each a layout, a picture and a delete icon. imgurls holds photo
 * paths in slot order, and the slot just after the last photo serves as the take-photo button.
 * onReturnPhoto appends a photo and redraws the slots, initPicture removes one and shifts the rest
 * forward, and commit checks the description before uploading.
 */
package com.jalronix.chuxing.ui.userCar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseForTakePhotoFragment;
import com.jalronix.chuxing.ui.userCar.UrgentHandleFragment;
import com.jalronix.chuxing.utils.EditTextUtil;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 紧急处理的其它界面
 */

public class Fragment_urgentHandle_Else extends BaseForTakePhotoFragment {
    UrgentHandleFragment activity;
    private View view;

    private Button bt_handleElse_commit;//提交按钮
    private EditText et_handleElse_info;//描述

    /**
     * Entry i is the photo shown in imgPics slot i, and the list holds between 0 and 5 paths.
     */
    private List<String> imgurls;//图片路径数组

    // 照片及其布局
    private List<RelativeLayout> imgLayouts;
    private List<ImageView> imgDeletes;
    private List<ImageView> imgPics;
    /**
     * These three arrays run in parallel: index i in each names the layout, picture and delete
     * icon of the same slot. Each has five entries, matching the loop bound in init.
     */
    int[] img_layouts = {R.id.rlayout_handleElse_image0, R.id.rlayout_handleElse_image1, R.id.rlayout_handleElse_image2,
            R.id.rlayout_handleElse_image3, R.id.rlayout_handleElse_image4,};
    int[] imgs = {R.id.iv_handleElse_image0, R.id.iv_handleElse_image1, R.id.iv_handleElse_image2, R.id.iv_handleElse_image3,
            R.id.iv_handleElse_image4,};
    int[] img_deletes = {R.id.img_handleElse_delete_0, R.id.img_handleElse_delete_1, R.id.img_handleElse_delete_2,
            R.id.img_handleElse_delete_3, R.id.img_handleElse_delete_4,};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This cast sits outside the try, so a host that is not an UrgentHandleFragment throws a
        // ClassCastException out of onCreateView.
        activity = (UrgentHandleFragment) getActivity();
        view = inflater.inflate(R.layout.urgent_handle_else_page, container, false);
        // If init throws, the error is shown and logged, but the partly wired view is still
        // returned.
        try {
            init();
        } catch (Exception e) {
            ToastUtils.showToast("控件初始化异常!!");
            LogUtil.e("控件初始化异常!!" + e.getMessage());
        }
        return view;
    }

    private void init() {
        //提交按钮
        bt_handleElse_commit = (Button) view.findViewById(R.id.bt_handleElse_commit);
        bt_handleElse_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        //描述具体问题
        et_handleElse_info = (EditText) view.findViewById(R.id.et_handleElse_info);
        // editText and mTextWatcher are static members of EditTextUtil, so the field is assigned
        // before the watcher is attached.
        EditTextUtil.editText = et_handleElse_info;
        et_handleElse_info.addTextChangedListener(EditTextUtil.mTextWatcher);

        // 实例化变量
        try {
            imgLayouts = new ArrayList<>();
            imgDeletes = new ArrayList<>();
            imgPics = new ArrayList<>();
            imgurls = new ArrayList<>();
        } catch (Exception eee) {
            LogUtil.e("上报其他界面ArrayList实例化异常!!!" + eee.getMessage());
        }
        // 初始化控件
        for (int i = 0; i < 5; i++) {
            try {
                imgLayouts.add((RelativeLayout) view.findViewById(img_layouts[i]));
                ImageView imgDelete = (ImageView) view.findViewById(img_deletes[i]);
                // The slot index is kept as the tag and read back in the click listeners with
                // Integer.parseInt(tag + "").
                imgDelete.setTag(i);// 设置tag
                imgDeletes.add(imgDelete);
                imgDelete.setOnClickListener(imgDeleteClcik);
                ImageView img = (ImageView) view.findViewById(imgs[i]);
                img.setTag(i);// 设置tag
                imgPics.add(img);
                img.setOnClickListener(imgClcik);

            } catch (Exception e) {
                ToastUtils.showToast("上报其他界面初始化异常!!!" + e.getMessage());
                LogUtil.e("上报其他界面初始化异常!!!" + e.getMessage());
                // On failure the loop stops, so only the slots already added are in the lists.
                break;
            }
        }
    }

    /**
     * 照片删除按钮
     */
    private View.OnClickListener imgDeleteClcik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag gives the slot index, which is also the photo's position in imgurls.
            int index = Integer.parseInt(v.getTag() + "");
            try {
                initPicture(index);//从下一张图片开始往前覆盖,重新给照片栏排序

            } catch (Exception e) {
                ToastUtils.showToast("照片栏初始化异常" + e.getMessage());
                LogUtil.e("照片栏初始化异常" + e.getMessage());

            }

        }
    };

    /**
     * 照片栏图片
     */
    private View.OnClickListener imgClcik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag() + "");

            // 打开摄像头
            if (index == imgurls.size()) {
                // Both the width and the height for the photo are 60dp, converted to pixels.
                int px60 = ScreenUtil.dip2px(getActivity(), 60.0F);
                openCamera(imgPics.get(index), px60, px60);
            }
        }
    };

    /**
     * 删除照片
     */
    private void initPicture(int index) {

        // Example: with [a, b, c], deleting index 1 leaves [a, c]. The loop redraws c into slot 1,
        // slot 2 becomes the take-photo button, and slots 3 and 4 are hidden.
        imgurls.remove(index);
        int px60 = ScreenUtil.dip2px(getActivity(), 60.0F);
        for (int i = index; i < imgurls.size(); i++) {
            // 显示照片栏
            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);
            imgPics.get(i).setVisibility(View.VISIBLE);
            // 覆盖图片
            loadImageFromFle(new File(imgurls.get(i)), imgPics.get(i), px60, px60);
        }
        if (imgurls.size() < 5) {
            // 显示拍照bt
            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);
            // 隐藏多余的照片栏
            for (int i = 4; i > imgurls.size(); i--) {
                imgLayouts.get(i).setVisibility(View.GONE);
                imgDeletes.get(i).setVisibility(View.GONE);
                imgPics.get(i).setVisibility(View.GONE);
            }
            // This matches onReturnPhoto, which shows the row once there are 3 or more photos.
            // Below 3, the row is hidden again.
            if (imgurls.size() < 3) {
                view.findViewById(R.id.llayout_handleElse_showImageList1).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReturnPhoto(String photoPath) {
        // 添加照片
        imgurls.add(photoPath);
        // 显示照片栏
        for (int i = 0; i < imgurls.size(); i++) {
            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);
            imgPics.get(i).setVisibility(View.VISIBLE);
        }

        // With five photos there is no take-photo slot, so all five slots stay shown with their
        // delete icons.
        if (imgurls.size() < 5) {
            if (imgurls.size() >= 3) {
                view.findViewById(R.id.llayout_handleElse_showImageList1).setVisibility(View.VISIBLE);
            }
            // 显示拍照bt
            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);
        }
    }

    /**
     * 点击提交按钮
     */
    private void commit() {
        // Appending "" turns the Editable into a String. An empty description stops the submit
        // before the progress dialog opens.
        String problem_getText = et_handleElse_info.getText() + "";
        LogUtil.d("测试：获取的编辑框的内容为：" + problem_getText);
        if (StringUtils.isEmptyNotNull(problem_getText)) {
            ToastUtils.showToast("请填写描述！");
            return;
        }
        //调用接口，上传数据！
        String selectType = "其他上报";
        activity.showProgressDialog(true, "正在进行故障上传...");
        LogUtil.d("测试：获取的Spinner的内容为：" + selectType);
        // The order id comes from the host activity, and imgurls is passed as the list object
        // itself.
        activity.api.accident_add(activity.app.getLoginBean(), activity.rentCarOrderId,
                selectType, problem_getText, imgurls, "4000000000");
    }


}
