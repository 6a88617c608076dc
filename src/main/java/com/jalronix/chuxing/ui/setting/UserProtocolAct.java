/*
 * Shows the service agreement screen, which has two agreement sections, and chooses between them
 * from Config.showType. For types 1 and 4 a radio group and a divider appear, and the group's
 * listener swaps the sections as the user checks a button. Every other type hides the group and
 * fixes one section. The back image finishes the activity.
 */
package com.jalronix.chuxing.ui.setting;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalronix.chuxing.Config;
import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;

public class UserProtocolAct extends Base2Activity implements View.OnClickListener {

    TextView tv_title;
    ImageView img_left;

    private LinearLayout llayout_protocol_charge, llayout_protocol_drive;
    private RadioGroup rg_user_protocol;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        tv_title.setText("服务协议");
        img_left.setOnClickListener(this);

        llayout_protocol_charge = (LinearLayout) findViewById(R.id.llayout_protocol_charge);
        llayout_protocol_drive = (LinearLayout) findViewById(R.id.llayout_protocol_drive);
        rg_user_protocol = (RadioGroup) findViewById(R.id.rg_user_protocol);
        // Each check shows one section and hides the other; an id other than the two buttons
        // leaves both as they are.
        rg_user_protocol.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_charge:
                        llayout_protocol_charge.setVisibility(View.VISIBLE);
                        llayout_protocol_drive.setVisibility(View.GONE);
                        break;
                    case R.id.rb_drive:
                        llayout_protocol_charge.setVisibility(View.GONE);
                        llayout_protocol_drive.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // 按显示类型决定展示哪份协议
        if (Config.showType == 1 || Config.showType == 4) {
            // Types 1 and 4 leave both sections as the layout inflated them until a radio button
            // is checked, since neither is set here.
            rg_user_protocol.setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        } else if (Config.showType == 3 || Config.showType == 6) {
            // Types 3 and 6 hide the selector and show only the drive section.
            rg_user_protocol.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            llayout_protocol_charge.setVisibility(View.GONE);
            llayout_protocol_drive.setVisibility(View.VISIBLE);
        } else {
            // Any other showType value lands here and shows only the charge section.
            rg_user_protocol.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            llayout_protocol_charge.setVisibility(View.VISIBLE);
            llayout_protocol_drive.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }
}
