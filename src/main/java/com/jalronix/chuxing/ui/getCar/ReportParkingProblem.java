/*
 * Screen for typing a parking problem that only hooks its text box to the shared EditTextUtil
 * watcher and releases it when destroyed.
 */
package com.jalronix.chuxing.ui.getCar;

import android.os.Bundle;
import android.widget.EditText;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.chuxing.utils.EditTextUtil;

public class ReportParkingProblem extends BaseActivity {
    private EditText et_reportPark_problem;

    @Override
    protected int getLayoutId() {
        return R.layout.report_parking_problem;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected void onDestroy() {
        EditTextUtil.release(et_reportPark_problem);
        super.onDestroy();
    }

    private void init() {
        et_reportPark_problem = (EditText) findViewById(R.id.et_reportPark_problem);
        // EditTextUtil keeps a single static editText, so it points at this field here and is
        // released in onDestroy.
        EditTextUtil.editText = et_reportPark_problem;
        et_reportPark_problem.addTextChangedListener(EditTextUtil.mTextWatcher);
    }
}
