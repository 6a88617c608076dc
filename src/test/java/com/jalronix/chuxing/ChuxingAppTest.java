/*
 * Checks under Robolectric that the application object is ChuxingApp and that getLoginBean
 * rebuilds a login from preferences. With nothing saved it gives null. Once the login JSON, the
 * phone and the balance are stored, it returns a bean that carries the saved phone and the
 * separately saved balance (2550), not the JSON's own 100.0.
 */
package com.jalronix.chuxing;

import com.jalronix.chuxing.api.bean.LoginBean;
import com.jalronix.chuxing.utils.PreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app process starts as the manifest declares it and restores a saved login. */
@RunWith(RobolectricTestRunner.class)
public class ChuxingAppTest {

    @Test
    public void savedLoginIsRestoredWithItsOwnPhoneAndBalance() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChuxingApp);
        ChuxingApp app = ChuxingApp.getContext();
        // Before any preference is written, the app has no login to restore.
        assertNull(app.getLoginBean());

        PreUtil.saveStr(app, Config.shareLoginData, "{\"code\":0,\"data\":{\"uid\":\"u7\",\"token\":\"t7\","
                + "\"account\":{\"accBalance\":100.0},\"usercenter\":{\"memberId\":\"7\"}}}");
        PreUtil.saveStr(app, Config.shareph, "13800000007");
        PreUtil.saveDouble(app, Config.sharepMoney, 2550);

        LoginBean login = app.getLoginBean();
        assertEquals("u7", login.getData().getUid());
        assertEquals("13800000007", login.getPhone());
        assertEquals(2550, login.getData().getAccount().getAccBalance(), 0.001);
    }
}
