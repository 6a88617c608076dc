/*
 * Drives a rented car's urgent-handling screen through four report kinds in one fixed sequence:
 * fault, single-party accident, accident with others, and other. For each kind it first checks the
 * on-screen refusal toasts, then sends the report and reads back what the backend stored. send()
 * taps commit, closes the success dialog and returns the newest report found by reports(); its
 * before argument is the report count so far, so it runs 0, 1, 2, 3 in the order the test sends
 * them. The member held in m is shared with the @After step, which gives it back.
 */
package com.jalronix.chuxing;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalronix.chuxing.stubs.Store;
import com.jalronix.chuxing.ui.userCar.CarControlActivity;
import com.jalronix.chuxing.ui.userCar.UrgentHandleFragment;
import com.jalronix.chuxing.ui.userCar.fragment.Fragment_urgentHandle_Accident;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.jalronix.chuxing.RentalSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27 urgent handling from the control screen (UrgentHandleFragment): the fault, single and
 * multiple accident and other reports, each sent with its texts and camera photos.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalUrgentTest {
    /**
     * Assigned by the test before any step that needs it and released in handBack, so a test that
     * never sets it hands back null.
     */
    private Store.Member m;

    /**
     * Runs after each test, including a failed one: the app is left first, then the member is
     * released.
     */
    @After
    public void handBack() {
        RentalSteps.leaveApp();
        RentalSteps.release(m);
    }

    /** The member's reports, newest first. */
    private JsonArray reports() {
        // Posts an empty JSON object to the accident list with the member's auth appended to the
        // path and unwraps data.data; send takes index 0 as the report just made.
        return RentalSteps.answer("/accident/find" + RentalSteps.auth(m), "{}").getAsJsonObject("data").getAsJsonArray("data");
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(UrgentHandleFragment urgent, int id, String text) {
        ((EditText) urgent.findViewById(id)).setText(text);
    }

    /**
     * Each call taps one image slot and then lets RentalSteps take a photo, so every call adds one
     * photo, which distinctPhotos later counts.
     */
    private static void photo(UrgentHandleFragment urgent, int slot) {
        click(urgent, slot);
        RentalSteps.takePhoto(urgent);
    }

    /** Sends the report; the success dialog asks to call the customer service. */
    private JsonObject send(UrgentHandleFragment urgent, int commit, int before) {
        click(urgent, commit);
        RentalSteps.dialogShows("提交成功！请立即致电客服并描述您当前的问题");
        RentalSteps.closeDialogs();
        JsonArray all = reports();
        // Exactly one more report than before: for the second report, before is 1 and the list
        // must hold 2, so a doubled submit would fail here.
        assertEquals(before + 1, all.size());
        return all.get(0).getAsJsonObject();
    }

    /** The uploaded pictures of a report are JPEGs, each a different photo. */
    private static int distinctPhotos(JsonObject report) {
        Set<String> seen = new HashSet<>();
        for (JsonElement path : report.getAsJsonArray("images")) {
            // Fetches the bytes the backend stored for the uploaded path.
            byte[] jpeg = AppHost.backend().store.upload(path.getAsString());
            // A JPEG starts with the marker bytes 0xFF 0xD8, so anything else fails the check.
            assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
            // Arrays.toString turns the bytes into a value the set can compare, since byte arrays
            // compare by identity; four slots holding the same picture would count 1, not 4.
            seen.add(Arrays.toString(jpeg));
        }
        return seen.size();
    }

    /** The phone turns: the screen is made anew from its saved state; the new one. */
    private static UrgentHandleFragment turned(UrgentHandleFragment urgent) {
        // recreate rebuilds the activity from its saved state; later(10) lets the restart run,
        // then the search takes a resumed UrgentHandleFragment that is not the old instance.
        urgent.recreate();
        AppHost.later(10);
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a instanceof UrgentHandleFragment && a != urgent) {
                return (UrgentHandleFragment) a;
            }
        }
        throw new AssertionError("the screen was not made anew");
    }

    /** The pages of this manager that are not hidden. */
    private static List<Fragment> shown(FragmentManager fm) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            // Fragments the manager still holds but keeps hidden, such as tabs not on screen, are
            // left out; detached ones are left out too.
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        return shown;
    }

    @Test
    public void reportAFaultAnAccidentAndSomethingElse() {
        m = RentalSteps.renter("13800080031");
        String orderId = RentalSteps.booked(m, 2);
        RentalSteps.pickedUp(m, orderId);
        CarControlActivity control = RentalCarControlTest.openControl();
        click(control, R.id.llayout_carControl_urgentHandle);
        UrgentHandleFragment urgent = (UrgentHandleFragment) AppHost.follow(control);
        // The order id reached the urgent screen from the control screen.
        assertEquals(orderId, urgent.rentCarOrderId);
        RentalSteps.cameraAllowed();

        // fault: description and at least one photo; the type is the chosen problem
        click(urgent, R.id.bt_handleFault_commit);
        assertEquals("请填写描述！", RentalSteps.lastToast());
        type(urgent, R.id.et_handleFault_problem, "仪表盘亮起故障灯");
        click(urgent, R.id.bt_handleFault_commit);
        assertEquals("请上传图片！", RentalSteps.lastToast());
        ((android.widget.Spinner) urgent.findViewById(R.id.spinner_handleFault_problemType)).setSelection(4);
        photo(urgent, R.id.iv_handleFault_image0);
        JsonObject fault = send(urgent, R.id.bt_handleFault_commit, 0);
        assertEquals("仪表报警", fault.get("type").getAsString());
        assertEquals("仪表盘亮起故障灯", fault.get("desc").getAsString());
        assertEquals(orderId, fault.get("rentCarOrderId").getAsString());
        assertEquals(1, distinctPhotos(fault));

        // single-party accident: four scene photos, each slot its own photo (S19)
        click(urgent, R.id.rb_urgentHandle_accidentPage);
        type(urgent, R.id.et_handleSingle_info, "倒车时撞到路边护栏");
        photo(urgent, R.id.iv_handleSingle_image1);
        photo(urgent, R.id.iv_handleSingle_image2);
        photo(urgent, R.id.iv_handleSingle_image3);
        // Three of the four scene photos are not enough, so the commit is refused with the
        // scene-photo toast.
        click(urgent, R.id.bt_handleSingle_commit);
        assertEquals("请按规定拍摄事故现场照片！", RentalSteps.lastToast());
        photo(urgent, R.id.iv_handleSingle_image4);
        JsonObject single = send(urgent, R.id.bt_handleSingle_commit, 1);
        assertEquals("单方事故", single.get("type").getAsString());
        assertEquals("倒车时撞到路边护栏", single.get("desc").getAsString());
        assertEquals(4, distinctPhotos(single));

        // the phone turns: the restored pages come back as they were, no new ones over them
        urgent = turned(urgent);
        List<Fragment> tabs = shown(urgent.getSupportFragmentManager());
        assertEquals(2, urgent.getSupportFragmentManager().getFragments().size());
        assertEquals(1, tabs.size());
        assertTrue(tabs.get(0) instanceof Fragment_urgentHandle_Accident);
        assertEquals(1, tabs.get(0).getChildFragmentManager().getFragments().size());
        assertEquals(1, shown(tabs.get(0).getChildFragmentManager()).size());

        // accident with others: five photos, and the other party's name and phone
        click(urgent, R.id.rb_handleAccident_many);
        type(urgent, R.id.et_handleMany_info, "路口与出租车剐蹭");
        type(urgent, R.id.et_handleMany_name, "王师傅");
        type(urgent, R.id.et_handleMany_phone, "13912345678");
        for (int slot : new int[]{R.id.iv_handleMany_image1, R.id.iv_handleMany_image2, R.id.iv_handleMany_image3,
                R.id.iv_handleMany_image4}) {
            photo(urgent, slot);
        }
        click(urgent, R.id.bt_handleMany_commit);
        assertEquals("请按规定拍摄事故现场照片！", RentalSteps.lastToast());
        photo(urgent, R.id.iv_handleMany_image5);
        JsonObject many = send(urgent, R.id.bt_handleMany_commit, 2);
        assertEquals("双方/多方事故", many.get("type").getAsString());
        // The stored description joins the text, the other party's name and their phone, one per
        // line.
        assertEquals("路口与出租车剐蹭\n对方姓名：王师傅\n对方电话：13912345678", many.get("desc").getAsString());
        assertEquals(5, distinctPhotos(many));

        // something else: the description alone
        click(urgent, R.id.rb_urgentHandle_elsePage);
        click(urgent, R.id.bt_handleElse_commit);
        assertEquals("请填写描述！", RentalSteps.lastToast());
        type(urgent, R.id.et_handleElse_info, "车内遗留他人物品");
        JsonObject other = send(urgent, R.id.bt_handleElse_commit, 3);
        assertEquals("其他上报", other.get("type").getAsString());
        assertEquals("车内遗留他人物品", other.get("desc").getAsString());
        assertEquals(0, other.getAsJsonArray("images").size());
    }
}
