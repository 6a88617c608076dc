/*
 * Shows the fee-rule layout, whose back arrow closes the screen.
 */
package com.jalronix.chuxing.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;

public class FeeRuleActivity extends Base2Activity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fee_rule;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        //返回按钮控制
        ImageView img_feeRule_back = (ImageView) findViewById(R.id.img_feeRule_back);
        // Finishing returns to the screen that started this one, without setting a result.
        img_feeRule_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
