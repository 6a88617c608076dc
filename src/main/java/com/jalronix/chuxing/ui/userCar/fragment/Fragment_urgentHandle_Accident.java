/*
 * Switches between two child fragments, the single-party and multi-party reports, inside one frame
 * by hiding and showing them rather than replacing them. The radio group's listener calls
 * setChioceItem with 0 or 1. That method hides whichever children exist, then shows the chosen one
 * or, on its first selection, creates and adds it under tag "0" or "1". Hidden children stay
 * added, so each keeps its typed text and stored photos while the other is shown.
 */
package com.jalronix.chuxing.ui.userCar.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.jalronix.chuxing.R;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.ToastUtils;

/**
 * 事故处理
 * Hosts the single-party and multi-party report screens in one container. A radio group switches
 * between them.
 */
public class Fragment_urgentHandle_Accident extends Fragment {

    private View view;

    private RadioGroup RG_urgentHandle_accident;
    /**
     * The child manager, so both reports are saved and restored along with this fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until first selected or recovered by tag; setChioceItem and hideFragments use null to
     * choose between add and show or hide.
     */
    private Fragment_Accident_Single fragment_accident_single;
    private Fragment_Accident_Many fragment_accident_many;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.urgent_handle_accident_page, container, false);
        fragmentManager = getChildFragmentManager();
        // After a re-creation the child manager has restored both reports, shown or hidden as they
        // were: take them back by tag instead of adding new ones over them.
        fragment_accident_single = (Fragment_Accident_Single) fragmentManager.findFragmentByTag("0");
        fragment_accident_many = (Fragment_Accident_Many) fragmentManager.findFragmentByTag("1");
        init();
        //默认显示的界面
        if (savedInstanceState == null) {
            // On a fresh start the single report is added and shown. After re-creation the
            // restored children keep their own visibility, so nothing is committed here.
            setChioceItem(0);
        }
        return view;
    }

    private void init(){
        RG_urgentHandle_accident = (RadioGroup)view.findViewById(R.id.rg_urgentHandle_accident);
        RG_urgentHandle_accident.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each switch is wrapped so that an exception during the transaction, such as the
                // IllegalStateException that commit throws after state is saved, shows a toast
                // instead of crashing.
                switch (checkedId){
                    case R.id.rb_handleAccident_single:
                        try{
                            setChioceItem(0);
                        }catch (Exception ee){
                            ToastUtils.showToast("Fragment切换异常！！");
                            LogUtil.e("Fragment切换异常！！"+ee.getMessage());
                        }
                        break;
                    case R.id.rb_handleAccident_many:
                        try{
                            setChioceItem(1);
                        }catch (Exception ee){
                            ToastUtils.showToast("Fragment切换异常！！");
                            LogUtil.e("Fragment切换异常！！"+ee.getMessage());
                        }
                        break;

                }
            }
        });
    }

    /**
     * 切换Fragment
     * @param index
     */
    private void setChioceItem(int index) {
        // 隐藏所有Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding both first leaves at most one report visible. With single shown and many tapped
        // for the first time, single is hidden and many is added under tag "1". Tapping single
        // again hides both and shows single.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (fragment_accident_single == null) {
                    fragment_accident_single = new Fragment_Accident_Single();
                    // The tag must match the lookup in onCreateView, or a re-created screen would
                    // add a second copy.
                    fragmentTransaction.add(R.id.framelayout_accident, fragment_accident_single, "0");
                } else {
                    // 如果不为空，就先隐藏起来（刚开始隐藏的），再显示出来。
                    fragmentTransaction.show(fragment_accident_single);
                }
                break;

            case 1:
                if (fragment_accident_many== null){
                    fragment_accident_many = new Fragment_Accident_Many();
                    fragmentTransaction.add(R.id.framelayout_accident, fragment_accident_many, "1");
                }else{
                    fragmentTransaction.show(fragment_accident_many);
                }
                break;

        }
        // commit runs the transaction later, but the fields are already set, so an immediate
        // second switch still sees the new fragment.
        fragmentTransaction.commit();
    }

    /**
     * Null checks skip reports not yet created; hiding one that is already hidden does nothing.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (fragment_accident_single != null) {
            fragmentTransaction.hide(fragment_accident_single);
        }
        if (fragment_accident_many!= null) {
            fragmentTransaction.hide(fragment_accident_many);
        }
    }

}
