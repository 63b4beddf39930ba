/*
 * Runs LockService against the test backend and reads what it puts on screen. start() fixes the
 * backend's time of day, signs in K7Q4MB and builds the service with that id as its "id" extra;
 * overlay() then finds the view the service added through Robolectric's WindowManager shadow.
 * poll() advances the main looper by five seconds so the service's repeating check runs once,
 * which is how tests see a change made to the first child's record after start. Later tests call
 * the lock presenters directly and compare their beans and failure messages per child.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.android_child.add.LockService;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LockPeriodBean;
import com.example.android_child.bean.LockTimebean;
import com.example.android_child.bean.Lockbean;
import com.example.android_child.bean.ScreenLockBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.Getlockpresenter;
import com.example.android_child.presenter.Suopresenter;
import com.example.android_child.presenter.child_three.LockPeriodPresenter;
import com.example.android_child.presenter.child_three.ScreenLockPresenter;
import com.example.android_child.presenter.lock.Locktimepresenter;
import com.example.android_child.view.Getlockview;
import com.example.android_child.view.LockPeriodView;
import com.example.android_child.view.Locktimeview;
import com.example.android_child.view.ScreenLockView;
import com.example.android_child.view.Suoview;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LockServiceTest extends BackendTest {

    /**
     * Set by start() or directly by a test; overlay() reads this service's WindowManager.
     */
    private LockService service;

    private static JsonObject child() {
        return backend.state().getAsJsonArray("children").get(0).getAsJsonObject();
    }

    /** Starts the service as CmainActivity does, at the stand-in's time of day. */
    private View start(String now) {
        backend.state().addProperty("now", now);
        signIn("K7Q4MB");
        // Flags 0 and start id 1, as for a first start by the system.
        service = Robolectric.buildService(LockService.class, new Intent().putExtra("id", "K7Q4MB"))
                .create().startCommand(0, 1).get();
        return overlay();
    }

    /** The view the service added to the WindowManager, or null. */
    private View overlay() {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Returns the first added view; these tests expect the overlay to be the only one.
        return views.isEmpty() ? null : views.get(0);
    }

    private String text(int id) {
        // Used only while the overlay is up: with none, overlay() returns null and the lookup
        // fails.
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return overlay().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lets the 5-second poll run once. */
    private static void poll() {
        // idleFor moves the looper's clock forward five seconds and runs every message that falls
        // due within them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void notLockedTakesTheOverlayDownAndStops() {
        View lock;
        // Holding the monitor blocks the backend's replies, so the overlay the service adds on
        // start is seen before the "not locked" answer removes it.
        synchronized (backend) { // holds the stand-in's replies (reply() is synchronized)
            assertTrue((lock = start("10:00")) != null);
        }
        // Once the lock holds off, the overlay is taken down and the service stops itself.
        waitFor(() -> overlay() == null);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // destroyed as the system does after stopSelf: the 5-second poll ends
        service.onDestroy();
        // The overlay view kept from start is still used after it has left the window.
        TextView clock = lock.findViewById(R.id.mTop_date);
        // Blanked so that any later clock tick would show up as new text.
        clock.setText("");
        poll();
        // Still blank after a full poll interval, so no tick ran after onDestroy.
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void lockPeriodShowsDateClockPeriodAndForceUnlocks() {
        // 22:00 lies inside the reset state's 21:30–23:59 lock period.
        start("22:00");
        // a foreground service, its notification on a channel, so the system keeps it running
        Notification n = shadowOf(service).getLastForegroundNotification();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must exist in NotificationManager, not just be named.
        assertTrue(n != null && n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null);
        waitFor(() -> !text(R.id.mLock_date_start).isEmpty());
        LocalDate today = LocalDate.now();
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one
        // indexes the seven-character string; a Wednesday gives 3 - 1 = 2.
        assertEquals(today + "  星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1), text(R.id.mLock_date));
        // The clock shows hours and minutes, with one or two digits for the hour, such as 9:05 or
        // 21:30.
        assertTrue(text(R.id.mTop_date).matches("\\d{1,2}:\\d\\d"));
        // The period's bounds as set in the backend.
        assertEquals("21:30", text(R.id.mLock_date_start));
        assertEquals("23:59", text(R.id.mLock_date_end));
        assertEquals("3", text(R.id.mService_counts));
        assertEquals("30", text(R.id.mService_date_counts));
        assertTrue(shown(R.id.mLock_jie) && shown(R.id.mService_dd));
        assertFalse(shown(R.id.mLock_boda) || shown(R.id.mService_ee));

        // none left: only the dial button
        child().addProperty("remainForceUnlockCnt", 0);
        // The count changed at the backend only reaches the overlay on the next poll.
        poll();
        waitFor(() -> text(R.id.mService_counts).equals("0"));
        // With no unlocks left, the unlock button and its count are hidden.
        assertFalse(shown(R.id.mLock_jie) || shown(R.id.mService_date_counts) || shown(R.id.mService_aa));
        assertTrue(shown(R.id.mLock_boda));
    }

    @Test
    public void forceUnlockCountsDownAndHidesTheOverlay() {
        start("22:00");
        waitFor(() -> !text(R.id.mLock_date_start).isEmpty());
        // A forced unlock spends one of the remaining unlocks at the backend.
        overlay().findViewById(R.id.mLock_jie).performClick();
        // The overlay view is hidden, not removed from the window.
        waitFor(() -> overlay().getVisibility() == View.GONE);
        // 3 before the tap, 2 after it.
        assertEquals(2, child().get("remainForceUnlockCnt").getAsInt());

        // the parent locks and the app starts the service again: the lock shows again
        child().addProperty("parentLocked", true);
        // Called directly with start id 2, as a second start of the running service would arrive.
        service.onStartCommand(new Intent().putExtra("id", "K7Q4MB"), 0, 2);
        waitFor(() -> shown(R.id.mLock_boda));
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void timeUsedUpShowsItsTextAndRefusesUnlockWithNoneLeft() {
        // Both values are set before start, so the very first check already sees time used up with
        // no unlocks left.
        child().addProperty("minutesLeft", 0);
        child().addProperty("remainForceUnlockCnt", 0);
        start("10:00");
        waitFor(() -> shown(R.id.mService_ee));
        // When time is used up, the shown period runs from the current time, 10:00, to 23:59.
        assertEquals("10:00", text(R.id.mLock_date_start));
        assertEquals("23:59", text(R.id.mLock_date_end));
        assertTrue(shown(R.id.mLock_jie) && shown(R.id.mService_cc));
        assertFalse(shown(R.id.mService_dd));

        overlay().findViewById(R.id.mLock_jie).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The tap is refused locally with this toast.
        assertEquals("强制解锁次数已用完", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the overlay showing.
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void parentLockOnlyDialsTheFirstContact() {
        child().addProperty("parentLocked", true);
        start("10:00");
        // The wait also covers the contact load that stores the first contact's number in Sputils,
        // which the dial button uses.
        waitFor(() -> !shown(R.id.mService_cc) && Sputils.getInstance().getphone().length() > 0);
        assertFalse(shown(R.id.mLock_jie) || shown(R.id.mService_dd) || shown(R.id.mService_ee));
        overlay().findViewById(R.id.mLock_boda).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 13912345678 is the first contact of K7Q4MB in the reset state.
        assertEquals("tel:13912345678", dial.getDataString());
        // Dialing also takes the overlay down.
        assertNull(overlay());
    }

    @Test
    public void pollFollowsTheState() {
        start("22:00");
        waitFor(() -> !text(R.id.mLock_date_start).isEmpty());
        child().addProperty("parentLocked", true);
        // A parent lock set after start is picked up on the next poll.
        poll();
        waitFor(() -> !shown(R.id.mService_cc));
        assertTrue(shown(R.id.mLock_boda));

        child().addProperty("parentLocked", false);
        backend.state().addProperty("now", "10:00");
        // With the parent lock off and 10:00 outside any period, the next poll finds nothing to
        // lock.
        poll();
        waitFor(() -> overlay() == null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noSixCharacterIdShowsNothing() {
        // An intent with no "id" extra; nothing may be shown.
        service = Robolectric.buildService(LockService.class, new Intent()).create().startCommand(0, 1).get();
        assertNull(overlay());
    }

    @Test
    public void lockCallsReadEachChildsPeriodsAndMinutesAndRefuseAnUnknownChild() {
        // Collects each reply: a bean on success, the failure message otherwise.
        List<Object> got = new ArrayList<>();
        Locktimeview time = new Locktimeview() {
            public void showlocktimeData(LockTimebean b) { got.add(b); }
            public void showlocktimeDataF(FFbean f) { got.add(f.getMsg()); }
        };
        LockPeriodView period = new LockPeriodView() {
            public void LockPeriodData(LockPeriodBean b) { got.add(b); }
            public void LockPeriodDatF(FFbean f) { got.add(f.getMsg()); }
        };
        ScreenLockView screen = new ScreenLockView() {
            public void ScreenLockData(ScreenLockBean b) { got.add(b); }
            public void ScreenLockDataF(FFbean f) { got.add(f.getMsg()); }
        };
        // The third id is not in the backend and must be refused by all three calls.
        String[] ids = {"K7Q4MB", "X3N8TD", "ZZZZZZ"};
        for (int i = 0; i < 2; i++) {
            JsonObject c = backend.state().getAsJsonArray("children").get(i).getAsJsonObject();
            // Child 0 gets 40 minutes and period 00:00–00:45, child 1 gets 41 minutes and
            // 01:00–01:45, so each reply can be traced to its child.
            c.addProperty("minutesLeft", 40 + i);
            // Gson's parser is lenient, so unquoted keys and single-quoted strings are accepted.
            c.add("periods", JsonParser.parseString("[{begin: '0" + i + ":00', end: '0" + i + ":45'}]"));
        }
        String ts = "" + System.currentTimeMillis();
        for (int i = 0; i < ids.length; i++) {
            got.clear();
            new Locktimepresenter(time).locktimeData(ids[i], ts);
            new LockPeriodPresenter(period).showLockPeriodData(ids[i], ts);
            new ScreenLockPresenter(screen).showScreenLockData(ids[i], ts);
            // Three calls per child, so three entries end each round.
            waitFor(() -> got.size() == 3);
            for (Object o : got) {
                if (i == 2) {
                    assertEquals("用户不存在：ZZZZZZ", o);
                    continue;
                }
                // The period and screen-lock replies are read through Lockbean, so their beans
                // must be Lockbean types; the time bean exposes the same data type.
                Lockbean.DataDTO d = o instanceof LockTimebean ? ((LockTimebean) o).getData() : ((Lockbean) o).getData();
                // Only the time bean carries the minutes left.
                if (o instanceof LockTimebean) assertEquals(40 + i, ((LockTimebean) o).getData().getMinutesLeft());
                assertEquals(1, d.getPeriods().size());
                assertEquals("0" + i + ":00", d.getPeriods().get(0).getBegin());
                assertEquals("0" + i + ":45", d.getPeriods().get(0).getEnd());
            }
        }
    }

    @Test
    public void lockCallsReportRefusalsAndNetworkFailures() {
        // Five presenters, five failure callbacks expected per round.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            new Suopresenter(recorder(Suoview.class, calls)).loadData("ZZ200Z", t);
            new Getlockpresenter(recorder(Getlockview.class, calls)).lockDataLoad("ZZ200Z", t);
            new Locktimepresenter(recorder(Locktimeview.class, calls)).locktimeData("ZZ200Z", t);
            new LockPeriodPresenter(recorder(LockPeriodView.class, calls)).showLockPeriodData("ZZ200Z", t);
            new ScreenLockPresenter(recorder(ScreenLockView.class, calls)).showScreenLockData("ZZ200Z", t);
        }, "showDataffff", "getlockDataF", "showlocktimeDataF", "LockPeriodDatF", "ScreenLockDataF");
    }
}
