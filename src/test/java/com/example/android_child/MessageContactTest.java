/*
 * Checks the message list, the emergency contacts and the add-contact form against the test
 * backend, together with the presenters behind them. Helpers read message and contact ids from the
 * backend's JSON state in stored order, wait until a RecyclerView shows a given number of rows,
 * and report which rows carry the unread marker. Tests sign in K7Q4MB, who has messages and
 * contacts, or X3N8TD, who has none, then drive the screens and check both what is shown and what
 * the backend holds. Where a test must see a state before a reply arrives, it holds the backend's
 * monitor so replies wait. The last test sends refused ids to every presenter, then repeats with
 * the network down.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.activity.start.AddemergencyActivity;
import com.example.android_child.activity.start.CemergencyActivity;
import com.example.android_child.activity.start.CmessageActivity;
import com.example.android_child.activity.start.SystemActivity;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.delete.Deletechildpresenter;
import com.example.android_child.presenter.getemergency.GetEmergencyPresenter;
import com.example.android_child.presenter.mergency.Emergencypresenter;
import com.example.android_child.presenter.message.Messagepresenter;
import com.example.android_child.view.Addeletechildview;
import com.example.android_child.view.Emergencyview;
import com.example.android_child.view.GetEmergencyView;
import com.example.android_child.view.Messageview;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageContactTest extends BackendTest {

    /** The ids of the stand-in's messages or contacts. */
    private static List<String> ids(String list) {
        // Ids in the order the backend stores them, which is the order the deletion checks compare
        // against.
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.state().getAsJsonArray(list)) out.add(e.getAsJsonObject().get("id").getAsString());
        return out;
    }

    private static JsonObject message(String id) {
        // indexOf gives -1 for an id no longer stored, and JsonArray.get then throws.
        return backend.state().getAsJsonArray("messages").get(ids("messages").indexOf(id)).getAsJsonObject();
    }

    /** Waits until the list shows n rows and returns them. */
    private static List<View> rows(Activity a, int list, int n) {
        RecyclerView r = a.findViewById(list);
        // Both the adapter's item count and the attached child count must reach n, since the
        // adapter can be replaced by a reload while rows are still being laid out.
        waitFor(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == n && r.getChildCount() == n);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(r.getChildAt(i));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Which shown rows carry the unread marker. */
    private static List<Boolean> markers(RecyclerView r) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            // mMessage_hong is the unread marker view of each row.
            out.add(r.getChildAt(i).findViewById(R.id.mMessage_hong).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    @Test
    public void listsMessagesNewestFirstWithUnreadMarkers() {
        signIn("K7Q4MB");
        CmessageActivity a = Robolectric.buildActivity(CmessageActivity.class).setup().get();
        // K7Q4MB has four messages in the reset state.
        List<View> rows = rows(a, R.id.mXiRecy, 4);
        // Row 0 is M11, the newest.
        assertEquals("任务审核通过", text(rows.get(0), R.id.mMessage_title));
        assertTrue(text(rows.get(0), R.id.mMessage_date).endsWith(" 09:00"));
        // Row 1 is M12; the content is compared with the backend's text, not a copy in the test.
        assertEquals(message("M12").get("content").getAsString(), text(rows.get(1), R.id.mMessage_xiaoxi));
        // M11 and M12 are the unread pair.
        assertEquals(Arrays.asList(true, true, false, false), markers(a.findViewById(R.id.mXiRecy)));
        // mMessahe is the empty view, hidden when there are messages.
        assertEquals(View.GONE, a.findViewById(R.id.mMessahe).getVisibility());
    }

    @Test
    public void noMessagesShowsTheEmptyView() {
        // X3N8TD has no messages.
        signIn("X3N8TD");
        CmessageActivity a = Robolectric.buildActivity(CmessageActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.mMessahe).getVisibility() == View.VISIBLE);
        // With no messages the list itself is hidden as the empty view shows.
        assertEquals(View.GONE, a.findViewById(R.id.mXiRecy).getVisibility());
    }

    @Test
    public void tappingAMessageOpensItAndMarksItRead() {
        signIn("K7Q4MB");
        ActivityController<CmessageActivity> c = Robolectric.buildActivity(CmessageActivity.class).setup();
        ShadowActivity s = shadowOf(c.get());
        List<View> rows = rows(c.get(), R.id.mXiRecy, 4);
        // a read one opens at once
        rows.get(2).performClick();
        Intent read = s.getNextStartedActivity();
        assertEquals("锁屏提醒", read.getStringExtra("title"));
        // an unread one is marked read at the stand-in first
        rows.get(0).performClick();
        // The marker goes at the tap, before the backend has answered.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.mMessage_hong).getVisibility());
        // The detail screen starts only after the read reply arrives, hence the wait.
        waitFor(() -> s.peekNextStartedActivity() != null);
        assertEquals(1, message("M11").get("isRead").getAsInt());
        Intent open = s.getNextStartedActivity();
        assertEquals(SystemActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent the list sent, and searched from its content root.
        View d = Robolectric.buildActivity(SystemActivity.class, open).setup().get().findViewById(android.R.id.content);
        assertEquals("任务审核通过", text(d, R.id.mSys_title));
        assertEquals(message("M11").get("content").getAsString(), text(d, R.id.mSys_content));
        // The detail date is the same text as the list row's date.
        assertEquals(text(rows.get(0), R.id.mMessage_date), text(d, R.id.mSys_date));
        // back on the list, reloaded, only M12 is still unread
        RecyclerView r = c.get().findViewById(R.id.mXiRecy);
        // Kept to tell the reloaded adapter from the first one.
        RecyclerView.Adapter<?> before = r.getAdapter();
        c.pause().resume();
        // Only a new adapter proves the list loaded again rather than showing its old rows.
        waitFor(() -> r.getAdapter() != before && markers(r).equals(Arrays.asList(false, true, false, false)));
    }

    @Test
    public void readAllClearsEveryMarker() {
        signIn("K7Q4MB");
        CmessageActivity a = Robolectric.buildActivity(CmessageActivity.class).setup().get();
        rows(a, R.id.mXiRecy, 4);
        a.findViewById(R.id.message_read).performClick();
        waitFor(() -> "已清除未读消息".equals(ShadowToast.getTextOfLatestToast()));
        // Every message at the backend is now read, not just the ones shown.
        for (String id : ids("messages")) assertEquals(1, message(id).get("isRead").getAsInt());
        RecyclerView r = a.findViewById(R.id.mXiRecy);
        waitFor(() -> markers(r).equals(Arrays.asList(false, false, false, false)));
    }

    @Test
    public void aRefusedReadClosesItsDialogAndBackClosesAPendingOne() {
        signIn("K7Q4MB");
        CmessageActivity a = Robolectric.buildActivity(CmessageActivity.class).setup().get();
        List<View> rows = rows(a, R.id.mXiRecy, 4);
        // M11 is deleted at the backend after the list has loaded, so tapping its row sends a read
        // that the backend refuses.
        backend.state().getAsJsonArray("messages").remove(ids("messages").indexOf("M11"));
        rows.get(0).performClick();
        // A waiting dialog is shown as soon as the read is sent.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        waitFor(() -> "消息不存在：M11".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal toast names the id, and the dialog is closed with it.
        assertFalse(refused.isShowing());
        // back closes the dialog of a read still on its way
        synchronized (backend) { // holds the stand-in's replies (reply() is synchronized)
            rows.get(1).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            // Idling lets the dialog finish showing before the back key is sent.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(d.isShowing());
            // A full down and up pair is sent, as a real back press delivers.
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void deleteSendsTheIdsAsAList() {
        signIn("K7Q4MB");
        CmessageActivity a = Robolectric.buildActivity(CmessageActivity.class).setup().get();
        // The activity serves as the presenter's view, so replies show up as its toasts.
        Messagepresenter p = new Messagepresenter(a);
        String t = System.currentTimeMillis() + "";
        p.loadDatadelete("K7Q4MB", t, Arrays.asList("M11", "M13"));
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        // The remaining ids keep their stored order.
        assertEquals(Arrays.asList("M12", "M14"), ids("messages"));
        // an empty list and an unknown id are refused, and nothing goes
        p.loadDatadelete("K7Q4MB", t, Collections.emptyList());
        waitFor(() -> "请选择要删除的消息".equals(ShadowToast.getTextOfLatestToast()));
        // One unknown id refuses the whole call, so M12 is kept as well.
        p.loadDatadelete("K7Q4MB", t, Arrays.asList("M12", "M11"));
        waitFor(() -> "消息不存在：M11".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("M12", "M14"), ids("messages"));
    }

    @Test
    public void listsContactsAndKeepsTheFirstNumber() {
        signIn("K7Q4MB");
        CemergencyActivity a = Robolectric.buildActivity(CemergencyActivity.class).setup().get();
        // K7Q4MB has two contacts in the reset state.
        List<View> rows = rows(a, R.id.recyclerView, 2);
        assertEquals("爸爸", text(rows.get(0), R.id.name));
        assertEquals("13698765432", text(rows.get(1), R.id.phone));
        // The first contact's number is stored in Sputils, and the lock screen's dial button uses
        // it.
        assertEquals("13912345678", Sputils.getInstance().getphone());
        // The add row is hidden while contacts exist.
        assertEquals(View.GONE, a.findViewById(R.id.emergency_add).getVisibility());
    }

    @Test
    public void noContactsShowsTheAddRow() {
        signIn("X3N8TD");
        CemergencyActivity a = Robolectric.buildActivity(CemergencyActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.emergency_add).getVisibility() == View.VISIBLE);
        // With no contacts the call button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_emergency).getVisibility());
        // No contact leaves the stored number empty.
        assertEquals("", Sputils.getInstance().getphone());
        a.findViewById(R.id.emergency_add).performClick();
        assertEquals(AddemergencyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static AddemergencyActivity submit(String name, String phone) {
        // Fills the form's name and phone fields and taps submit; returns the form activity.
        AddemergencyActivity a = Robolectric.buildActivity(AddemergencyActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.Add_name)).setText(name);
        ((TextView) a.findViewById(R.id.Add_phone)).setText(phone);
        a.findViewById(R.id.text_success).performClick();
        return a;
    }

    @Test
    public void addsAContact() {
        signIn("K7Q4MB");
        AddemergencyActivity a = submit("奶奶", "13511112222");
        // Not finishing right after the tap: the form waits for the backend's reply.
        assertFalse(a.isFinishing());
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new contact is appended after the two in the reset state, at index 2.
        JsonObject e = backend.state().getAsJsonArray("contacts").get(2).getAsJsonObject();
        assertEquals("奶奶", e.get("name").getAsString());
        assertEquals("13511112222", e.get("phone").getAsString());
        // The contact is tied to the signed-in child.
        assertEquals("K7Q4MB", e.get("childId").getAsString());
        // the list opens only once the contact is there
        assertTrue(a.isFinishing());
        assertEquals(CemergencyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a failed add stays on the form and says so
        networkDown();
        AddemergencyActivity b = submit("爷爷", "13511113333");
        // Any toast other than success marks the failed reply.
        waitFor(() -> !"添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    @Test
    public void anEmptyNameOrAShortNumberIsNotSent() {
        signIn("K7Q4MB");
        // An empty name is refused on the spot, so the toast is read without waiting.
        AddemergencyActivity a = submit("", "13511112222");
        assertEquals("请输入你的名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Ten digits instead of eleven are refused on the spot as well.
        a = submit("奶奶", "1351111222");
        assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Neither refused form reached the backend.
        assertEquals(Arrays.asList("E21", "E22"), ids("contacts"));
    }

    @Test
    public void deletingAContactReloadsTheList() {
        signIn("K7Q4MB");
        CemergencyActivity a = Robolectric.buildActivity(CemergencyActivity.class).setup().get();
        rows(a, R.id.recyclerView, 2).get(0).findViewById(R.id.delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // E21 was the first row.
        assertEquals(Collections.singletonList("E22"), ids("contacts"));
        // The list loads again after the delete, and the stored number moves to the remaining
        // contact.
        assertEquals("妈妈", text(rows(a, R.id.recyclerView, 1).get(0), R.id.name));
        assertEquals("13698765432", Sputils.getInstance().getphone());
        // a contact that is gone is refused
        new Deletechildpresenter(a).deletechild("E21", System.currentTimeMillis() + "");
        waitFor(() -> "联系人不存在：E21".equals(ShadowToast.getTextOfLatestToast()));
        // deleting the last one leaves no row
        rows(a, R.id.recyclerView, 1).get(0).findViewById(R.id.delete).performClick();
        waitFor(() -> a.findViewById(R.id.emergency_add).getVisibility() == View.VISIBLE);
        // Zero rows shown once the list is empty.
        rows(a, R.id.recyclerView, 0);
    }

    @Test
    public void callsTheSelectedContactOnceAllowed() {
        signIn("K7Q4MB");
        // both loads (onCreate, onResume) first: each selects the first contact
        ActivityController<CemergencyActivity> c = Robolectric.buildActivity(CemergencyActivity.class).create();
        RecyclerView r = c.get().findViewById(R.id.recyclerView);
        waitFor(() -> r.getAdapter() != null);
        RecyclerView.Adapter<?> first = r.getAdapter();
        // Resuming starts the second load.
        CemergencyActivity a = c.start().resume().visible().get();
        // The test waits for the second adapter, so the selection below is not undone by a reload
        // arriving later.
        waitFor(() -> r.getAdapter() != first && r.getChildCount() == 2);
        // Selects the second contact.
        r.getChildAt(1).performClick();
        ShadowActivity s = shadowOf(a);
        // CALL_PHONE is not yet granted, so the tap asks for it instead of calling.
        a.findViewById(R.id.btn_emergency).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", s.getNextStartedActivity().getAction());
        // The permission request uses code 100.
        assertEquals(100, s.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, s.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted the same tap places the call.
        a.findViewById(R.id.btn_emergency).performClick();
        Intent call = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number of the selected second contact, not the first.
        assertEquals("tel:13698765432", call.getDataString());
    }

    @Test
    public void messageAndContactCallsReportRefusalsAndNetworkFailures() {
        // Seven calls on four presenters, each with an id the backend refuses, one failure
        // callback expected per call.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            Messagepresenter p = new Messagepresenter(recorder(Messageview.class, calls));
            p.loadData(t, "ZZ200Z", 1, 10);
            p.loadData("K7Q4MB", "M200", t);
            p.loadDatadelete("K7Q4MB", t, Arrays.asList("M200"));
            p.loadDataall(t, "ZZ200Z");
            new Deletechildpresenter(recorder(Addeletechildview.class, calls)).deletechild("E200", t);
            new GetEmergencyPresenter(recorder(GetEmergencyView.class, calls)).getEmergencyContacts("ZZ200Z", t);
            new Emergencypresenter(recorder(Emergencyview.class, calls)).loadData("ZZ200Z", "外婆", "13700000000", t);
        }, "showDataf", "showDatareadf", "showDatadeletef", "showDataAllf", "AddeleteF", "getEmergencyF", "addshowDataF");
    }
}
