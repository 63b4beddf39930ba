/*
 * Drives the mine tab, the personal page with its avatar upload, and the help and about pages
 * through Robolectric, checking both the screens and the backend's JSON state. Helpers read the
 * first seeded child from backend.state(), read TextViews by id, and click a view and then take
 * the next activity that click started. Most tests chain screens by passing that intent to
 * Robolectric.buildActivity. Results from child screens are delivered by hand with receiveResult.
 * Popups and dialogs are fetched as the latest one Robolectric recorded, so each lookup has to
 * follow the click that opened it.
 */
package com.example.android_child;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android_child.activity.Binding.BindPhoneActivity;
import com.example.android_child.activity.Binding.CodeActivity;
import com.example.android_child.activity.My.AccountActivity;
import com.example.android_child.activity.My.AgreementActivity;
import com.example.android_child.activity.My.CpersonalActivity;
import com.example.android_child.activity.My.CwithActivity;
import com.example.android_child.activity.My.GenderActivity;
import com.example.android_child.activity.My.GradeActivity;
import com.example.android_child.activity.My.HelpActivity;
import com.example.android_child.activity.My.MyQingBiActivity;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.personal.Updatepersonalpresenter;
import com.example.android_child.view.UpdatePersonalview;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MineTest extends BackendTest {

    /**
     * Takes element 0 of the children array and returns the live object. Tests change it in place
     * and expect the app to pick up the change when the tab resumes.
     */
    private static JsonObject seeded() {
        return backend.state().getAsJsonArray("children").get(0).getAsJsonObject();
    }

    /** The stand-in's values for K7Q4MB. */
    private static String stored(String... keys) {
        // Joins the string value of each key with single spaces, for example name and grade give
        // "王小红 四年级". A missing key or a JSON null value makes getAsString fail, so every key asked
        // for must hold a string.
        return Arrays.stream(keys).map(k -> seeded().get(k).getAsString()).collect(Collectors.joining(" "));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gender, grade and birthday joined in that order, matching the "女 四年级 2014-03-07" form the
     * update test expects.
     */
    private static String profile(Activity a) {
        return text(a, R.id.personal_sex) + " " + text(a, R.id.personal_grade) + " " + text(a, R.id.personal_date);
    }

    /**
     * Clicks, then takes the intent the click started from the shadow's queue. It is null if the
     * click started nothing, so callers that call getComponent on it fail.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The latest popup shown anywhere in the application, or null before any has been shown. It
     * may be one left over from an earlier click, so tests call this right after the click that
     * opens the popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the mine tab of K7Q4MB and waits for the profile. */
    private static ActivityController<CmainActivity> mineTab() {
        signIn("K7Q4MB");
        ActivityController<CmainActivity> c = Robolectric.buildActivity(CmainActivity.class).setup();
        c.get().findViewById(R.id.mMain_mine).performClick();
        // The tab fills the name asynchronously, so nothing is asserted until the seeded child's
        // name appears.
        waitFor(() -> text(c.get(), R.id.Mine_name).equals("王小明"));
        return c;
    }

    @Test
    public void mineTabShowsProfileAndOpensEachRow() {
        ActivityController<CmainActivity> c = mineTab();
        CmainActivity a = c.get();
        assertEquals("三年级", text(a, R.id.Mine_grade));
        // rows and screens are parallel arrays: the row at index i must open screens[i]. The
        // account row opens BindPhoneActivity while no phone is bound.
        int[] rows = {R.id.mine_message, R.id.icom_s, R.id.na, R.id.mine_help, R.id.mine_my, R.id.mine_code, R.id.mine_qingbi, R.id.mine_account};
        Class<?>[] screens = {CpersonalActivity.class, CpersonalActivity.class, CpersonalActivity.class, HelpActivity.class,
                CwithActivity.class, CodeActivity.class, MyQingBiActivity.class, BindPhoneActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(a, rows[i]).getComponent().getClassName());
        }
        // a bound phone: count 1, the account row opens AccountActivity; no grade shows empty
        seeded().addProperty("phone", "13800000000");
        seeded().add("grade", JsonNull.INSTANCE);
        // Pausing and resuming makes the tab fetch the profile again, so it sees the edited seeded
        // child.
        c.pause().resume();
        waitFor(() -> Sputils.getInstance().getbind().equals("1") && text(a, R.id.Mine_grade).isEmpty());
        assertEquals(AccountActivity.class.getName(), click(a, R.id.mine_account).getComponent().getClassName());
    }

    @Test
    public void profileChangesAreSavedAndShownOnTheMineTab() {
        ActivityController<CmainActivity> main = mineTab();
        // The personal page is started with the exact intent the mine_message row fired.
        CpersonalActivity a = Robolectric.buildActivity(CpersonalActivity.class, click(main.get(), R.id.mine_message)).setup().get();
        waitFor(() -> text(a, R.id.personal_name).equals("王小明"));
        // The expected device label is Build.MODEL as Robolectric reports it, appended after the
        // seeded gender, grade and birthday.
        assertEquals("男 三年级 2015-06-01 " + Build.MODEL, profile(a) + " " + text(a, R.id.mStart_she_name));

        a.findViewById(R.id.mPre_lin_name).performClick();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.username)).setText("");
        // An empty name is refused with a toast and the popup stays open. The second click, made
        // after a name is set, closes the popup.
        pop.findViewById(R.id.dialog_setP).performClick();
        assertEquals("请输入有效的名称", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        ((TextView) pop.findViewById(R.id.username)).setText("王小红");
        pop.findViewById(R.id.dialog_setP).performClick();
        assertFalse(popup().isShowing());

        Intent toGender = click(a, R.id.mPre_lin_gender);
        GenderActivity gender = Robolectric.buildActivity(GenderActivity.class, toGender).setup().get();
        gender.findViewById(R.id.mGender_woman).performClick();
        // Results are not passed between separately built activities, so the gender screen's
        // result code and intent are handed to the personal page explicitly. The grade screen's
        // result is handed over the same way below.
        shadowOf(a).receiveResult(toGender, shadowOf(gender).getResultCode(), shadowOf(gender).getResultIntent());

        Intent toGrade = click(a, R.id.mPre_lin_grade);
        // Clicking list position 3 picks the entry that the later profile check expects to read
        // 四年级.
        GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, toGrade).setup().get();
        ((ListView) grade.findViewById(R.id.mGrade_list)).performItemClick(null, 3, 3);
        shadowOf(a).receiveResult(toGrade, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());

        a.findViewById(R.id.mPre_lin_birthday).performClick();
        // DatePicker months are zero-based, so updateDate(2014, 2, 7) means 7 March, shown as
        // 2014-03-07.
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2014, 2, 7);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dialog's button before the fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女 四年级 2014-03-07", profile(a));

        a.findViewById(R.id.personal_token).performClick();
        // A successful save finishes the page, so the test waits for that before reading the toast
        // and the backend.
        waitFor(a::isFinishing);
        assertEquals("您已成功修改信息", ShadowToast.getTextOfLatestToast());
        // The woman choice is stored as gender 0, and all five fields are checked in one joined
        // string.
        assertEquals("王小红 0 四年级 2014-03-07 http://localhost/avatar/child.png", stored("name", "gender", "grade", "birthday", "avatar"));
        main.pause().resume();
        waitFor(() -> text(main.get(), R.id.Mine_name).equals("王小红"));
    }

    @Test
    public void avatarFromAlbumAndCameraIsUploadedAndSaved() throws Exception {
        signIn("K7Q4MB");
        CpersonalActivity a = Robolectric.buildActivity(CpersonalActivity.class).setup().get();
        waitFor(() -> text(a, R.id.personal_name).equals("王小明"));
        // without the camera permission the icon asks for it and opens no popup
        a.findViewById(R.id.mPre_icon).performClick();
        // The page asks for the camera permission with request code 100 and opens no popup until
        // the permission is granted.
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(popup());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        a.findViewById(R.id.mPre_icon).performClick();
        // mPre_ce opens the album picker as an ACTION_PICK intent.
        popup().getContentView().findViewById(R.id.mPre_ce).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] albumBytes = "album-photo".getBytes(UTF_8);
        // The shadow content resolver serves these bytes for the picked URI, so the upload sends
        // exactly albumBytes.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(albumBytes));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The first wait compares against avatar/child.png. The camera step below compares against
        // the album's key, so each wait catches a new upload.
        String albumKey = uploaded(a, "avatar/child.png");
        assertArrayEquals(albumBytes, backend.object(albumKey));

        a.findViewById(R.id.mPre_icon).performClick();
        popup().getContentView().findViewById(R.id.mPre_ji).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] cameraBytes = "camera-photo".getBytes(UTF_8);
        // The camera intent names an output URI. The test writes the photo into the app's external
        // Pictures directory under that URI's last path segment, where the page reads it after
        // RESULT_OK.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()).toPath(), cameraBytes);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        String cameraKey = uploaded(a, albumKey);
        assertArrayEquals(cameraBytes, backend.object(cameraKey));

        a.findViewById(R.id.personal_token).performClick();
        waitFor(a::isFinishing);
        assertEquals("http://localhost/" + cameraKey, stored("avatar"));
    }

    @Test
    public void aFailedAvatarUploadOrCredentialRequestClosesTheDialogAndSaysSo() {
        signIn("K7Q4MB");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CpersonalActivity a = Robolectric.buildActivity(CpersonalActivity.class).setup().get();
        waitFor(() -> text(a, R.id.personal_name).equals("王小明"));
        // the photo's copy is gone before it is sent: the upload itself fails
        Dialog loading = pickFromAlbum(a);
        // outflie is read by reflection as the path of the photo's local copy. Deleting it before
        // the send makes the upload fail, and the loading dialog must then be closed.
        new File(ReflectionHelpers.<String>getField(a, "outflie")).delete();
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        // the upload credentials can't be had
        networkDown();
        Dialog again = pickFromAlbum(a);
        waitFor(() -> !again.isShowing());
        // With the network down the dialog still closes, but the latest toast is not the
        // upload-failure one, so the credential failure is reported differently.
        assertFalse("上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a photo from the album for the avatar; gives the loading dialog that opens. */
    private static Dialog pickFromAlbum(CpersonalActivity a) {
        a.findViewById(R.id.mPre_icon).performClick();
        popup().getContentView().findViewById(R.id.mPre_ce).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("photo".getBytes(UTF_8)));
        // The next started activity here is the picker from the mPre_ce click, and it receives the
        // registered URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // Checked synchronously, before any waiting, so the dialog must open as soon as the result
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the upload's URL replaces the avatar at the key before; gives the new key. */
    private static String uploaded(CpersonalActivity a, String before) {
        waitFor(() -> !("http://localhost/" + before).equals(ReflectionHelpers.getField(a, "mPicturePath")));
        return ReflectionHelpers.<String>getField(a, "mPicturePath").substring("http://localhost/".length());
    }

    @Test
    public void unknownChildIsRefusedAndAnEmptyNameIsNotSent() {
        signIn("ZZZZZZ");
        CpersonalActivity a = Robolectric.buildActivity(CpersonalActivity.class).setup().get();
        waitFor(() -> "用户不存在：ZZZZZZ".equals(ShadowToast.getTextOfLatestToast()));
        // No profile loaded means an empty name, so submitting is refused on the page with a toast
        // and no request is sent.
        a.findViewById(R.id.personal_token).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.mPre_lin_name).performClick();
        ((TextView) popup().getContentView().findViewById(R.id.username)).setText("小明");
        popup().getContentView().findViewById(R.id.dialog_setP).performClick();
        a.findViewById(R.id.personal_token).performClick();
        // Once a name is set the request goes out, the server's unknown-user message comes back,
        // and the page stays open.
        waitFor(() -> "用户不存在：ZZZZZZ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void helpAndAboutPages() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help text is found by structure, as child 1 of the back button's grandparent, so
        // changing that layout breaks this lookup.
        ViewGroup root = (ViewGroup) help.findViewById(R.id.mHelp_back).getParent().getParent();
        assertTrue(((TextView) root.getChildAt(1)).getText().toString().contains("家长用家长端扫描二维码"));
        help.findViewById(R.id.mHelp_back).performClick();
        assertTrue(help.isFinishing());

        CwithActivity with = Robolectric.buildActivity(CwithActivity.class).setup().get();
        // rows and titles are parallel: each row must open an AgreementActivity titled titles[i].
        int[] rows = {R.id.mWith_agreement, R.id.mWith_privacy};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, click(with, rows[i])).setup().get();
            assertEquals(titles[i], text(page, R.id.mAg_title));
            String url = shadowOf((WebView) page.findViewById(R.id.mAg_web)).getLastLoadedUrl();
            String asset = url.substring("file:///android_asset/".length());
            assertTrue(new String(page.getAssets().open(asset).readAllBytes(), UTF_8).contains(titles[i]));
            page.findViewById(R.id.mAg_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void aProfileUpdateReportsRefusalsAndNetworkFailures() {
        // A recorder of UpdatePersonalview logs into calls, and UpdatePersonalDF is the callback
        // named for assertEachFails. The last argument is the current time in milliseconds as a
        // string.
        assertEachFails(calls -> new Updatepersonalpresenter(recorder(UpdatePersonalview.class, calls))
                .UpdatepersonalData("ZZ200Z", "小明", "", "1", "2015-06-01", "三年级", "" + System.currentTimeMillis()),
                "UpdatePersonalDF");
    }
}
