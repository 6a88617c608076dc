package com.jalronix.chuxing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalronix.chuxing.ui.launch.WelcomeAct;
import com.jalronix.chuxing.ui.main.MainActivity;
import com.jalronix.chuxing.ui.main.bean.CarSiteNewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.jalronix.chuxing.AppHost.LAT;
import static com.jalronix.chuxing.AppHost.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start, as the README's start command runs it: WelcomeAct on a fresh install shows the
 * four-page guide; the last page's button opens MainActivity on the rental page, which shows the
 * parks near the GPS fix from the backend replacement. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheParksNearTheFix() {
        System.out.println("backend replacement at " + AppHost.backend().url());
        AppHost.runStartedServices();

        WelcomeAct welcome = AppHost.open(WelcomeAct.class, new Intent());
        AppHost.later(1500);
        ViewPager pager = welcome.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            AppHost.later(100);
            System.out.println("WelcomeAct, guide page " + (page + 1) + ": " + AppHost.shows(welcome));
        }
        View home = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btnHome);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btnHome);
            if (b.getVisibility() == View.VISIBLE) {
                home = b;
            }
        }
        assertTrue(home.performClick());

        AppHost.gpsAt(LAT, LNG);
        Activity main = AppHost.follow(welcome);
        assertTrue(main instanceof MainActivity);
        AppHost.runStartedServices();
        AppHost.waitForFix();
        final MainActivity m = (MainActivity) main;
        AppHost.waitFor("parks near the fix", () -> !m.getCarSiteList().isEmpty());
        System.out.println("MainActivity: " + AppHost.shows(m));

        assertFalse("rental page", m.getViewType());
        List<CarSiteNewBean.DataBean.Data> parks = m.getCarSiteList();
        StringBuilder names = new StringBuilder();
        for (CarSiteNewBean.DataBean.Data p : parks) {
            names.append(p.getName()).append(' ').append(p.getDistance()).append("km; ");
        }
        System.out.println("parks near the fix: " + names);
        for (int i = 1; i < parks.size(); i++) {
            assertTrue("nearest first", parks.get(i - 1).getDistance() <= parks.get(i).getDistance());
        }
        assertTrue(parks.get(0).getDistance() < 5);
    }
}
