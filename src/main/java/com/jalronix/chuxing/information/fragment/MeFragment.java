/*
 * Shows the account tab: the logged-in user's phone number or a not-logged-in label, plus rows
 * that open account, order-history and settings screens. Login state comes from the host
 * activity's app.getLoginBean(), and a non-null result counts as logged in. When it is null,
 * actions that need an account show a toast and send the user to LoginActivity. The charge and
 * drive order rows are also gated by Config.showType. initView binds the views and refreshes the
 * label, and it runs both when the view is created and on every resume.
 */
package com.jalronix.chuxing.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseFragment;
import com.jalronix.chuxing.information.InformationActivity;
import com.jalronix.chuxing.ui.account.MyActivity;
import com.jalronix.chuxing.ui.driveOrder.MyDrive;
import com.jalronix.chuxing.ui.login.LoginActivity;
import com.jalronix.chuxing.ui.order.CdhistoryActivity;
import com.jalronix.chuxing.ui.setting.SettingActivity;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener
{

    private String TAG = "MeFragment";
    /**
     * Root view inflated in onCreateView. initView reads every view from it, so initView must not
     * run before onCreateView.
     */
    private View view = null;

    /**
     * Creates the fragment with an empty argument Bundle; statusType is not put into it.
     */
    public static MeFragment newInstance(int statusType)
    {
        Bundle bundle = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView iv_fragmMe_image;

    private TextView tv_fragmMe_username;
    private TextView tv_fragmMe_money;
    private TextView tv_fragmMe_more;

    private RelativeLayout rlayout_fragmMe_addCar;
    private RelativeLayout rlayout_fragmMe_money;
    private RelativeLayout rlayout_fragmMe_chargeOrder;
    private RelativeLayout rlayout_fragmMe_driveOrder;
    private RelativeLayout rlayout_fragmMe_carBookOrder;
    private RelativeLayout rlayout_fragmMe_collection;
    private RelativeLayout rlayout_fragmMe_about;

    /**
     * Host activity, cast once in onCreateView. The cast throws ClassCastException if the fragment
     * is attached to any other activity. Click handlers use it both for the login check and to
     * start screens.
     */
    private InformationActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = (InformationActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_me, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fills the view again, so a login made in the screen a redirect below opened shows here.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Logs a fixed message through LogUtil at error level each time the activity is created;
        // nothing else is done here.
        LogUtil.e("BaseLazyFragment======>>>>onActivityCreated()");
    }

    void initView()
    {

        // Each call looks the views up again and registers this fragment as the click listener
        // again, so repeated calls from onResume only replace the same references and listeners.
        iv_fragmMe_image = (ImageView) view.findViewById(R.id.iv_fragmMe_image);

        iv_fragmMe_image.setOnClickListener(this);

        tv_fragmMe_username = (TextView) view.findViewById(R.id.tv_fragmMe_username);
        tv_fragmMe_more = (TextView) view.findViewById(R.id.tv_fragmMe_more);
        tv_fragmMe_money = (TextView) view.findViewById(R.id.tv_fragmMe_money);

        tv_fragmMe_more.setOnClickListener(this);

        rlayout_fragmMe_addCar = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_addCar);
        rlayout_fragmMe_money = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_money);
        rlayout_fragmMe_chargeOrder = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_chargeOrder);
        rlayout_fragmMe_driveOrder = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_driveOrder);
        rlayout_fragmMe_carBookOrder = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_carBookOrder);
        rlayout_fragmMe_collection = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_collection);

        rlayout_fragmMe_about = (RelativeLayout) view.findViewById(R.id.rlayout_fragmMe_about);

        rlayout_fragmMe_addCar.setOnClickListener(this);
        rlayout_fragmMe_money.setOnClickListener(this);
        rlayout_fragmMe_chargeOrder.setOnClickListener(this);
        rlayout_fragmMe_driveOrder.setOnClickListener(this);
        rlayout_fragmMe_carBookOrder.setOnClickListener(this);
        rlayout_fragmMe_collection.setOnClickListener(this);
        rlayout_fragmMe_about.setOnClickListener(this);
        //显示用户手机号
        if (context.app.getLoginBean() != null)
        {
            // Filled when the view is created and again in onResume, so a login from this tab's
            // redirect shows on return. Concatenating with "" turns a null phone into the text
            // "null".
            tv_fragmMe_username.setText("" + context.app.getLoginBean().getPhone());
        } else
        {
            // Shown whenever getLoginBean returns null.
            tv_fragmMe_username.setText("未登录");
        }

    }

    @Override
    public void onClick(View v)
    {
        // Every bound row routes here by view id; an id with no case is ignored.
        switch (v.getId())
        {
            //首先判断用户是否登录，登录后再进行跳转，没登录跳到登录界面
            case R.id.tv_fragmMe_more:
                // The same text is also the only response for the add-car, booking and collection
                // rows; none of them navigates.
                ToastUtils.showToast("敬请期待···");
                break;
            // The avatar and the balance row share one flow. When logged in, it opens MyActivity;
            // otherwise it shows a toast and opens LoginActivity with the boolean extra ifFinish
            // set to true.
            case R.id.iv_fragmMe_image:
                if (context.app.getLoginBean() != null)
                {
                    Intent intent = new Intent(context, MyActivity.class);
                    context.startActivity(intent);
                } else
                {
                    ToastUtils.showToast("请先登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("ifFinish", true);
                    context.startActivity(intent);
                }

                break;

            case R.id.rlayout_fragmMe_addCar:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.rlayout_fragmMe_money:
                if (context.app.getLoginBean() != null)
                {
                    Intent intent = new Intent(context, MyActivity.class);
                    context.startActivity(intent);
                } else
                {
                    ToastUtils.showToast("请先登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("ifFinish", true);
                    context.startActivity(intent);
                }
                break;
            case R.id.rlayout_fragmMe_chargeOrder:
                // showType 3 or 6 stops the charge history with a toast before any login check.
                // Every other value, for example 1, goes on to the login check and
                // CdhistoryActivity.
                if (Config.showType == 3 || Config.showType == 6)
                {
                    ToastUtils.showToast("充电业务暂未开放");
                } else
                {
                    if (context.app.getLoginBean() != null)
                    {
                        Intent intent = new Intent(context, CdhistoryActivity.class);
                        context.startActivity(intent);
                    } else
                    {
                        ToastUtils.showToast("请先登录！");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("ifFinish", true);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.rlayout_fragmMe_driveOrder:
                // Drive orders have the same gate, with values 2 or 5. For example, showType 3
                // blocks charge history but still lets a logged-in user reach MyDrive.
                if (Config.showType == 2 || Config.showType == 5)
                {
                    ToastUtils.showToast("出行业务暂未开放");
                } else
                {
                    if (context.app.getLoginBean() != null)
                    {
                        Intent intent = new Intent(context, MyDrive.class);
                        context.startActivity(intent);
                    } else
                    {
                        ToastUtils.showToast("请先登录！");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("ifFinish", true);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.rlayout_fragmMe_carBookOrder:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.rlayout_fragmMe_collection:
                ToastUtils.showToast("敬请期待···");
                break;

            // The settings row is the only navigation here without a login check.
            case R.id.rlayout_fragmMe_about:
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
