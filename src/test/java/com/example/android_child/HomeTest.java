/*
 * Drives the main screen and its presenters against the shared test backend, checking both what
 * the screen shows and what lands in the backend's JSON state. open() fixes the backend's time of
 * day, signs in K7Q4MB, grants fine location and can seed a last known GPS fix before the activity
 * is set up. The helpers read rows of the screen's RecyclerViews and the first child's record.
 * Replies arrive asynchronously, so each check runs inside waitFor, which idles the main looper
 * until the condition holds. pause().resume() on the kept controller makes the screen load again
 * after a test edits the backend state. The last two tests call presenters directly, with
 * hand-written views or recorder proxies.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.activity.OnebyoneActivity;
import com.example.android_child.activity.start.CemergencyActivity;
import com.example.android_child.activity.start.CmessageActivity;
import com.example.android_child.activity.zxing.CheBoxActivity;
import com.example.android_child.adapter.StartAdapter;
import com.example.android_child.add.LockService;
import com.example.android_child.bean.Bannerbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.presenter.Lockpresenter;
import com.example.android_child.presenter.TwoChild.GetTimePresenter;
import com.example.android_child.presenter.banner.Bannerpresenter;
import com.example.android_child.presenter.sendsafe.Sendsafepresenter;
import com.example.android_child.presenter.upload.Uploadchildpresenter;
import com.example.android_child.view.Bannerview;
import com.example.android_child.view.GetTimeView;
import com.example.android_child.view.Lockview;
import com.example.android_child.view.SendSafeview;
import com.example.android_child.view.Uploadchildview;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class HomeTest extends BackendTest {

    /**
     * Set by open(); tests that change backend state use it to pause and resume the screen so that
     * it loads again.
     */
    private ActivityController<CmainActivity> main;

    /** Opens the main screen at 10:00 for K7Q4MB; with a last known GPS fix when asked. */
    private CmainActivity open(boolean located) {
        // Fixing "now" makes the backend's time-of-day answers independent of the real clock, so
        // slot statuses and lock periods come out the same on every run.
        backend.state().addProperty("now", "10:00");
        signIn("K7Q4MB");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the location lookup made during setup is
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With located false no fix is seeded, which is the case in which the screen must send no
        // location at all.
        if (located) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(31.25);
            l.setLongitude(121.5);
            // Robolectric's LocationManager shadow returns this fix as the last known GPS
            // location; 31.25 and 121.5 are the values the upload and safe-report tests then look
            // for in the backend state.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }
        // setup() runs create, start, resume and visible, so the screen's first requests go out
        // here, but their replies are handled only once waitFor idles the main looper.
        main = Robolectric.buildActivity(CmainActivity.class).setup();
        return main.get();
    }

    private static JsonObject child() {
        // The first entry of the backend's children array; these tests treat it as the signed-in
        // child K7Q4MB.
        return backend.state().getAsJsonArray("children").get(0).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes laid-out row views, not adapter positions, which matches the adapter
     * order for lists as short as these.
     */
    private static View row(CmainActivity a, int recy, int i) {
        return ((RecyclerView) a.findViewById(recy)).getChildAt(i);
    }

    private static int rows(CmainActivity a, int recy) {
        return ((RecyclerView) a.findViewById(recy)).getChildCount();
    }

    /**
     * A toast is shown only when a backend reply is handled, so it is waited for rather than read
     * at once.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsLockServiceAndLocationUpload() {
        CmainActivity a = open(true);
        FragmentManager fm = a.getSupportFragmentManager();
        // The home tab opens on the "start" fragment, with the "mine" fragment added but hidden.
        assertFalse(fm.findFragmentByTag("start").isHidden());
        assertTrue(fm.findFragmentByTag("mine").isHidden());
        a.findViewById(R.id.mMain_mine).performClick();
        // Both fragments are still found by tag after each switch, so the tabs swap by hiding and
        // showing rather than replacing.
        waitFor(() -> fm.findFragmentByTag("start").isHidden() && !fm.findFragmentByTag("mine").isHidden());
        a.findViewById(R.id.mMain_home).performClick();
        waitFor(() -> !fm.findFragmentByTag("start").isHidden() && fm.findFragmentByTag("mine").isHidden());

        // The first service the activity started is the lock service, and it carries the signed-in
        // child's id as the extra "id".
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertEquals("K7Q4MB", service.getStringExtra("id"));
        // The reset state holds JSON null for location; the upload fills it when its request
        // arrives, hence the wait.
        waitFor(() -> !child().get("location").isJsonNull());
        // getAsString makes the check hold whether the backend stored the coordinate as a JSON
        // string or as a number.
        assertEquals("31.25", child().getAsJsonObject("location").get("latitude").getAsString());
        assertEquals("121.5", child().getAsJsonObject("location").get("longitude").getAsString());
    }

    @Test
    public void noLocationKnownSendsNothing() {
        CmainActivity a = open(false);
        // Waiting for the unread count to read 2 makes sure at least that first load has returned
        // before the safe button is tapped.
        waitFor(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.mHome_count)));
        a.findViewById(R.id.mHome_safe).performClick();
        // Read at once, without waiting: with no fix the tap answers on the spot, and the two null
        // checks below confirm nothing reached the backend.
        assertEquals("暂无定位信息", ShadowToast.getTextOfLatestToast());
        assertTrue(child().get("location").isJsonNull());
        assertTrue(child().get("safe").isJsonNull());
    }

    @Test
    public void reportSafeSendsTheLastLocation() {
        CmainActivity a = open(true);
        // The report reuses the same last known fix that open(true) seeded.
        a.findViewById(R.id.mHome_safe).performClick();
        waitToast("已报平安");
        assertEquals("31.25", child().getAsJsonObject("safe").get("latitude").getAsString());
        assertEquals("平安", child().getAsJsonObject("safe").get("info").getAsString());
    }

    @Test
    public void taskCardOpensDetailsAndImagesAndClaimsOnlyApprovedRewards() {
        CmainActivity a = open(false);
        // One task in the reset state gives exactly one card.
        waitFor(() -> rows(a, R.id.mHome_task_recy) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mHome_task).getVisibility());
        View card = row(a, R.id.mHome_task_recy, 0);
        assertEquals("整理自己的书桌", text(card, R.id.mOne_content));
        assertEquals("王爸爸", text(card, R.id.mOne_name));

        card.findViewById(R.id.xiangqing).performClick();
        assertEquals(OnebyoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.mOne_ling_image).performClick();
        Intent box = shadowOf(a).getNextStartedActivity();
        assertEquals(CheBoxActivity.class.getName(), box.getComponent().getClassName());
        // The claim screen gets the id of the backend's first task, T101.
        assertEquals("T101", box.getStringExtra("id"));

        // not approved yet: refused, nothing granted
        card.findViewById(R.id.mOne_ling_noney).performClick();
        waitToast("任务尚未通过审核");
        // 120 is the reset balance; the refused claim leaves it unchanged.
        assertEquals(120, child().get("coin").getAsInt());
        // the parent approves it: the claim grants the coins
        backend.state().getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("status", 1);
        // The same card is tapped again without reloading, so the approval is seen only through
        // the status the backend checks on each claim.
        card.findViewById(R.id.mOne_ling_noney).performClick();
        waitToast("领取成功");
        // 130 is 120 plus 10, so the first task's reward in the reset state is 10 coins.
        assertEquals(130, child().get("coin").getAsInt());
    }

    @Test
    public void aCardReboundFromARejectedTaskShowsItsButtonsAndNoTaskGivesNoRow() {
        // The status is changed before open(), so the first load already sees the rejected task.
        JsonObject task = backend.state().getAsJsonArray("tasks").get(0).getAsJsonObject();
        task.addProperty("status", 2);
        CmainActivity a = open(false);
        waitFor(() -> rows(a, R.id.mHome_task_recy) == 1);
        // With status 2 the card's bottom bar, which holds its buttons, is hidden.
        assertEquals(View.GONE, row(a, R.id.mHome_task_recy, 0).findViewById(R.id.dibu).getVisibility());
        // sent again, under review: the card's buttons are back
        task.addProperty("status", 3);
        // Pausing and resuming makes the screen load again, and row 0 is then bound from the task
        // with status 3.
        main.pause().resume();
        waitFor(() -> row(a, R.id.mHome_task_recy, 0).findViewById(R.id.dibu).getVisibility() == View.VISIBLE);
        // An adapter built over an empty list reports no items, so no task means no row.
        assertEquals(0, new StartAdapter(a, new ArrayList<>()).getItemCount());
    }

    @Test
    public void timeSlotsLockPeriodsAndGivingUpTime() {
        CmainActivity a = open(false);
        // Three time slots and two lock periods in the reset state.
        waitFor(() -> rows(a, R.id.mHome_time_recy) == 3 && rows(a, R.id.mHome_lock_recy) == 2);
        String[] titles = {"时间段一", "时间段二", "时间段三"};
        String[] status = {"已完成", "进行中", "进行中"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(a, R.id.mHome_time_recy, i), R.id.mLock_title));
            assertEquals(status[i], text(row(a, R.id.mHome_time_recy, i), R.id.mLock_status_text));
        }
        // Row 1 shows its slot's start and end times as set in the backend.
        assertEquals("12:30", text(row(a, R.id.mHome_time_recy, 1), R.id.mLock_date_start));
        assertEquals("13:00", text(row(a, R.id.mHome_time_recy, 1), R.id.mLock_date_end));
        // Each lock period row joins its begin and end with a hyphen.
        assertEquals("00:00-06:30", text(row(a, R.id.mHome_lock_recy, 0), R.id.mLock_item_time));
        assertEquals("21:30-23:59", text(row(a, R.id.mHome_lock_recy, 1), R.id.mLock_item_time));

        // Giving up time turns both remaining slots to the same status as row 0, which is why the
        // wait checks rows 1 and 2.
        a.findViewById(R.id.mHome_abandon).performClick();
        waitFor(() -> "已完成".equals(text(row(a, R.id.mHome_time_recy, 1), R.id.mLock_status_text))
                && "已完成".equals(text(row(a, R.id.mHome_time_recy, 2), R.id.mLock_status_text)));
        // the lock service started by the main screen now locks for the rest of the day
        Robolectric.buildService(LockService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View[] lock = new View[1];
        // Every window view is scanned, and the lock overlay is recognised as the one that
        // contains mService_ee.
        waitFor(() -> {
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                if (v.findViewById(R.id.mService_ee) != null) lock[0] = v;
            }
            // The end time 23:59 shows only after the service's own request has returned, so the
            // wait covers that reply too.
            return lock[0] != null && "23:59".equals(text(lock[0], R.id.mLock_date_end));
        });
        assertEquals(View.VISIBLE, lock[0].findViewById(R.id.mService_ee).getVisibility());
    }

    @Test
    public void emptyDayHidesTheCardAndEmptiesTheLists() {
        CmainActivity a = open(false);
        // The initial rows are waited for first, so the later empty state is known to come from
        // the reload and not from a load still pending.
        waitFor(() -> rows(a, R.id.mHome_task_recy) == 1 && rows(a, R.id.mHome_time_recy) == 3);
        // Replacing the arrays leaves the day with no tasks, no slots and no periods.
        backend.state().add("tasks", new JsonArray());
        child().add("slots", new JsonArray());
        child().add("periods", new JsonArray());
        main.pause().resume();
        // An empty task list hides the whole task card, not just its rows.
        waitFor(() -> a.findViewById(R.id.mHome_task).getVisibility() == View.GONE
                && rows(a, R.id.mHome_time_recy) == 0 && rows(a, R.id.mHome_lock_recy) == 0);
    }

    @Test
    public void bannerShowsTheFirstImage() {
        // served on the stand-in's port; the second banner can't load
        JsonArray banners = backend.state().getAsJsonArray("banners");
        // The first banner is served from the backend's own port, so it can load.
        banners.get(0).getAsJsonObject().addProperty("image", "http://localhost:" + backend.port() + "/banner/1.png");
        // Port 1 on loopback is expected to have no listener, so this request fails.
        banners.get(1).getAsJsonObject().addProperty("image", "http://127.0.0.1:1/banner/2.png");
        CmainActivity a = open(false);
        ImageView banner = a.findViewById(R.id.mHome_banner);
        // The test passes as soon as the first banner becomes a bitmap, whatever happens to the
        // second.
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void unreadCountDropsAfterReadingAndRowsOpenTheirScreens() {
        CmainActivity a = open(false);
        waitFor(() -> "2".equals(text(a.getWindow().getDecorView(), R.id.mHome_count)));
        a.findViewById(R.id.mHome_emergency).performClick();
        assertEquals(CemergencyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.mHome_message).performClick();
        Intent messages = shadowOf(a).getNextStartedActivity();
        assertEquals(CmessageActivity.class.getName(), messages.getComponent().getClassName());

        // The main screen is paused while the message screen is in front, as on a device, so
        // resuming it later triggers a reload.
        main.pause();
        // Built from the intent the main screen sent, so it opens exactly as launched from there.
        CmessageActivity m = Robolectric.buildActivity(CmessageActivity.class, messages).setup().get();
        m.findViewById(R.id.message_read).performClick();
        // The second message turning to isRead 1 shows that the read-all request has been handled
        // at the backend.
        waitFor(() -> backend.state().getAsJsonArray("messages").get(1).getAsJsonObject().get("isRead").getAsInt() == 1);
        main.resume();
        // After resume the count is loaded again and drops to 0.
        waitFor(() -> "0".equals(text(a.getWindow().getDecorView(), R.id.mHome_count)));
    }

    @Test
    public void childDatesWithNoScreen() {
        // Slot 0 takes the known child's success, slot 1 the unknown child's refusal.
        FFbean[] got = new FFbean[2];
        Bannerview view = new Bannerview() {
            public void showDatabanner(Bannerbean b) { }
            public void showDatafbanner(FFbean f) { }
            public void showDatadate(FFbean f) { got[0] = f; }
            public void showDatadatef(FFbean f) { got[1] = f; }
        };
        // The timestamp is passed as a string of epoch milliseconds.
        new Bannerpresenter(view).loadDatach("K7Q4MB", "" + System.currentTimeMillis());
        // ZZZZZZ is not in the backend's children, so this call must end in showDatadatef.
        new Bannerpresenter(view).loadDatach("ZZZZZZ", "" + System.currentTimeMillis());
        waitFor(() -> got[0] != null && got[1] != null);
        assertEquals("success", got[0].getMsg());
        // The backend's refusal message names the unknown id.
        assertEquals("用户不存在：ZZZZZZ", got[1].getMsg());
    }

    @Test
    public void homeCallsReportRefusalsAndNetworkFailures() {
        // Each of the four presenters gets its own recorder on the shared list, and ZZ200Z
        // contains "200" as assertEachFails requires; the expected names are sorted, so the order
        // in which replies arrive does not matter.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            new Sendsafepresenter(recorder(SendSafeview.class, calls)).sendsafe("ZZ200Z", "39.9", "116.4", "北京", t);
            new Uploadchildpresenter(recorder(Uploadchildview.class, calls)).uploadchildData("ZZ200Z", "39.9", "116.4", "北京", t);
            new Lockpresenter(recorder(Lockview.class, calls)).loadData("ZZ200Z", t);
            new GetTimePresenter(recorder(GetTimeView.class, calls)).showGetTimeData("ZZ200Z", t);
        }, "SendSafeDataF", "uploadchildF", "showDataf", "loadGetTimeDataF");
    }
}
