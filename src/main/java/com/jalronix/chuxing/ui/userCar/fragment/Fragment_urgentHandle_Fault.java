/*
 * Runs a fault-report screen: the user picks a problem type from a spinner, types a description,
 * attaches up to five photos and submits them through the host activity's api. Three icons open
 * dialogs that start calls to service or towing numbers. The photo state lives in imgurls, whose
 * size is both the number of attached photos and the index of the slot showing the take-photo
 * placeholder. onReturnPhoto grows it, initPicture shrinks it, and each redraws the slots from it.
 * The two CustomDialog objects are built once, and their texts and listeners are rewritten every
 * time one is shown.
 */
package com.jalronix.chuxing.ui.userCar.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseForTakePhotoFragment;
import com.jalronix.chuxing.ui.imageExample.ShowImageExample;
import com.jalronix.chuxing.ui.userCar.UrgentHandleFragment;
import com.jalronix.chuxing.utils.EditTextUtil;
import com.jalronix.chuxing.utils.ShowImageUtil;
import com.jalronix.lib.custom.CustomDialog;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ScreenUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies openCamera and loadImageFromFle, and onReturnPhoto is overridden from it
 * to receive each new photo's file path.
 */
public class Fragment_urgentHandle_Fault extends BaseForTakePhotoFragment implements View.OnClickListener {

    /**
     * The host cast in onCreateView; commit and the call dialogs use its api, app, rentCarOrderId,
     * setCallPhone, intentToCall and hasPermission, so the cast fails if the host is any other
     * type.
     */
    UrgentHandleFragment activity;

    private ImageView iv_handleFault_contact,//联系客服
            iv_handleFault_dragCar,//拖车电话
            iv_handleFault_highway,//高速拖车电话
            iv_handleFault_test_example;//示例图
    private Spinner spinner_handleFault_problemType;

    private EditText et_handleFault_problem;//故障描述编辑框
    /**
     * Filled only inside commit, so it stays null until the first submit attempt.
     */
    private String problem_getText = null;

    private ImageView IV_temp;

    /**
     * imgPics, imgDeletes and imgLayouts are parallel lists filled in init, where index i in each
     * is the same on-screen slot, 0 to 4.
     */
    private List<ImageView> imgPics, imgDeletes;//故障图片ImgView
    /**
     * Slot containers, shown or hidden as a whole when photos are added or removed.
     */
    private List<RelativeLayout> imgLayouts;
    /**
     * File paths in slot order: path i is the photo in imgPics slot i, and its size is the first
     * free slot.
     */
    private List<String> imgurls;

    private Button bt_handleFault_commit;//提交故障信息Button

    //布局渲染器
    private LayoutInflater inflater_dialog, inflater_dialog_item;
    //对话框
    private CustomDialog dialog_phone, dialog_item;
    //对话框布局
    private View view_phone, view_dialog_item;

    /***图片的控件实例数组***/
    int[] img_layouts = new int[]{R.id.rlayout_handleFault_image0, R.id.rlayout_handleFault_image1,
            R.id.rlayout_handleFault_image2, R.id.rlayout_handleFault_image3, R.id.rlayout_handleFault_image4};
    /**
     * All three id arrays must keep five entries in the same slot order, because init reads index
     * i from each for one slot and the fixed bounds 5 and 4 elsewhere assume five slots.
     */
    int[] imgs = new int[]{R.id.iv_handleFault_image0, R.id.iv_handleFault_image1, R.id.iv_handleFault_image2,
            R.id.iv_handleFault_image3, R.id.iv_handleFault_image4};
    int[] img_deletes = new int[]{R.id.img_handleFault_delete_0, R.id.img_handleFault_delete_1, R.id.img_handleFault_delete_2,
            R.id.img_handleFault_delete_3, R.id.img_handleFault_delete_4};

    /**
     * Root of the inflated layout; init and the slot redraws look up child views through it, so it
     * must be set before init runs.
     */
    protected View view = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (UrgentHandleFragment) getActivity();
        view = inflater.inflate(R.layout.urgent_handle_fault_page, container, false);
        // Runs after inflation because every findViewById in init goes through the view field.
        init();
        return view;
    }

    private void init() {
        initDialog();
        initItemDialog();

        iv_handleFault_contact = (ImageView) view.findViewById(R.id.iv_handleFault_contact);
        iv_handleFault_dragCar = (ImageView) view.findViewById(R.id.iv_handleFault_dragCar);
        iv_handleFault_highway = (ImageView) view.findViewById(R.id.iv_handleFault_highway);
        iv_handleFault_test_example = (ImageView) view.findViewById(R.id.iv_handleFault_test_example);
        iv_handleFault_contact.setOnClickListener(this);
        iv_handleFault_dragCar.setOnClickListener(this);
        iv_handleFault_highway.setOnClickListener(this);
        iv_handleFault_test_example.setOnClickListener(this);

        spinner_handleFault_problemType = (Spinner) view.findViewById(R.id.spinner_handleFault_problemType);

        et_handleFault_problem = (EditText) view.findViewById(R.id.et_handleFault_problem);
        // The static editText field is overwritten here, so EditTextUtil refers to whichever box
        // was assigned to it most recently.
        EditTextUtil.editText = et_handleFault_problem;
        et_handleFault_problem.addTextChangedListener(EditTextUtil.mTextWatcher);

        bt_handleFault_commit = (Button) view.findViewById(R.id.bt_handleFault_commit);
        bt_handleFault_commit.setOnClickListener(this);

        //初始化动态添加的图片控件
        try {
            imgLayouts = new ArrayList<RelativeLayout>();
            imgDeletes = new ArrayList<>();
            imgPics = new ArrayList<ImageView>();
            imgurls = new ArrayList<String>();
        } catch (Exception eee) {
            LogUtil.e("故障上报界面ArrayList实例化异常!!!" + eee.getMessage());
        }
        try {
            // Each slot's delete icon and picture get the slot index as their tag, and the two
            // click listeners read it back with Integer.parseInt on its string form.
            for (int i = 0; i < 5; i++) {
                imgLayouts.add((RelativeLayout) view.findViewById(img_layouts[i]));

                ImageView imgDelete = (ImageView) view.findViewById(img_deletes[i]);
                imgDelete.setTag(i);
                imgDeletes.add(imgDelete);
                imgDelete.setOnClickListener(imgDeleteClcik);

                ImageView img = (ImageView) view.findViewById(imgs[i]);
                img.setTag(i);
                imgPics.add(img);
                img.setOnClickListener(imgClcik);
            }
        } catch (Exception e) {
            ToastUtils.showToast("故障上报界面初始化异常!!!" + e.getMessage());
            LogUtil.e("故障上报界面初始化异常!!!" + e.getMessage());
        }
    }

    //初始化提示框(电话)
    private void initDialog() {
        // Each null check makes this idempotent, so a second call reuses the same inflater, view
        // and dialog.
        if (inflater_dialog == null) {
            inflater_dialog = LayoutInflater.from(getActivity());
        }
        if (view_phone == null) {
            view_phone = inflater_dialog.inflate(R.layout.dialog_double_button, null);
        }
        if (dialog_phone == null) {
            dialog_phone = new CustomDialog(getActivity(), R.style.DialogStyle, view_phone);
            dialog_phone.setCancelable(true);
            dialog_phone.setOutSideDismiss(R.id.layout_dialog_double);
        }
    }

    //初始化提示框(电话)
    private void initItemDialog() {
        // The single item dialog built here is shared by the tow and highway dialogs, which
        // rewrite its title, lines and listeners before each show.
        if (inflater_dialog_item == null) {
            inflater_dialog_item = LayoutInflater.from(getActivity());
        }
        if (view_dialog_item == null) {
            view_dialog_item = inflater_dialog_item.inflate(R.layout.dialog_double_item, null);
        }
        if (dialog_item == null) {
            dialog_item = new CustomDialog(getActivity(), R.style.DialogStyle, view_dialog_item);
            dialog_item.setCancelable(true);
            dialog_item.setOutSideDismiss(R.id.layout_dialog_Item);
        }
    }

    /**
     * @Title: initPicture
     * @Description: 初始化图片框命名规则：1 - 5 新添加的照片按顺序添加到 最后一项
     */
    private void initPicture(int item) {

        // Removing the path shifts later paths down by one, so only slots from item onward need
        // redrawing. Example: with paths [a,b,c,d], deleting slot 1 leaves [a,c,d]; slots 1 and 2
        // reload c and d, slot 3 becomes the placeholder, and slot 4 is hidden.
        imgurls.remove(item);
        // Photos are decoded at 60dp square, converted to pixels for this screen.
        int px60 = ScreenUtil.dip2px(getActivity(), 60.0F);

        for (int i = item; i < imgurls.size(); i++) {

            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);

            imgPics.get(i).setVisibility(View.VISIBLE);
            loadImageFromFle(new File(imgurls.get(i)), imgPics.get(i), px60, px60);

        }

        // The slot at index size becomes the take-photo placeholder, with its delete icon hidden
        // so an empty slot cannot be deleted.
        if (imgurls.size() < 5) {
            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);

            // Hides every slot after the placeholder; in the example above j runs only at 4.
            for (int j = 4; j > imgurls.size(); j--) {
                imgLayouts.get(j).setVisibility(View.GONE);
                imgDeletes.get(j).setVisibility(View.GONE);
                imgPics.get(j).setVisibility(View.GONE);
            }

            // The second row is hidden below three photos, mirroring onReturnPhoto, which shows it
            // again from three photos up.
            if (imgurls.size() < 3) {
                view.findViewById(R.id.llayout_handleFault_showImageList1).setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener imgDeleteClcik = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            /*删除指定图片*/
            int index = Integer.parseInt("" + view.getTag());
            try {
                // Any exception from the redraw is reported as a toast and a log entry instead of
                // crashing the click.
                initPicture(index);
            } catch (Exception e) {
                ToastUtils.showToast("照片栏初始化异常" + e.getMessage());
                LogUtil.e("照片栏初始化异常" + e.getMessage());
            }
        }
    };

    private View.OnClickListener imgClcik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int index = Integer.parseInt("" + v.getTag());

            // Only the placeholder slot, whose index equals the photo count, opens the camera.
            // With two photos slot 2 is the placeholder, and tapping slot 0 or 1 does nothing.
            if (index == imgurls.size()) {
                int px60 = ScreenUtil.dip2px(getActivity(), 60.0F);
                // The placeholder ImageView and the 60dp pixel size are passed on to the base
                // class's openCamera.
                openCamera(imgPics.get(index), px60, px60);
            }
        }
    };

    /**
     * Dispatches the three call icons, the sample image and the submit button by view id; any
     * other id is ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_handleFault_contact:
                contact_service_Dialog();
                break;
            case R.id.iv_handleFault_dragCar:
                contact_dragCar_Dialog();
                break;
            case R.id.iv_handleFault_highway:
                contact_highWay_Dialog();
                break;
            case R.id.iv_handleFault_test_example:
                try {
                    // showImageExample is given the sample ImageView before the ShowImageExample
                    // activity starts, and any exception becomes a toast instead of a crash.
                    ShowImageUtil showImageUtil = new ShowImageUtil();
                    showImageUtil.showImageExample(iv_handleFault_test_example);
                    Intent intent = new Intent(getActivity(), ShowImageExample.class);
                    startActivity(intent);
                    LogUtil.d("显示大图成功");
                } catch (Exception eee) {
                    ToastUtils.showToast("显示大图异常");
                    LogUtil.e("显示大图异常" + eee.getMessage());
                }
                break;
            case R.id.bt_handleFault_commit:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReturnPhoto(String filePath) {

        // Appends the path, then only changes visibility: every filled slot up to the new size
        // shows its picture and delete icon, and no image is loaded in this method.
        imgurls.add(filePath);

        for (int i = 0; i < imgurls.size(); i++) {

            imgLayouts.get(i).setVisibility(View.VISIBLE);
            imgDeletes.get(i).setVisibility(View.VISIBLE);
            imgPics.get(i).setVisibility(View.VISIBLE);
        }

        // Below five photos the next slot becomes the placeholder. Example: a third photo makes
        // size 3, which shows the second row and turns slot 3 into the placeholder. At five no
        // placeholder remains, so no slot can open the camera.
        if (imgurls.size() < 5) {
            if (imgurls.size() >= 3) {
                view.findViewById(R.id.llayout_handleFault_showImageList1).setVisibility(View.VISIBLE);
            }

            imgLayouts.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgDeletes.get(imgurls.size()).setVisibility(View.GONE);
            imgPics.get(imgurls.size()).setVisibility(View.VISIBLE);
            imgPics.get(imgurls.size()).setImageResource(R.drawable.take_photo1);
        }

    }

    private void commit() {

        // Prefixing "" turns the Editable into a String for the emptiness check.
        problem_getText = "" + et_handleFault_problem.getText();
        LogUtil.d("测试：获取的编辑框的内容为：" + problem_getText);

        // The description is checked before the photos, so with both missing only the description
        // toast appears.
        if (StringUtils.isEmptyNotNull(problem_getText)){
            ToastUtils.showToast("请填写描述！");
        }else{
            String selectType = "" + spinner_handleFault_problemType.getSelectedItem();
            if (imgurls != null && imgurls.size() > 0) {
                activity.showProgressDialog(true, "正在进行故障上传...");
                LogUtil.d("测试：获取的Spinner的内容为：" + selectType);
                // Sends the login bean, order id, the selected spinner item as text, the
                // description, the imgurls list itself and a fixed number string; the progress
                // dialog is shown first and is not dismissed in this class.
                activity.api.accident_add(activity.app.getLoginBean(), activity.rentCarOrderId, selectType, problem_getText, imgurls, "4000000000");
            } else {
                showToast("请上传图片！");
            }
        }

    }


    //点击客服提示框(仅有按“确定”拨打电话功能)
    protected void contact_service_Dialog() {
        ((TextView) view_phone.findViewById(R.id.tv_dialogDouble_title)).setText("联系客服");
        ((TextView) view_phone.findViewById(R.id.tv_dialogDouble_content)).setText("400-000-0000");
        // view_phone is reused across shows, so the confirm text and listener are set again every
        // time.
        TextView tv_call = (TextView) view_phone.findViewById(R.id.tv_dialogDouble_confirm);
        tv_call.setText("联系客服");
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the number in the host with setCallPhone, then asks it to start the call
                // with intentToCall, and closes the dialog afterwards.
                activity.setCallPhone("4000000000");
                activity.intentToCall();

                if (dialog_phone != null && dialog_phone.isShowing()) {
                    dialog_phone.dismiss();
                }
            }
        });
        // Cancel only dismisses; the isShowing check avoids dismissing a dialog that is already
        // closed.
        view_phone.findViewById(R.id.tv_dialogDouble_bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_phone != null && dialog_phone.isShowing()) {
                    dialog_phone.dismiss();
                }
            }
        });

        dialog_phone.show();
    }

    //显示拨打拖车电话提示框
    protected void contact_dragCar_Dialog() {
        // These labels are only displayed; the digits passed to setCallPhone below are separate
        // literals, so a label and its number must be kept in step by hand.
        final String[] items = new String[]{"救援电话：020-00000000", "救援电话：13800000000"};

        ((TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_title)).setText("非高速公路拖车电话");
        TextView tv_message0 = (TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_content0);
        tv_message0.setText(items[0]);
        // Underlines the line so it reads as a tappable link.
        tv_message0.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tv_message1 = (TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_content1);
        tv_message1.setText(items[1]);
        tv_message1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_message0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission on Android M or later, this click only requests CALL_PHONE
                // with request code 17 and places no call. Below M it calls directly. Either way
                // the dialog closes.
                if (!activity.hasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请CALL_PHONE权限
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }else{
                        activity.setCallPhone("02000000000");
                        activity.intentToCall();
                    }
                }else{
                    activity.setCallPhone("02000000000");
                    activity.intentToCall();
                }

                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        // Same flow as the first line, using the second number.
        tv_message1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!activity.hasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请CALL_PHONE权限
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }else{
                        activity.setCallPhone("13800000000");
                        activity.intentToCall();
                    }
                }else{
                    activity.setCallPhone("13800000000");
                    activity.intentToCall();
                }

                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        // Cancel closes the shared item dialog without calling.
        view_dialog_item.findViewById(R.id.tv_dialogItem_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        dialog_item.show();
    }

    //显示拨打高速拖车电话提示框
    protected void contact_highWay_Dialog() {
        // Reuses the same dialog_item as the tow dialog; replacing its listeners here means the
        // numbers of the most recently opened dialog are the ones that apply.
        final String[] items = new String[]{"拖车电话：112", "拖车电话：110"};

        ((TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_title)).setText("高速公路拖车电话");
        // Same layout views as the tow dialog, so the texts set here overwrite the tow numbers
        // until that dialog is shown again.
        TextView tv_message0 = (TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_content0);
        tv_message0.setText(items[0]);
        tv_message0.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tv_message1 = (TextView) view_dialog_item.findViewById(R.id.tv_dialogItem_content1);
        tv_message1.setText(items[1]);
        tv_message1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Same permission flow as the tow dialog, calling the first highway number.
        tv_message0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.hasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请CALL_PHONE权限
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }else{
                        activity.setCallPhone("112");
                        activity.intentToCall();
                    }
                }else{
                    activity.setCallPhone("112");
                    activity.intentToCall();
                }

                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        // Second highway line, with the same permission handling and dismissal.
        tv_message1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (!activity.hasPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请CALL_PHONE权限
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                    }else{
                        activity.setCallPhone("110");
                        activity.intentToCall();
                    }
                }else{
                    activity.setCallPhone("110");
                    activity.intentToCall();
                }

                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        // Cancel closes the dialog without calling.
        view_dialog_item.findViewById(R.id.tv_dialogItem_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog_item != null && dialog_item.isShowing()) {
                    dialog_item.dismiss();
                }
            }
        });

        // Shown only after all texts and listeners are in place, so a tap can never reach a
        // listener left over from the other dialog.
        dialog_item.show();
    }
}
