/*
 * Shows the services tab: a grid of service tiles plus a more-services row, each wired to this
 * fragment's click handler. Only the charge and drive tiles navigate. They open MainActivity with
 * an int extra groupPage_flag of 0 or 1, unless Config.showType disables that service. Every other
 * tile, and a disabled one, shows the same placeholder toast. The host is cast to
 * InformationActivity when the view is created, and initView binds the views once per created
 * view.
 */
package com.jalronix.chuxing.information.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseFragment;
import com.jalronix.chuxing.information.InformationActivity;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

public class ServerFragment extends BaseFragment implements View.OnClickListener {


    private String TAG = "BuyCarFragment";

    /**
     * Creates the fragment with an empty argument Bundle; statusType is not put into it.
     */
    public static ServerFragment newInstance(int statusType) {
        Bundle bundle = new Bundle();
        ServerFragment fragment = new ServerFragment();
        fragment.setArguments(bundle);
        return fragment;

    }


    private RelativeLayout rlayout_fragmServer_moreCarServe;
    private LinearLayout llayout_fragmServer_Charge;
    private LinearLayout llayout_fragmServer_Drive;
    private LinearLayout llayout_fragmServer_ruleBreak;
    private LinearLayout llayout_fragmServer_takeCare;
    private LinearLayout llayout_fragmServer_carCheck;
    private LinearLayout llayout_fragmServer_changeTire;
    private LinearLayout llayout_fragmServer_park;
    private LinearLayout llayout_fragmServer_insurance;
    private LinearLayout llayout_fragmServer_findDriveReplace;
    private LinearLayout llayout_fragmServer_carMasterLoan;
    private LinearLayout llayout_fragmServer_carKnowledge;

    /**
     * Host activity, cast in onCreateView. The cast throws ClassCastException under any other
     * activity. It serves as the Intent context for the two navigating tiles.
     */
    private InformationActivity context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context= (InformationActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_server, container, false);
        // Views are looked up only from this freshly inflated root, so they are bound again
        // whenever the view is recreated.
        initView(view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logs a fixed message through LogUtil at error level each time the activity is created.
        LogUtil.e("BaseLazyFragment======>>>>onActivityCreated()");
    }

    /**
     * Binds the more-services row and the eleven tiles to their ids and makes this fragment each
     * one's click listener. An id absent from the inflated layout would make the matching
     * setOnClickListener call throw NullPointerException.
     */
    void initView(View view) {

        rlayout_fragmServer_moreCarServe = (RelativeLayout) view.findViewById(R.id.rlayout_fragmServer_moreCarServe);
        rlayout_fragmServer_moreCarServe.setOnClickListener(this);

        llayout_fragmServer_Charge = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_Charge);
        llayout_fragmServer_Drive = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_Drive);
        llayout_fragmServer_ruleBreak = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_ruleBreak);
        llayout_fragmServer_takeCare = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_takeCare);
        llayout_fragmServer_carCheck = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_carCheck);
        llayout_fragmServer_changeTire = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_changeTire);
        llayout_fragmServer_park = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_park);
        llayout_fragmServer_insurance = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_insurance);
        llayout_fragmServer_findDriveReplace = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_findDriveReplace);
        llayout_fragmServer_carMasterLoan = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_carMasterLoan);
        llayout_fragmServer_carKnowledge = (LinearLayout) view.findViewById(R.id.llayout_fragmServer_carKnowledge);

        llayout_fragmServer_Charge.setOnClickListener(this);
        llayout_fragmServer_Drive.setOnClickListener(this);
        llayout_fragmServer_ruleBreak.setOnClickListener(this);
        llayout_fragmServer_takeCare.setOnClickListener(this);
        llayout_fragmServer_carCheck.setOnClickListener(this);
        llayout_fragmServer_changeTire.setOnClickListener(this);
        llayout_fragmServer_park.setOnClickListener(this);
        llayout_fragmServer_insurance.setOnClickListener(this);
        llayout_fragmServer_findDriveReplace.setOnClickListener(this);
        llayout_fragmServer_carMasterLoan.setOnClickListener(this);
        llayout_fragmServer_carKnowledge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (v.getId()){
            case R.id.rlayout_fragmServer_moreCarServe:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_Charge:
                // showType 3 or 6 turns the charge tile into the placeholder toast, matching the
                // account tab's gate on charge history. Other values open MainActivity with
                // groupPage_flag 0.
                if(Config.showType==3||Config.showType==6){
                    ToastUtils.showToast("敬请期待···");
                }else {
                    Intent intent_charge=new Intent(context, MainActivity.class);
                    intent_charge.putExtra("groupPage_flag",0);
                    // Started through the fragment's own startActivity, which goes through the
                    // attached activity, while the Intent is built against the cached host.
                    startActivity(intent_charge);
                }
                break;
            case R.id.llayout_fragmServer_Drive:
                // showType 2 or 5 disables the drive tile the same way; otherwise MainActivity
                // opens with groupPage_flag 1. For example, showType 3 leaves drive enabled but
                // disables charge.
                if(Config.showType==2||Config.showType==5){
                    ToastUtils.showToast("敬请期待···");
                }else {
                    Intent intent_drive=new Intent(context,MainActivity.class);
                    intent_drive.putExtra("groupPage_flag",1);
                    startActivity(intent_drive);
                }
                break;
            // The remaining tiles have no target screen and only show the toast.
            case R.id.llayout_fragmServer_ruleBreak:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_takeCare:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_carCheck:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_changeTire:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_park:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_insurance:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_findDriveReplace:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_carMasterLoan:
                ToastUtils.showToast("敬请期待···");
                break;
            case R.id.llayout_fragmServer_carKnowledge:
                ToastUtils.showToast("敬请期待···");
                break;
        }
    }
}
