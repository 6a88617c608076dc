/*
 * Hosts a four-tab screen where a bottom radio group picks which fragment fills the container, and
 * intercepts the back key for a double-press exit. Checking a button maps its id to an index 0–3
 * in currIndex. showFragment then looks up or creates the fragment under the matching tag, hides
 * every other added tab and swaps the chosen one in. The shown fragment is kept in the fragment
 * field so that key handling can forward back presses to it when it is an InformationFragment. The
 * static flags isExit and flag carry the exit state between back presses; onResume resets flag and
 * a one-second timer resets isExit.
 */
package com.jalronix.chuxing.information;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.base.BaseFragment;
import com.jalronix.chuxing.information.fragment.BuyCarFragment;
import com.jalronix.chuxing.information.fragment.InformationFragment;
import com.jalronix.chuxing.information.fragment.MeFragment;
import com.jalronix.chuxing.information.fragment.ServerFragment;
import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.AppManager;
import com.jalronix.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class InformationActivity extends BaseActivity {
    /**
     * Index into fragmentTags and instantFragment of the tab to show. It starts at 0, so the first
     * tab appears on creation.
     */
    private int currIndex = 0;

    private FragmentManager fragmentManager;
    private ArrayList<String> fragmentTags;
    /**
     * Static, so these are shared by every instance of the activity. isExit marks the open
     * one-second window after the exit toast, and flag stays true until the first back release
     * after onResume.
     */
    private static Boolean isExit=false;
    private static Boolean flag=true;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_infomation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        fragmentManager = getSupportFragmentManager();
        // The tag order must match both the index set in the checked listener and the cases in
        // instantFragment, since all three use the same 0–3 position.
        fragmentTags = new ArrayList<>(Arrays.asList("InformationFragment", "BuyCarFragment", "ServerFragmet", "MeFragment"));
        RadioButton[] rbs = new RadioButton[]{
                (RadioButton) findViewById(R.id.foot_bar1),
                (RadioButton) findViewById(R.id.foot_bar2),
                (RadioButton) findViewById(R.id.foot_bar4),
                (RadioButton) findViewById(R.id.foot_bar5),
        };
        for (RadioButton rb : rbs) {
            Drawable[] drs = rb.getCompoundDrawables();
            // Scales the top drawable to two fifths of its minimum size with integer arithmetic,
            // so a 100 by 80 icon gets bounds 40 by 32. Bounds must be set here because
            // setCompoundDrawables, unlike the intrinsic-bounds variant, uses whatever bounds the
            // drawable already has.
            Rect r = new Rect(0, 0, drs[1].getMinimumWidth() * 2 / 5, drs[1].getMinimumHeight() * 2 / 5);
            drs[1].setBounds(r);
            // Only the top slot is kept; the left, right and bottom drawables are cleared.
            rb.setCompoundDrawables(null, drs[1], null, null);
        }
        ((RadioGroup) findViewById(R.id.group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.foot_bar1:
                        currIndex = 0;
                        break;
                    case R.id.foot_bar2:
                        currIndex = 1;
                        break;
                    case R.id.foot_bar4:
                        currIndex = 2;
                        break;
                    case R.id.foot_bar5:
                        currIndex = 3;
                        break;
                    // Any other id leaves currIndex unchanged, so showFragment simply shows the
                    // current tab again.
                    default:
                        break;
                }
                showFragment();


            }
        });
        // Shows the tab for the initial index 0 without waiting for a check change.
        showFragment();




    }

    /**
     * The fragment last shown. onKeyDown and dispatchKeyEvent read it to decide whether the back
     * key goes to it first.
     */
    Fragment fragment;

    private void showFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reuses a fragment still registered under this tag; otherwise a new one is built for the
        // index.
        fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null) {
            fragment = instantFragment(currIndex);
        }

        // Hides every added fragment that has one of the four tags, including the target; the show
        // call below makes the target visible again.
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment f = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (f != null && f.isAdded()) {
                fragmentTransaction.hide(f);
            }
        }
         /*如果用add，当fragment已经被add后，装载多个同名（id或者tag相同）的fragment,
                  遍历时，会出现两个相同的fragment重叠显示的情况*/
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTags.get(currIndex));//replace会删除同名的Fragment，再执行添加操作
        fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that transaction not being restored.
        // executePendingTransactions then runs it at once, so the fragment is attached before this
        // method returns.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Maps an index to a new fragment in the same order as fragmentTags; any index outside 0–3
     * yields null.
     */
    private Fragment instantFragment(int currIndex) {
        BaseFragment fragment;
        switch (currIndex) {

            case 0:
                //用到再加载
                fragment = new InformationFragment();
                break;
            case 1:
                fragment = new BuyCarFragment();
                break;
            case 2:
                fragment = new ServerFragment();
                break;
            case 3:
                fragment = new MeFragment();
                break;

            default:
                fragment = null;
                break;

        }
        return fragment;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isContinue=false;
        if(fragment instanceof InformationFragment){
            ((InformationFragment)fragment).onKeyDown(keyCode,event);
            isContinue=true;
        }


        return  isContinue;

    }
    /**
     * 重置返回键状态，按返回键在1秒内连续点2次，退出程序
     */
    @Override
    protected void onResume() {
        super.onResume();
        flag=true;
    }

    /**
     * Traced from onResume: the first back release only clears flag. The next one shows the toast,
     * sets isExit and schedules a timer that clears it after 1000 ms. Another release within that
     * second finishes the activity and calls AppExit. The timer task runs on the Timer's own
     * thread, not the UI thread.
     */
    private void exitBy2Click() {
        if (!flag) {
            if (!isExit) {
                isExit=true;
                ToastUtils.showToast("再按一次退出程序");
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        // Ends the timer's thread once its only task has run.
                        tExit.cancel();
                    }
                }, 1000);
            }
            else {
                finish();
                AppManager.getAppManager().AppExit(this,true);
            }
        }else{
            flag=false;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d("4<<KEYCODE_BACK KEYCODE_BACK=>>"+event.getAction());
        LogUtil.d("1<<KEYCODE_BACK KEYCODE_BACK=>>"+event.getAction());
        // Only the release of the back key is acted on, and it is always consumed here; other keys
        // and the press-down pass to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP) {
            if(fragment instanceof InformationFragment){
                // When the current tab is an InformationFragment, the exit sequence advances only
                // if that fragment's onKeyDown returns true.
                if(  ((InformationFragment)fragment).onKeyDown(event.getAction(), event)){
                    exitBy2Click();
                }
            }else {
                exitBy2Click();
            }
            return true;

        }

        return super.dispatchKeyEvent(event);
    }

}
