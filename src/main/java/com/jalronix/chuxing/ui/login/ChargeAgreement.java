/*
 * Static agreement screen that shows the charge_agreement layout and closes itself when the back
 * image is tapped. All its content comes from the layout, and it keeps no state of its own.
 */
package com.jalronix.chuxing.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;

public class ChargeAgreement extends Base2Activity {

    @Override
    protected int getLayoutId() {
        return R.layout.charge_agreement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ImageView img_chargeAgreement_back = (ImageView) findViewById(R.id.img_chargeAgreement_back);
        img_chargeAgreement_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
