/*
 * Drives the phone-binding, account, coin and Alipay screens under Robolectric against the backend
 * inherited from BackendTest. It checks on-screen text, toasts, the next started activity and the
 * backend's JSON state. Each test signs in with a code and may edit the child record in
 * backend.state() before building an activity, then clicks views. Input errors caught on the
 * device are asserted right after the click, while outcomes that need a reply are awaited with
 * waitFor or waitToast. The last test hands eight presenter calls to assertEachFails with the
 * failure callback expected from each.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android_child.activity.Binding.BindPhoneActivity;
import com.example.android_child.activity.Binding.BindZhiFuActivity;
import com.example.android_child.activity.Binding.RelieveActivity;
import com.example.android_child.activity.My.AccountActivity;
import com.example.android_child.activity.My.CashActivity;
import com.example.android_child.activity.My.MyQingBiActivity;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.GetCoinInfoPresenter;
import com.example.android_child.presenter.TwoChild.DelZfbPresenter;
import com.example.android_child.presenter.TwoChild.SendptionInfoPresenter;
import com.example.android_child.presenter.TwoChild.TakeCoinPresenter;
import com.example.android_child.presenter.bind.BindBindStatuspresenter;
import com.example.android_child.presenter.bind.BindPhoneNopresenter;
import com.example.android_child.presenter.bind.BindPhonepresenter;
import com.example.android_child.presenter.bind.UnbindPhonepresenter;
import com.example.android_child.view.BindPhoneNoview;
import com.example.android_child.view.BindPhoneview;
import com.example.android_child.view.BindStatusview;
import com.example.android_child.view.DelZfbView;
import com.example.android_child.view.GetCoinInfoView;
import com.example.android_child.view.SendptionInfoView;
import com.example.android_child.view.TakeCoinView;
import com.example.android_child.view.UnbindPhoneview;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountCoinTest extends BackendTest {

    /**
     * The masked form asserted below keeps this number's first three and last four digits, with
     * four asterisks in between.
     */
    private static final String PHONE = "13812345678";

    /**
     * The first entry of the backend's children array. Tests edit it to set up server state and
     * read it to check what a request changed.
     */
    private static JsonObject child() {
        return backend.state().getAsJsonArray("children").get(0).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * performClick runs the listener at once on the test thread, so a toast from local validation
     * can be asserted on the very next line.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Toasts that follow a request show up only after the reply arrives, so this waits for the
     * latest toast to match instead of asserting it at once.
     */
    private static void waitToast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the class name of the next activity the screen started, or null if it started none.
     * Robolectric removes each intent it returns, so two calls report two different launches.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void getCodeSendsTheSmsAndCountsDown() {
        signIn("K7Q4MB");
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // A ten-digit number fails the check on the device, so the toast appears at once and the
        // backend records no code for that number.
        type(a, R.id.mine_phone, "1381234567");
        click(a, R.id.mUp_hyzm);
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCode("1381234567"));

        type(a, R.id.mine_phone, PHONE);
        click(a, R.id.mUp_hyzm);
        waitToast("短信发送成功，请注意查收");
        // A sent code has six characters. The button then shows a 60-second countdown and cannot
        // be clicked.
        assertEquals(6, backend.lastCode(PHONE).length());
        assertEquals("60s", text(a, R.id.mUp_hyzm));
        assertFalse(a.findViewById(R.id.mUp_hyzm).isClickable());
        // Idling the main looper for 61 seconds runs the countdown past zero, which restores both
        // the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(a, R.id.mUp_hyzm));
        assertTrue(a.findViewById(R.id.mUp_hyzm).isClickable());
    }

    @Test
    public void bindingNeedsNumberAndTheRightCode() {
        signIn("K7Q4MB");
        // A known code is put into the backend's codes map for this number, so both a wrong and a
        // right code can be tried against it.
        backend.state().getAsJsonObject("codes").addProperty(PHONE, "123456");
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        // The number is checked before the code, and both checks fail before any request, so each
        // toast is asserted right away.
        click(a, R.id.mine_bind);
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.mine_phone, PHONE);
        click(a, R.id.mine_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(a, R.id.mine_yzm, "654321");
        click(a, R.id.mine_bind);
        waitToast("验证码错误");
        // The backend refuses the wrong code, and the record's phone stays JSON null.
        assertTrue(child().get("phone").isJsonNull());

        type(a, R.id.mine_yzm, "123456");
        click(a, R.id.mine_bind);
        waitToast("您已成功绑定手机号");
        assertEquals(PHONE, child().get("phone").getAsString());
        // On success the binding screen starts AccountActivity and finishes itself.
        assertEquals(AccountActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountShowsMaskedPhoneAndParentStatusThenUnbinds() {
        signIn("K7Q4MB");
        // The phone is set on the record before the activity starts, so its first load shows the
        // masked number.
        child().addProperty("phone", PHONE);
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitFor(() -> text(a, R.id.phone).equals("138****5678"));
        waitToast("已绑定");

        // The exit view opens a popup, and its dialog_setP button confirms the unbind, which
        // clears the phone and starts BindPhoneActivity.
        click(a, R.id.account_exit);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.dialog_setP).performClick();
        waitToast("您已成功解除绑定");
        assertTrue(child().get("phone").isJsonNull());
        assertEquals(BindPhoneActivity.class.getName(), next(a));
    }

    @Test
    public void accountOfAnUnboundChildWithoutPhone() {
        // A code whose record has no phone: the phone label stays empty, and the unbind attempt is
        // refused without starting another screen.
        signIn("X3N8TD");
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitToast("未绑定");
        assertEquals("", text(a, R.id.phone));
        click(a, R.id.account_exit);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_setP).performClick();
        waitToast("未绑定手机号");
        assertNull(next(a));
    }

    @Test
    public void mineAccountRowFollowsThePhoneBinding() {
        signIn("K7Q4MB");
        // bind is set to 1 first, so the test can see the mine tab reset it to 0 for a child with
        // no phone.
        Sputils.getInstance().setbind("1");
        // The controller is kept so that this same activity can be paused and resumed after the
        // record changes.
        ActivityController<CmainActivity> c = Robolectric.buildActivity(CmainActivity.class).setup();
        CmainActivity a = c.get();
        click(a, R.id.mMain_mine);
        waitFor(() -> Sputils.getInstance().getbind().equals("0"));
        click(a, R.id.mine_account);
        assertEquals(BindPhoneActivity.class.getName(), next(a));

        child().addProperty("phone", PHONE);
        // Pausing and resuming must make the tab check the binding again; with a phone now on
        // record, bind becomes 1 and the row opens AccountActivity.
        c.pause().resume();
        waitFor(() -> Sputils.getInstance().getbind().equals("1"));
        click(a, R.id.mine_account);
        assertEquals(AccountActivity.class.getName(), next(a));
    }

    @Test
    public void coinsScreenShowsBalanceAndOpensCash() {
        signIn("K7Q4MB");
        MyQingBiActivity q = Robolectric.buildActivity(MyQingBiActivity.class).setup().get();
        // Only the coin label is awaited, so the cash label must already be filled when the coin
        // text appears.
        waitFor(() -> text(q, R.id.mQing_coin).equals("青币：120"));
        assertEquals("可提现金额：35", text(q, R.id.mQing_cash));
        click(q, R.id.mQing_ti);
        assertEquals(CashActivity.class.getName(), next(q));
    }

    @Test
    public void alipayAccountBindsShowsMaskedAndUnbinds() {
        signIn("K7Q4MB");
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        // With no Alipay account on record, the button reads 立即绑定 and opens BindZhiFuActivity.
        waitFor(() -> text(cash, R.id.mCash_yu_china).equals("35"));
        assertEquals("120", text(cash, R.id.mCash_yu));
        assertEquals("立即绑定", text(cash, R.id.mCash_liji));
        click(cash, R.id.mCash_liji);
        assertEquals(BindZhiFuActivity.class.getName(), next(cash));

        BindZhiFuActivity z = Robolectric.buildActivity(BindZhiFuActivity.class).setup().get();
        // An empty account is checked before an empty name, and each check shows its toast at once
        // without a request.
        click(z, R.id.zHifu_bang);
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        type(z, R.id.zHifu_phone, PHONE);
        click(z, R.id.zHifu_bang);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(z, R.id.zHifu_name, "王小明");
        click(z, R.id.zHifu_bang);
        waitToast("您已成功绑定支付宝");
        assertTrue(z.isFinishing());
        assertEquals("王小明", child().getAsJsonObject("zfb").get("realName").getAsString());

        // A new CashActivity loads the bound account and shows it masked like a phone number; its
        // button now leads to RelieveActivity.
        CashActivity bound = Robolectric.buildActivity(CashActivity.class).setup().get();
        waitFor(() -> text(bound, R.id.mCash_bing_zhang).equals("138****5678"));
        assertEquals("解除绑定", text(bound, R.id.mCash_liji));
        click(bound, R.id.mCash_liji);
        Intent toRelieve = shadowOf(bound).getNextStartedActivity();
        assertEquals(RelieveActivity.class.getName(), toRelieve.getComponent().getClassName());

        // Built from the exact intent CashActivity started, so this screen gets whatever extras
        // that launch carried.
        RelieveActivity r = Robolectric.buildActivity(RelieveActivity.class, toRelieve).setup().get();
        assertEquals("138****5678", text(r, R.id.mReli_phone));
        click(r, R.id.mReli_jiechu);
        waitToast("您已成功解除绑定");
        assertTrue(child().get("zfb").isJsonNull());
        // A second unbind with the same intent reaches the backend after zfb has been cleared, and
        // the backend refuses it.
        RelieveActivity again = Robolectric.buildActivity(RelieveActivity.class, toRelieve).setup().get();
        click(again, R.id.mReli_jiechu);
        waitToast("未绑定支付宝账号");

        // an account shorter than a phone number, such as an email, is masked too
        JsonObject zfb = new JsonObject();
        // This six-character account keeps its first three characters and gets four asterisks, so
        // it displays as a@b****.
        zfb.addProperty("zfbAccount", "a@b.cn");
        child().add("zfb", zfb);
        CashActivity mail = Robolectric.buildActivity(CashActivity.class).setup().get();
        waitFor(() -> text(mail, R.id.mCash_bing_zhang).equals("a@b****"));
    }

    @Test
    public void withdrawSendsTheAmountAndReloadsTheBalance() {
        signIn("K7Q4MB");
        JsonObject zfb = new JsonObject();
        zfb.addProperty("zfbAccount", PHONE);
        zfb.addProperty("realName", "王小明");
        child().add("zfb", zfb);
        CashActivity a = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Waits for both the account and the balance, so the withdraw checks below run against
        // loaded data.
        waitFor(() -> text(a, R.id.mCash_bing_zhang).length() > 0 && text(a, R.id.mCash_yu_china).equals("35"));
        click(a, R.id.mCash_ti);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // 100 exceeds the balance of 35 and is refused. 10.5 succeeds, and the reloaded balance is
        // 35 − 10.5 = 24.5.
        type(a, R.id.mCash_money, "100");
        click(a, R.id.mCash_ti);
        waitToast("提现金额超过余额");
        type(a, R.id.mCash_money, "10.5");
        click(a, R.id.mCash_ti);
        waitToast("提现成功");
        waitFor(() -> text(a, R.id.mCash_yu_china).equals("24.5"));

        // zfb is cleared before the screen loads, so the screen sees no account, and then
        // restored. The immediate toast and the unchanged cash of 24.5 show that the screen itself
        // blocked the withdrawal.
        child().add("zfb", JsonNull.INSTANCE);
        CashActivity none = Robolectric.buildActivity(CashActivity.class).setup().get();
        waitFor(() -> text(none, R.id.mCash_liji).equals("立即绑定"));
        child().add("zfb", zfb); // a request sent now would go through
        type(none, R.id.mCash_money, "5");
        click(none, R.id.mCash_ti);
        assertEquals("请先绑定支付宝账户", ShadowToast.getTextOfLatestToast());
        assertEquals("24.5", child().get("cash").getAsString());
    }

    @Test
    public void accountAndCoinCallsReportRefusalsAndNetworkFailures() {
        // The lambda fires eight presenter calls with one shared code and timestamp. Each call's
        // view is built by recorder over calls, and the eight names that follow are the failure
        // callbacks expected, listed in call order.
        assertEachFails(calls -> {
            String t = "" + System.currentTimeMillis();
            new BindPhonepresenter(recorder(BindPhoneview.class, calls)).BindPhoneData("ZZ200Z", "13800138000", "123456", t);
            new BindBindStatuspresenter(recorder(BindStatusview.class, calls)).BindBindStatusData("ZZ200Z", t);
            new UnbindPhonepresenter(recorder(UnbindPhoneview.class, calls)).UnbindPhoneData("ZZ200Z", t);
            new BindPhoneNopresenter(recorder(BindPhoneNoview.class, calls)).BindPhoneNoData("ZZ200Z", t);
            new TakeCoinPresenter(recorder(TakeCoinView.class, calls)).showTakeCoinData("ZZ200Z", "xiaoming@example.com", "王小明", t);
            new DelZfbPresenter(recorder(DelZfbView.class, calls)).showDelZfbData("ZZ200Z", t);
            new SendptionInfoPresenter(recorder(SendptionInfoView.class, calls)).showSendptionInfoData("ZZ200Z", "1", t);
            new GetCoinInfoPresenter(recorder(GetCoinInfoView.class, calls)).showGetCoinInfoData("ZZ200Z", t);
        }, "showBindPhoneDataF", "BindStatusDataF", "showUnbindPhoneF", "showBindPhoneNoDataF", "loadTakeCoinDataF",
                "loadDelZfbDataF", "loadSendptionInfoDataF", "loadGetCoinInfoDataF");
    }
}
