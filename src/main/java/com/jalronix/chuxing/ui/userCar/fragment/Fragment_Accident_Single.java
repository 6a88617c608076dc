/*
 * Collects a single-party accident report, a description and four scene photos, and uploads it
 * through the host activity's api. Tapping a thumbnail sets index to its slot and opens the camera
 * through the base class's openCamera. The path comes back through the overridden onReturnPhoto
 * and is filed in imgurls under that slot. Example images open the ShowImageExample screen. The
 * commit button checks the description and photo count before calling accident_add with a fixed
 * type string.
 */
package com.jalronix.chuxing.ui.userCar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseForTakePhotoFragment;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.ui.userCar.UrgentHandleFragment;
import com.jalronix.chuxing.utils.EditTextUtil;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单方事故
 * Single-party accident report. The user must fill in a description and take all four scene
 * photos before upload.
 */
public class Fragment_Accident_Single extends BaseForTakePhotoFragment implements View.OnClickListener {

    private View view;
    /**
     * Host cast from getActivity() outside the try, so onCreateView throws ClassCastException in
     * any other activity; commit uses it for the api, login bean and order id.
     */
    UrgentHandleFragment activity;

    /**
     * Created in init; the single intent is reused for all four example taps.
     */
    private ShowImageUtil showImageUtil = null;
    private Intent intent_showImage = null;


    private ImageView iv_handleSingle_image1;
    private ImageView iv_handleSingle_image1_example;
    private ImageView iv_handleSingle_image2;
    private ImageView iv_handleSingle_image2_example;
    private ImageView iv_handleSingle_image3;
    private ImageView iv_handleSingle_image3_example;
    private ImageView iv_handleSingle_image4;
    private ImageView iv_handleSingle_image4_example;
    private EditText et_handleSingle_info;
    private Button bt_handleSingle_commit;

    //照片路径
    private Map<Integer,String> imgurls = new HashMap<Integer, String>();
    /**
     * Slot number, 1 to 4, of the thumbnail tapped last; onReturnPhoto files the returned path
     * under it.
     */
    private int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        activity = (UrgentHandleFragment) getActivity();
        view = inflater.inflate(R.layout.fragment_handle_accident_single, container, false);
        // A failure in init is reported by toast and log, and the view is still returned with
        // later controls unbound.
        try {
            //控件初始化
            init();
        }catch (Exception e){
            ToastUtils.showToast("控件初始化异常!");
            LogUtil.e("控件初始化异常!!"+e.getMessage());
        }
        return view;
    }

    /**
     * -----------------------控件初始化
     */
    private void init(){
        showImageUtil = new ShowImageUtil();
        intent_showImage = new Intent(getActivity(), ShowImageExample.class);


        iv_handleSingle_image1 = (ImageView)view.findViewById(R.id.iv_handleSingle_image1);
        iv_handleSingle_image1_example = (ImageView)view.findViewById(R.id.iv_handleSingle_image1_example);
        iv_handleSingle_image2 = (ImageView)view.findViewById(R.id.iv_handleSingle_image2);
        iv_handleSingle_image2_example = (ImageView)view.findViewById(R.id.iv_handleSingle_image2_example);
        iv_handleSingle_image3 = (ImageView)view.findViewById(R.id.iv_handleSingle_image3);
        iv_handleSingle_image3_example = (ImageView)view.findViewById(R.id.iv_handleSingle_image3_example);
        iv_handleSingle_image4 = (ImageView)view.findViewById(R.id.iv_handleSingle_image4);
        iv_handleSingle_image4_example = (ImageView)view.findViewById(R.id.iv_handleSingle_image4_example);
        iv_handleSingle_image1.setOnClickListener(this);
        iv_handleSingle_image1_example.setOnClickListener(this);
        iv_handleSingle_image2.setOnClickListener(this);
        iv_handleSingle_image2_example.setOnClickListener(this);
        iv_handleSingle_image3.setOnClickListener(this);
        iv_handleSingle_image3_example.setOnClickListener(this);
        iv_handleSingle_image4.setOnClickListener(this);
        iv_handleSingle_image4_example.setOnClickListener(this);

        et_handleSingle_info = (EditText)view.findViewById(R.id.et_handleSingle_info);
        //输入键盘规则设置
        EditTextUtil.editText = et_handleSingle_info;
        et_handleSingle_info.addTextChangedListener(EditTextUtil.mTextWatcher);
        bt_handleSingle_commit = (Button)view.findViewById(R.id.bt_handleSingle_commit);
        bt_handleSingle_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Width and height come from the same 100 dp conversion, so the requested photo is square.
        // It is computed on every click, even for cases that ignore it.
        int w = ScreenUtil.dip2px(getActivity(),100);
        int h = w;

        switch (v.getId()){
            // Setting index before openCamera files the returned path under slot 1.
            case R.id.iv_handleSingle_image1:
                index = 1;
                openCamera(iv_handleSingle_image1, w, h);
                break;
            case R.id.iv_handleSingle_image1_example:
                // The example view goes to showImageExample before the viewer starts; the reused
                // intent has no extras set here.
                showImageUtil.showImageExample(iv_handleSingle_image1_example);
                startActivity(intent_showImage);
                break;
            case R.id.iv_handleSingle_image2:
                index = 2;
                openCamera(iv_handleSingle_image2, w, h);
                break;
            case R.id.iv_handleSingle_image2_example:
                showImageUtil.showImageExample(iv_handleSingle_image2_example);
                startActivity(intent_showImage);
                break;
            case R.id.iv_handleSingle_image3:
                openCamera(iv_handleSingle_image3, w, h);
                index = 3;
                break;
            case R.id.iv_handleSingle_image3_example:
                showImageUtil.showImageExample(iv_handleSingle_image3_example);
                startActivity(intent_showImage);
                break;
            case R.id.iv_handleSingle_image4:
                index = 4;
                openCamera(iv_handleSingle_image4, w, h);
                break;
            case R.id.iv_handleSingle_image4_example:
                showImageUtil.showImageExample(iv_handleSingle_image4_example);
                startActivity(intent_showImage);
                break;
            case R.id.bt_handleSingle_commit:
                commit();
                break;
        }
    }

    //照相后,照片路径的返回
    @Override
    public void onReturnPhoto(String photoPath){
        // A repeated key replaces its value, so retaking slot 1 overwrites the old path instead of
        // adding a fifth entry.
        imgurls.put(index,photoPath);
    }

    //事故上传
    private void commit(){
        // Appending "" turns the Editable into a String. Checks stop at the first failure: an
        // empty description, then fewer than four stored paths. With slots 1, 2 and 4 taken, size
        // is 3 and the photo toast shows.
        String problem_getText = et_handleSingle_info.getText()+"";
        //日志
        LogUtil.d("测试：获取的编辑框的内容为："+problem_getText);

        if (StringUtils.isEmptyNotNull(problem_getText)){
            ToastUtils.showToast("请填写事故描述！");
        }else if (imgurls.size()<4){
            ToastUtils.showToast("请按规定拍摄事故现场照片！");
        }else{
            // Fixed accident type for this screen; the description is sent as typed, with nothing
            // appended.
            String selectType = "单方事故";

            // Shown on the host before the request starts; this fragment never dismisses it.
            activity.showProgressDialog(true, "正在进行事故上传...");
            //日志
            LogUtil.d("测试：获取的Spinner的内容为："+selectType);

            // Paths follow HashMap iteration order, which is not tied to slot number.
            List<String> list = new ArrayList<String>();
            for (String imagePath : imgurls.values()) {
                list.add(imagePath);
            }
            //事故信息上传
            activity.api.accident_add(activity.app.getLoginBean(), activity.rentCarOrderId,
                    selectType, problem_getText, list, "4000000000");
        }
    }

}
