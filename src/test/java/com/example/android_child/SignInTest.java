/*
 * Covers sign-in, parent binding and sign-out: one-key login by phone number or by device id, the
 * binding screen's timed poll, and the exit popup. The tests check the Sputils preferences, the
 * backend's children and the next started activity. The binding screen polls on a Timer thread,
 * which pollThread finds by comparing live threads before and after the screen is built. Tests can
 * then wait for that thread to die once the screen finishes or signs out. poll repeats one bind
 * request outside the screen and forwards the reply to it, so a test sees what the screen was
 * told.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android_child.activity.Binding.CbindingActivity;
import com.example.android_child.activity.My.CpersonalActivity;
import com.example.android_child.activity.start.OneKeyLoginActivity;
import com.example.android_child.bean.Bindbean;
import com.example.android_child.bean.Childbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.Sputils;
import com.example.android_child.model.config.Constant;
import com.example.android_child.presenter.bind.Bindpresenter;
import com.example.android_child.presenter.child_three.LoginPresenter;
import com.example.android_child.presenter.delete.Hpresenter;
import com.example.android_child.presenter.login.Dloginpresenter;
import com.example.android_child.view.Bindview;
import com.example.android_child.view.Hpreview;
import com.example.android_child.view.Idview;
import com.example.android_child.view.LoginView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends BackendTest {

    /**
     * A linear search by id that returns null when no child matches, so callers chaining get() on
     * the result fail.
     */
    private static JsonObject child(String id) {
        for (JsonElement e : backend.state().getAsJsonArray("children")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Opens the launcher and taps one-key login; number null = the phone has none. */
    private static OneKeyLoginActivity tapOneKey(String number) {
        OneKeyLoginActivity a = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        if (number != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(a.getSystemService(TelephonyManager.class)).setLine1Number(number);
        }
        a.findViewById(R.id.mLogin_onekey).performClick();
        return a;
    }

    /** Opens the binding screen and returns its poll's Timer thread. */
    private static Thread pollThread(CbindingActivity[] out) {
        // Taking a snapshot first means a Timer thread left over from another screen is not
        // mistaken for this one. The match relies on java.util.Timer's default "Timer-" thread
        // name.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        out[0] = Robolectric.buildActivity(CbindingActivity.class).setup().get();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) return t;
        }
        throw new AssertionError("no poll");
    }

    /** One bind poll as the screen makes it; its reply also goes to the screen. */
    private static Object poll(String childId, Bindview screen) {
        // A one-slot array lets the anonymous view record whichever callback fires. waitFor then
        // blocks until it is filled.
        Object[] reply = new Object[1];
        new Bindpresenter(new Bindview() {
            public void showData(Bindbean b) { reply[0] = b; screen.showData(b); }

            public void showDataf(FFbean f) { reply[0] = f; screen.showDataf(f); }
        }).loadData(childId, "" + System.currentTimeMillis());
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static PopupWindow openExit(Activity a) {
        a.findViewById(R.id.mPre_exit).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    private static void assertSignedOut(Activity a) {
        // Signing out empties both the user id and the biaoshi flag, opens OneKeyLoginActivity
        // with the bottom-dialog theme, and finishes the current screen.
        assertEquals("", Sputils.getInstance().getuserid());
        assertEquals("", Sputils.getInstance().getbiaoshi());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.UI_TYPE.DIALOG_BOTTOM, next.getSerializableExtra("theme"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void oneKeySignInKeepsThePhonesChildAndAnUnreadableTokenIsRefused() {
        // A readable number gives a six-character id, biaoshi 1, the number stored on the child,
        // and then the binding screen.
        OneKeyLoginActivity a = tapOneKey("13800138000");
        waitFor(a::isFinishing);
        String id = Sputils.getInstance().getuserid();
        assertEquals(6, id.length());
        assertEquals("1", Sputils.getInstance().getbiaoshi());
        assertEquals("13800138000", child(id).get("phone").getAsString());
        assertEquals(CbindingActivity.class.getName(), next(a));

        // clear() drops the stored id so the next tap signs in again instead of skipping ahead.
        Sputils.getInstance().clear();
        // A number the backend cannot read is refused with a toast. Nothing is stored and the
        // screen stays open.
        a = tapOneKey("未知号码");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("一键登录失败，请换其他方式登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", Sputils.getInstance().getuserid());
    }

    @Test
    public void deviceSignInGivesTheSameDeviceTheSameIdAndRefusesABlankOne() {
        // The device id comes from Settings.Secure.ANDROID_ID, and biaoshi 0 marks a device
        // sign-in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-new-0003");
        OneKeyLoginActivity a = tapOneKey(null);
        waitFor(a::isFinishing);
        String id = Sputils.getInstance().getuserid();
        assertEquals(6, id.length());
        assertEquals("0", Sputils.getInstance().getbiaoshi());
        assertEquals("dev-new-0003", child(id).get("deviceId").getAsString());
        assertEquals(CbindingActivity.class.getName(), next(a));

        Sputils.getInstance().clear();
        OneKeyLoginActivity again = tapOneKey(null);
        waitFor(again::isFinishing);
        // The same ANDROID_ID gives back the same id instead of creating a new child.
        assertEquals(id, Sputils.getInstance().getuserid());

        Sputils.getInstance().clear();
        // An empty ANDROID_ID is refused with a toast and the screen stays open.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        OneKeyLoginActivity blank = tapOneKey(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设备号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());
    }

    @Test
    public void aStoredIdSkipsSignInAndABoundChildGoesOnToMain() {
        signIn("K7Q4MB");
        // With an id already stored, the launcher finishes at once and starts binding. This seeded
        // child then moves straight on to main.
        OneKeyLoginActivity a = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        assertTrue(a.isFinishing());
        Intent binding = shadowOf(a).getNextStartedActivity();
        assertEquals(CbindingActivity.class.getName(), binding.getComponent().getClassName());
        CbindingActivity b = Robolectric.buildActivity(CbindingActivity.class, binding).setup().get();
        waitFor(b::isFinishing);
        assertEquals(CmainActivity.class.getName(), next(b));
    }

    @Test
    public void bindingWaitsForTheParentThenOpensMainAndStopsPolling() {
        signIn("X3N8TD");
        CbindingActivity[] a = new CbindingActivity[1];
        Thread timer = pollThread(a);
        assertEquals("用户ID：X3N8TD", ((TextView) a[0].findViewById(R.id.mCb_userid)).getText().toString());
        assertTrue(((ImageView) a[0].findViewById(R.id.a)).getDrawable() instanceof BitmapDrawable);
        // Status 0 in the reply leaves the screen open and still polling.
        assertEquals(0, ((Bindbean) poll("X3N8TD", a[0])).getData().getStatus());
        assertFalse(a[0].isFinishing());

        boolean[] bound = new boolean[1];
        new Hpresenter(new Hpreview() {
            public void showDatahpre(Childbean c) { bound[0] = true; }

            public void showDatahpref(FFbean f) { }
        }).loadData("X3N8TD", "PA7731", "" + System.currentTimeMillis());
        waitFor(() -> bound[0]);
        assertEquals("PA7731", child("X3N8TD").get("parentId").getAsString());
        waitFor(a[0]::isFinishing);
        assertEquals(CmainActivity.class.getName(), next(a[0]));
        // The Timer thread ending shows the poll was cancelled.
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void anUnknownChildStaysUntilSwitchAccountSignsOut() {
        signIn("ZZZZZZ");
        // biaoshi 0 shows the switch-account button and hides exit. biaoshi 1 does the reverse, as
        // the next test checks.
        Sputils.getInstance().setbiaoshi("0");
        CbindingActivity[] a = new CbindingActivity[1];
        Thread timer = pollThread(a);
        assertEquals(View.VISIBLE, a[0].findViewById(R.id.Bind_qie).getVisibility());
        assertEquals(View.GONE, a[0].findViewById(R.id.mPre_exit).getVisibility());
        assertEquals("用户不存在：ZZZZZZ", ((FFbean) poll("ZZZZZZ", a[0])).getMsg());
        assertFalse(a[0].isFinishing());

        a[0].findViewById(R.id.Bind_qie).performClick();
        assertSignedOut(a[0]);
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void theExitPopupAfterAPhoneSignInSignsOut() {
        signIn("X3N8TD");
        Sputils.getInstance().setbiaoshi("1");
        CbindingActivity[] b = new CbindingActivity[1];
        Thread timer = pollThread(b);
        CbindingActivity a = b[0];
        assertEquals(View.GONE, a.findViewById(R.id.Bind_qie).getVisibility());
        PopupWindow p = openExit(a);
        // mExit_q only dismisses the popup and keeps the user signed in. mExit_s below signs out.
        p.getContentView().findViewById(R.id.mExit_q).performClick();
        assertFalse(p.isShowing());
        assertEquals("X3N8TD", Sputils.getInstance().getuserid());

        openExit(a).getContentView().findViewById(R.id.mExit_s).performClick();
        assertSignedOut(a);
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void aDestroyedBindingScreenStopsPolling() {
        signIn("X3N8TD");
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Running the full lifecycle through destroy must cancel the timer even though the screen
        // never finishes by itself.
        Robolectric.buildActivity(CbindingActivity.class).setup().pause().stop().destroy();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    @Test
    public void logoutOnThePersonalPageSignsOut() {
        signIn("K7Q4MB");
        Sputils.getInstance().setbiaoshi("1");
        CpersonalActivity a = Robolectric.buildActivity(CpersonalActivity.class).setup().get();
        openExit(a).getContentView().findViewById(R.id.mExit_s).performClick();
        assertSignedOut(a);
    }

    @Test
    public void signInAndBindCallsReportRefusalsAndNetworkFailures() {
        // Each call uses input that the tests above show being refused, such as an empty device id
        // and 未知号码. The four names are the failure callbacks of the recorded views.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            new Dloginpresenter(recorder(Idview.class, calls)).loadDate("", "Robolectric", t);
            new LoginPresenter(recorder(LoginView.class, calls)).showLoginData("未知号码", "dev-seed-0001", "Robolectric", t);
            new Bindpresenter(recorder(Bindview.class, calls)).loadData("ZZ200Z", t);
            new Hpresenter(recorder(Hpreview.class, calls)).loadData("ZZ200Z", "PA7731", t);
        }, "loginshowDataF", "loginDataF", "showDataf", "showDatahpref");
    }
}
