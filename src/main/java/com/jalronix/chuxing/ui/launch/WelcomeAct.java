/*
 * Splash screen that waits 1.5 seconds after creation, then either shows a four-page guide gallery
 * on first use or restores a saved login and moves on. The first-use flag is read once in
 * afterCreate and is only cleared when the button on the last guide page is pressed, so leaving
 * earlier shows the guide again on the next launch. The delayed runnable and onClick choose the
 * next screen from Config.showType with the same three-way rule. The arrays images, rbs, jies1 and
 * jies2 are indexed by page position and must stay the same length.
 */
package com.jalronix.chuxing.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.information.InformationActivity;
import com.jalronix.chuxing.service.PostService;
import com.jalronix.chuxing.ui.launch.adapter.ViewAdapter;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.utils.PreUtil;
import com.jalronix.lib.utils.GsonUtils;
import com.jalronix.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扉页 启动页
 */
public class WelcomeAct extends BaseActivity implements View.OnClickListener {
    /**
     * One drawable per guide page; its length sets the page count and decides which page is the
     * last one.
     */
    private int[] images = new int[]{R.drawable.guidance01,
            R.drawable.guidance02, R.drawable.guidance03,
            R.drawable.guidance04};
    /**
     * Radio button ids checked as pages change, indexed by page position.
     */
    private int[] rbs = new int[]{R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
    /**
     * Headline text for each page, indexed the same way as images.
     */
    private String[] jies1 = new String[]{"快速查找附近网点", "一键启动，实时监控",
            "轻松选车，全程自助", "开始出行之旅"};

    /**
     * Second line of text for each page; the last page has an empty second line.
     */
    private String[] jies2 = new String[]{"精准查找，附近租车点，轻松出行", "手机操作，方便快捷",
            "好车低价，快速租车自由出行", ""};

    private ViewPager pager;
    private RadioGroup rg;
    /**
     * Assigned only on first use, just before initGuideGallery, which needs it to inflate the
     * pages.
     */
    LayoutInflater inflater;
    private List<View> viewLists;
    private ViewAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Defaults to true, so an install with no saved value shows the guide.
        final boolean firstTimeUse = PreUtil.getBoolean(this,
                "first-time-use", true);
        // The Handler is created on this thread, so the runnable later runs on its looper after
        // the 1500 ms splash delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (firstTimeUse) {
                    inflater = LayoutInflater.from(WelcomeAct.this);
                    initGuideGallery();
                } else {
                    //自动登录
                    String shareLoginData = PreUtil.getStr(WelcomeAct.this, "text_shareplogin_data", "");

                    // Auto-login only runs when a serialized LoginBean was saved; without one, the
                    // user still moves on but no login bean is set on the app.
                    if (!StringUtils.isEmpty(shareLoginData)) {
                        LoginBean data = GsonUtils.getData(shareLoginData, LoginBean.class);

                        String text_shareph = PreUtil.getStr(WelcomeAct.this, "text_shareph", "");
                        // The balance and phone are stored under their own keys and overwrite
                        // whatever the parsed bean holds.
                        double text_sharemoney = PreUtil.getDouble(WelcomeAct.this, "text_share_money", 0.00);
                        data.getData().getAccount().setAccBalance(text_sharemoney);
                        data.setPhone(text_shareph);

                        app.setLoginBean(data);

                        // PostService is started with postType 1 only after the restored bean has
                        // been handed to the app object.
                        Intent intentService = new Intent(getApplicationContext(),PostService.class);
                        intentService.putExtra("postType",1);
                        startService(intentService);
                    }

                    Intent intent;
                    // A showType of 3 or below opens InformationActivity, 6 opens MainActivity
                    // with groupPage_flag 1, and any other value, e.g. 4 or 5, opens MainActivity
                    // with groupPage_flag 0.
                    if (Config.showType <= 3) {
                        intent = new Intent(WelcomeAct.this,
                                InformationActivity.class);

                    } else if (Config.showType == 6) {
                        intent = new Intent(WelcomeAct.this,
                                MainActivity.class);
                        intent.putExtra("groupPage_flag", 1);
                    } else {
                        intent = new Intent(WelcomeAct.this,
                                MainActivity.class);
                        intent.putExtra("groupPage_flag", 0);
                    }

                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    /**
     * Makes the indicator and pager visible and builds one inflated page per image, filling its
     * image and two texts from the arrays at the same index.
     */
    private void initGuideGallery() {
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setVisibility(View.VISIBLE);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        viewLists = new ArrayList<View>();
        for (int i = 0; i < images.length; i++) {
            View view = inflater.inflate(R.layout.guide_layout1, null);
            ImageView img_guide = (ImageView) view.findViewById(R.id.img_guide);
            TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
            tv_1.setText(jies1[i]);
            TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
            tv_2.setText(jies2[i]);
            Button btnHome = (Button) view.findViewById(R.id.btnHome);
            img_guide.setImageResource(images[i]);
            btnHome.setTag(i);
            // Only the last page shows btnHome and registers the click listener, so onClick is
            // reached only from that page.
            if (i == images.length - 1) {
                btnHome.setVisibility(View.VISIBLE);
                btnHome.setOnClickListener(this);
            } else {
                btnHome.setVisibility(View.GONE);
            }
            viewLists.add(view);
        }

        adapter = new ViewAdapter(viewLists);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the radio indicator in step with swipes; positions 0 to 3 map to rb1 to
                // rb4.
                rg.check(rbs[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                // Cleared before leaving, so later launches skip the guide and take the auto-login
                // branch instead.
                PreUtil.saveBoolean(this, "first-time-use", false);
                Intent intent;
                // Same destination rule as the delayed runnable in afterCreate; changing one
                // requires changing the other.
                if (Config.showType <= 3) {
                    intent = new Intent(WelcomeAct.this,
                            InformationActivity.class);

                } else if (Config.showType == 6) {
                    intent = new Intent(WelcomeAct.this,
                            MainActivity.class);
                    intent.putExtra("groupPage_flag", 1);
                } else {
                    intent = new Intent(WelcomeAct.this,
                            MainActivity.class);
                    intent.putExtra("groupPage_flag", 0);
                }

                startActivity(intent);
                finish();
                break;

            default:
                break;

        }
    }
}
