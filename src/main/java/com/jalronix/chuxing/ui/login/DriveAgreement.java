/*
 * Static agreement screen that shows the drive_agreement layout and closes itself when the back
 * image is tapped. All its content comes from the layout, and it keeps no state of its own.
 */
package com.jalronix.chuxing.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.Base2Activity;

public class DriveAgreement extends Base2Activity {

    @Override
    protected int getLayoutId() {
        return R.layout.drive_agreement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ImageView img_driveAgreement_back = (ImageView) findViewById(R.id.img_driveAgreement_back);
        img_driveAgreement_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
