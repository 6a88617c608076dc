package com.jalronix.chuxing;

import android.app.Activity;

import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;
import com.jalronix.chuxing.utils.PreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as the README's start command runs it: WelcomeAct on a fresh install shows the
 * four-page guide; the last page's button opens MainActivity on the rental page, which shows the
 * parks near the GPS fix from the backend replacement. The host prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheParksNearTheFix() {
        System.out.println("backend replacement at " + AppHost.backend().url());
        Activity shown = AppHost.startApp();

        assertFalse("the guide's button was pressed", PreUtil.getBoolean(shown, Config.firstStart, true));
        assertTrue(shown instanceof MainActivity);
        MainActivity main = (MainActivity) shown;
        assertFalse("rental page", main.getViewType());
        List<CarSiteNewBean.DataBean.Data> parks = main.getCarSiteList();
        StringBuilder names = new StringBuilder();
        for (CarSiteNewBean.DataBean.Data p : parks) {
            names.append(p.getName()).append(' ').append(p.getDistance()).append("km; ");
        }
        System.out.println("parks near the fix: " + names);
        for (int i = 1; i < parks.size(); i++) {
            assertTrue("nearest first", parks.get(i - 1).getDistance() <= parks.get(i).getDistance());
        }
        assertTrue(parks.get(0).getDistance() < 5);

        // signed out, the charging sheet rests off screen until a scan opens it
        List<String> onScreen = Arrays.asList(AppHost.shows(main).split(" \\| "));
        for (String t : ChargingSteps.texts(main.findViewById(R.id.scroll_down_layout)).split(" \\| ")) {
            assertFalse(t + " of the charging sheet is on screen", onScreen.contains(t));
        }
        // a park's popup shows its cars, without the rent screen's unfilled price, range and charge
        String popup = ChargingSteps.texts(RentalSteps.parkPopup(main, 1));
        System.out.println("park popup: " + popup);
        assertFalse(popup, popup.contains("--"));
    }
}
