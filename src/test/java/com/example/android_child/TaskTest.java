/*
 * Drives the child's task screens under Robolectric against a backend whose JSON state the tests
 * both read and change. The tests cover three flows: the day's task list in OnebyoneActivity,
 * claiming rewards from its rows, and submitting a remark with up to nine photos from
 * CheBoxActivity by way of ImagePickerActivity. Each test signs in, builds an activity and then
 * waits before it asserts, either for a count of log entries under the tag "taskkkk" or for the
 * activity to finish, because replies come back asynchronously. Helpers find rows of the
 * RecyclerView by position. Outcomes are checked both on screen (texts, drawable resource ids,
 * toasts) and in the backend state (task status and rewardStatus, the child's coin and
 * minutesLeft). The tall h2000dp qualifier gives the lists room to lay out every row as a child,
 * so getChildAt(i) can reach each position.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.activity.OnebyoneActivity;
import com.example.android_child.activity.zxing.CheBoxActivity;
import com.example.android_child.adapter.OneByAdapter;
import com.example.android_child.presenter.TwoChild.GetChildTaskPresenter;
import com.example.android_child.presenter.TwoChild.ReceiverPresenter;
import com.example.android_child.presenter.TwoChild.SubmitTaskPresenter;
import com.example.android_child.utils.photo.ImagePickerActivity;
import com.example.android_child.view.GetChildTaskView;
import com.example.android_child.view.ReceiverView;
import com.example.android_child.view.SubmitTaskView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp")
public class TaskTest extends BackendTest {

    /**
     * Returns the task element itself from the live tasks array, not a copy, so a test that
     * changes it changes the backend state; returns null when no id matches.
     */
    private static JsonObject task(String id) {
        for (JsonElement t : backend.state().getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) return t.getAsJsonObject();
        }
        return null;
    }

    /**
     * The coin and minutesLeft assertions read the first entry of the state's children array.
     */
    private static JsonObject child() {
        return backend.state().getAsJsonArray("children").get(0).getAsJsonObject();
    }

    private static RecyclerView recy(Activity a, int id) {
        return a.findViewById(id);
    }

    /** A view of the list's row at position i. */
    private static <T extends View> T row(Activity a, int i, int id) {
        return recy(a, R.id.mOne_recy).getChildAt(i).findViewById(id);
    }

    private static int resOf(ImageView v) {
        // Robolectric's shadow remembers which resource a drawable was created from, which lets
        // tests compare status icons by their R.mipmap or R.drawable id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static OnebyoneActivity today() {
        // setup() runs create, start and resume; the test then waits for two task replies and
        // expects four rows for today.
        signIn("K7Q4MB");
        OnebyoneActivity a = Robolectric.buildActivity(OnebyoneActivity.class).setup().get();
        loaded(2); // onCreate and onResume both load today
        assertEquals(4, recy(a, R.id.mOne_recy).getChildCount());
        return a;
    }

    /** Waits for the n-th task list reply of this test. */
    private static void loaded(int n) {
        // Counting log entries keeps a later wait from passing on an earlier reply, so each caller
        // passes the running total for its test (2 after today(), then 3, 4 and so on); idling the
        // main looper then runs the UI work posted after the reply.
        waitFor(() -> ShadowLog.getLogsForTag("taskkkk").size() == n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDay(Activity a, int offset) {
        // Calendar.add rolls over month and year ends, so an offset of 1 on the last day of a
        // month still gives the next month's first day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        a.findViewById(R.id.oneByone_add).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Confirming the picked date is expected to start a task request for that day, which
        // callers wait for with loaded(n).
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity a, int i, int id) {
        return ((TextView) row(a, i, id)).getText().toString();
    }

    @Test
    public void listsTheTasksOfTodayAndOfAPickedDay() {
        OnebyoneActivity a = today();
        // T101: one-off, coins, in progress; T102: periodic days, time, approved; T104 under review
        assertEquals("王爸爸", text(a, 0, R.id.mOne_name));
        assertEquals("整理自己的书桌", text(a, 0, R.id.mOne_content));
        assertEquals("10枚", text(a, 0, R.id.mOne_bi_counts));
        assertEquals(R.mipmap.word_ing, resOf(row(a, 0, R.id.mOne_status)));
        assertEquals(View.VISIBLE, row(a, 0, R.id.mOne_ling_image).getVisibility());
        // Row 1 is a periodic task whose own nested list shows its weekdays: three of them, the
        // second reading 周三.
        RecyclerView days = row(a, 1, R.id.mOne_recy);
        assertEquals(3, days.getChildCount());
        assertEquals("周三", ((TextView) days.getChildAt(1)).getText().toString());
        assertEquals("30", text(a, 1, R.id.mOne_date_counts));
        assertEquals(R.mipmap.shenhe_true, resOf(row(a, 1, R.id.mOne_status)));
        assertEquals(View.GONE, row(a, 1, R.id.mOne_ling_image).getVisibility());
        assertEquals(R.mipmap.word_noing, resOf(row(a, 3, R.id.mOne_status)));

        // Tomorrow's reply is the third task reply of this test and holds two tasks.
        pickDay(a, 1);
        loaded(3);
        assertEquals(2, recy(a, R.id.mOne_recy).getChildCount());
        assertEquals("给植物浇水", text(a, 0, R.id.mOne_content));
        // Five days ahead has no tasks: the empty view shows and the list is hidden.
        pickDay(a, 5);
        loaded(4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mOne_zanwu).getVisibility());
        assertEquals(View.GONE, recy(a, R.id.mOne_recy).getVisibility());
    }

    private static String claim(Activity a, int i) {
        // Reads the toast right after the click, so it only sees toasts shown synchronously; a
        // claim that reaches the backend is checked after loaded(n) instead.
        row(a, i, R.id.mOne_ling_noney).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void claimsOnlyAnApprovedUnclaimedReward() {
        OnebyoneActivity a = today();
        // not done and under review: a hint, and the stub refuses the claim sent anyway
        assertEquals("完成任务之后才能领取呦", claim(a, 0));
        assertEquals("审核成功才能领取哦", claim(a, 3));
        // Row 2 is approved and unclaimed, so this claim goes through and triggers the fourth log
        // entry's predecessor reply, the third of this test.
        claim(a, 2);
        loaded(3);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The coin total must be 140 afterwards; T101 and T104, refused above, keep rewardStatus
        // 0, while T103 moves to 1.
        assertEquals(140, child().get("coin").getAsInt());
        assertEquals(0, task("T101").get("rewardStatus").getAsInt());
        assertEquals(0, task("T104").get("rewardStatus").getAsInt());
        assertEquals(1, task("T103").get("rewardStatus").getAsInt());
        // A claimed row swaps its claim button background to wei_bind, and a second click is
        // answered with 奖励已领取.
        assertEquals(R.drawable.wei_bind, shadowOf(row(a, 2, R.id.mOne_ling_noney).getBackground()).getCreatedFromResId());
        assertEquals("奖励已领取", claim(a, 2));
        // Row 1 rewards time, so minutesLeft rises instead of coin, to 120.
        claim(a, 1); // time reward
        loaded(4);
        assertEquals(120, child().get("minutesLeft").getAsInt());

        // Yesterday's rows: the first was claimed already, the second expired unclaimed.
        pickDay(a, -1);
        loaded(5);
        assertEquals("奖励已领取", claim(a, 0));
        assertEquals("奖励已过期", claim(a, 1));
    }

    @Test
    public void aRowReusedFromARejectedTaskShowsTheOneOffButtons() {
        // Set before the list loads, so row 2 (T103) comes back as a rejected task.
        task("T103").addProperty("status", 2);
        RecyclerView r = recy(today(), R.id.mOne_recy);
        OneByAdapter adapter = (OneByAdapter) r.getAdapter();
        // One holder is bound twice, first to the rejected row, which hides the bottom bar, then
        // to the one-off row 0; the bar has to show again, so binding must set its visibility both
        // ways.
        OneByAdapter.Holder h = adapter.onCreateViewHolder(r, 0);
        adapter.onBindViewHolder(h, 2);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.dibu).getVisibility());
        adapter.onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.dibu).getVisibility());
    }

    private static CheBoxActivity submitScreen(String taskId) {
        signIn("K7Q4MB");
        // The task id travels as the "id" extra; an id the backend lacks, such as T999, is only
        // refused when submitting.
        return Robolectric.buildActivity(CheBoxActivity.class, new Intent().putExtra("id", taskId)).setup().get();
    }

    @Test
    public void submitsARemarkAloneButNotNothing() {
        CheBoxActivity a = submitScreen("T101");
        // With neither a remark nor a photo the screen refuses on its own and stays open.
        a.findViewById(R.id.cHeckbox_shang).performClick();
        assertEquals("请输入备注或上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.nei)).setText("书桌整理好了");
        a.findViewById(R.id.cHeckbox_shang).performClick();
        waitFor(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, task("T101").get("status").getAsInt());
        assertEquals("书桌整理好了", task("T101").get("info").getAsString());
        // A remark alone is submitted with an empty urls array and moves the task to status 3.
        assertEquals(0, task("T101").getAsJsonArray("urls").size());

        // a task the stub does not know: its reason shows and the screen closes
        CheBoxActivity b = submitScreen("T999");
        ((EditText) b.findViewById(R.id.nei)).setText("完成");
        b.findViewById(R.id.cHeckbox_shang).performClick();
        waitFor(b::isFinishing);
        assertEquals("任务不存在：T999", ShadowToast.getTextOfLatestToast());
    }

    /** Writes n images to the phone's storage; image i holds the bytes "photo i". */
    private static void storeImages(int n) throws Exception {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each insert gives a MediaStore content uri that the picker can list, and the bytes
            // written are what the upload test later finds in storage.
            Uri uri = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            try (OutputStream out = r.openOutputStream(uri)) {
                out.write(("photo " + i).getBytes());
            }
        }
    }

    /** Opens the picker from the add button, ticks the first n images and returns to the screen. */
    private static ImagePickerActivity pick(CheBoxActivity a, int n) {
        a.findViewById(R.id.cHeckbox_jia).performClick();
        // The add button starts the picker for a result; the test builds that picker from the same
        // intent, clicks the first n grid cells, confirms, and feeds the picker's result back to
        // the submit screen.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        ImagePickerActivity p = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        RecyclerView grid = recy(p, R.id.mPicker_recy);
        for (int i = 0; i < n; i++) grid.getChildAt(i).performClick();
        p.findViewById(R.id.mPicker_confirm).performClick();
        shadowOf(a).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return p;
    }

    @Test
    public void picksUpToNinePhotos() throws Exception {
        storeImages(10);
        CheBoxActivity a = submitScreen("T101");
        a.findViewById(R.id.cHeckbox_jia).performClick();
        // The first click only requests the camera permission; once it is granted, pick() clicks
        // again and reaches the picker.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // All ten images are listed and clicked, but the tenth click is turned away with 最多选择9张,
        // so the result carries nine paths.
        ImagePickerActivity p = pick(a, 10);
        assertEquals(10, recy(p, R.id.mPicker_recy).getChildCount());
        assertEquals("最多选择9张", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(9, shadowOf(p).getResultIntent().getStringArrayListExtra("selectItems").size());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = recy(a, R.id.rv_image);
        assertEquals(9, grid.getChildCount());
        // Item 3 sits lower than item 2, so the grid wraps after three per row.
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(2).getTop()); // three a row
        // With nine photos chosen the add button hides; with two, as in the next test, it stays
        // visible.
        assertEquals(View.GONE, a.findViewById(R.id.cHeckbox_jia).getVisibility());
    }

    @Test
    public void uploadsEachPhotoThenSubmitsTheirUrls() throws Exception {
        storeImages(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheBoxActivity a = submitScreen("T101");
        pick(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cHeckbox_jia).getVisibility());
        ((EditText) a.findViewById(R.id.nei)).setText("两张照片");
        a.findViewById(R.id.cHeckbox_shang).performClick();
        waitFor(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject t = task("T101");
        assertEquals(3, t.get("status").getAsInt());
        assertEquals("两张照片", t.get("info").getAsString());
        Set<String> stored = new HashSet<>();
        for (JsonElement u : t.getAsJsonArray("urls")) {
            assertTrue(u.getAsString(), u.getAsString().startsWith("http://localhost/"));
            stored.add(new String(backend.object(u.getAsString().substring(17))));
        }
        // Compared as a set because the two uploads may be stored in either order.
        assertEquals(new HashSet<>(Arrays.asList("photo 0", "photo 1")), stored);
    }

    @Test
    public void aFailedUploadOrCredentialRequestClosesTheDialogAndSaysSo() throws Exception {
        storeImages(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheBoxActivity a = submitScreen("T101");
        ImagePickerActivity p = pick(a, 1);
        // the photo is deleted before it is sent: its upload fails
        a.findViewById(R.id.cHeckbox_shang).performClick();
        // The loading dialog is taken before the file is deleted so the test can check afterwards
        // that the failure closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        new File(shadowOf(p).getResultIntent().getStringArrayListExtra("selectItems").get(0)).delete();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        // the upload credentials can't be had
        networkDown();
        a.findViewById(R.id.cHeckbox_shang).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Here the dialog also closes, but without the 上传失败 toast, and the screen stays open.
        waitFor(() -> !again.isShowing());
        assertFalse("上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void taskCallsReportRefusalsAndNetworkFailures() {
        // t, the current time in milliseconds as a string, is each call's last argument. Each
        // presenter gets a recorder of its view interface that notes callbacks into calls, and the
        // three names listed are the failure callbacks expected, one per presenter.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            new GetChildTaskPresenter(recorder(GetChildTaskView.class, calls)).loadGetChildTaskData("ZZ200Z", "2026-12-17", t);
            new ReceiverPresenter(recorder(ReceiverView.class, calls)).showReceiverData("T200", "2", t);
            new SubmitTaskPresenter(recorder(SubmitTaskView.class, calls)).loadSubmitTaskData("T200", "完成", new ArrayList<>(), t);
        }, "GetChildTaskDataF", "loadReceiverDataF", "ShowSubmitTaskDataF");
    }
}
