package com.jalronix.chuxing;

import android.content.Intent;
import android.widget.EditText;

import com.jalronix.chuxing.ui.getCar.ReportParkingProblem;
import com.jalronix.chuxing.utils.EditTextUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J33: the parking problem report (ReportParkingProblem, which nothing in the tree starts: the
 * test opens it): its text field keeps what is typed and drops emoji through the shared watcher.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersParkingProblemTest {

    @After
    public void forgetTheField() {
        EditTextUtil.editText = null;
    }

    @Test
    public void theDescriptionKeepsTextAndDropsEmoji() {
        OrdersSteps.renter("13800090008");
        AppHost.startApp();
        ReportParkingProblem report = AppHost.open(ReportParkingProblem.class, new Intent());
        assertTrue(AppHost.shows(report), AppHost.shows(report).contains("停车问题上报 | 请描述您遇到的停车问题"));
        EditText problem = report.findViewById(R.id.et_reportPark_problem);

        problem.setText("车位被占用，地锁未打开");
        assertEquals("车位被占用，地锁未打开", problem.getText().toString());
        problem.append("\uD83D\uDE21\u2639\uFE0F请处理");
        assertEquals("车位被占用，地锁未打开请处理", problem.getText().toString());
        assertEquals(problem.length(), problem.getSelectionEnd());
    }
}
