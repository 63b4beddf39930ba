/*
 * Cash-withdrawal screen that shows the user's coin and cash balances and their bound payment
 * account, and submits withdrawal requests. Three presenters do the requests and call back into
 * the load methods here: success callbacks update the views, and failure callbacks toast the
 * returned message. onCreate and onResume both query the account and the balances, so on first
 * open each query runs twice, and returning from the bind or unbind screen refreshes both. Whether
 * an account is bound is kept only in view text, the button label and the account field, which
 * onClick reads to pick the next screen and to allow a withdrawal.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.activity.Binding.BindZhiFuActivity;
import com.example.android_child.activity.Binding.RelieveActivity;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetCoinInfoBean;
import com.example.android_child.bean.GetMyZfbBean;
import com.example.android_child.bean.SendptionInfoBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.GetCoinInfoPresenter;
import com.example.android_child.presenter.TwoChild.GetMyZfbPresenter;
import com.example.android_child.presenter.TwoChild.IGetCoinInfoPresenter;
import com.example.android_child.presenter.TwoChild.IGetMyZfbPresenter;
import com.example.android_child.presenter.TwoChild.ISendptionInfoPresenter;
import com.example.android_child.presenter.TwoChild.SendptionInfoPresenter;
import com.example.android_child.view.GetCoinInfoView;
import com.example.android_child.view.GetMyZfbView;
import com.example.android_child.view.SendptionInfoView;
import com.gyf.barlibrary.ImmersionBar;

public class CashActivity extends AppCompatActivity implements View.OnClickListener, GetCoinInfoView, GetMyZfbView, SendptionInfoView {
    /**
     * Holds only the intent for the bind screen; the unbind branch builds a local intent instead.
     */
    Intent intent = null;
    private ImmersionBar immersionBar;
    private IGetMyZfbPresenter iGetMyZfbPresenter;
    private IGetCoinInfoPresenter iGetCoinInfoPresenter;
    private ISendptionInfoPresenter iSendptionInfoPresenter;
    private ImageButton mCashBack;
    private EditText mCashMoney;
    private TextView mCashYu;
    private TextView mCashYuChina;
    private LinearLayout mCashWei;
    private LinearLayout mCashZhi;
    private TextView mCashLiji;
    private TextView mCashTi;
    private TextView mCashBangding;
    private TextView mCashWancheng;
    private TextView mCashJiechu;
    private TextView mCashBingZhang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        MyApplication.context = this;
        immersionBar=ImmersionBar.with(this);
        immersionBar.init();

        iGetMyZfbPresenter = new GetMyZfbPresenter(this);
        // Each request carries the current time in milliseconds as a decimal string, taken fresh
        // on every call, so onCreate and onResume send different values.
        iGetMyZfbPresenter.showGetMyZfbData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");

        iGetCoinInfoPresenter = new GetCoinInfoPresenter(this);
        iGetCoinInfoPresenter.showGetCoinInfoData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");

        // The withdrawal presenter is only built here; it sends nothing until the withdraw button
        // is tapped.
        iSendptionInfoPresenter = new SendptionInfoPresenter(this);

        // Views are looked up after the two queries start, so the callbacks write into fields that
        // initView fills.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(immersionBar!=null){
            immersionBar.destroy();
        }
    }

    @Override
    public void loadgetMyZfbData(GetMyZfbBean getMyZfbBean) {
        // Null data is treated as no bound account. Clearing the account text matters because
        // onClick treats an empty account field as unbound and refuses to withdraw.
        if (getMyZfbBean.getData()==null){
            mCashBingZhang.setText("");
            mCashBangding.setVisibility(View.VISIBLE);
            // This label is both what the user sees and the state flag: onClick checks for this
            // exact text to choose between binding and unbinding.
            mCashLiji.setText("立即绑定");
            mCashWancheng.setVisibility(View.GONE);

        }else {
            String account;
            String maskedAccount;
            account = getMyZfbBean.getData().getZfbAccount() + "";
            // Keeps the first three characters and everything from index 7, so "13812345678" shows
            // as "138****5678". A shorter account keeps only what it has of the first three, so
            // "a@b.cn" shows as "a@b****".
            maskedAccount = account.substring(0, Math.min(3, account.length())) + "****" + account.substring(Math.min(7, account.length()));
            mCashBingZhang.setText(maskedAccount);
            mCashBangding.setVisibility(View.GONE);
            mCashWancheng.setVisibility(View.VISIBLE);
            // Any label other than the bind text sends the next tap to the unbind screen.
            mCashLiji.setText("解除绑定");
        }
    }

    @Override
    public void loadgetMyZfbDtaF(FFbean fFbean) {
        // Failure of the account query only toasts, so the views keep whatever they showed before.
        Toast.makeText(this, fFbean.getMsg() + "", Toast.LENGTH_SHORT).show();

    }

    private void initView() {
        mCashBack = findViewById(R.id.mCash_back);
        mCashBack.setOnClickListener(this);
        mCashMoney = findViewById(R.id.mCash_money);
        mCashYu = findViewById(R.id.mCash_yu);
        mCashYuChina = findViewById(R.id.mCash_yu_china);
        mCashWei = findViewById(R.id.mCash_wei);
        mCashZhi = findViewById(R.id.mCash_zhi);
        mCashLiji = findViewById(R.id.mCash_liji);
        mCashLiji.setOnClickListener(this);
        mCashTi = findViewById(R.id.mCash_ti);
        mCashTi.setOnClickListener(this);
        mCashBangding = findViewById(R.id.mCash_bangding);
        mCashWancheng = findViewById(R.id.mCash_wancheng);
        mCashJiechu = findViewById(R.id.mCash_jiechu);
        mCashBingZhang = findViewById(R.id.mCash_bing_zhang);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCash_back:
                finish();
                break;
            case R.id.mCash_liji:
                // Uses contains on the label text, so the bound state depends on these strings
                // matching the ones set in loadgetMyZfbData.
                if (mCashLiji.getText().toString().contains("立即绑定")) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    intent = new Intent(this, BindZhiFuActivity.class);
                    startActivity(intent);
                } else {
                    Intent inte = new Intent(this, RelieveActivity.class);
                    // Passes the masked display text, for example "138****5678", under the "phone"
                    // key, not the full account.
                    inte.putExtra("phone", mCashBingZhang.getText().toString());
                    startActivity(inte);
                }
                break;
            case R.id.mCash_ti:
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Only checks that something was typed; the amount goes to the presenter as the
                // raw string, with no numeric parsing or range check here.
                if (mCashMoney.getText().toString().length() > 0) {
                    // A non-empty account field means loadgetMyZfbData found a bound account.
                    // Before that callback arrives the field is empty, so an early tap shows the
                    // bind prompt.
                    if (mCashBingZhang.getText().toString().length() > 0) {
                        iSendptionInfoPresenter.showSendptionInfoData(Sputils.getInstance().getuserid(), mCashMoney.getText().toString(), System.currentTimeMillis() + "");
                    } else {
                        Toast.makeText(this, "请先绑定支付宝账户", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();

                }
                break;
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first open and again each time the screen returns to the
        // foreground, for example after binding or unbinding, so the label, account and balances
        // match the server.
        iGetMyZfbPresenter.showGetMyZfbData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
        iGetCoinInfoPresenter.showGetCoinInfoData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    @Override
    public void loadGetCoinInfoData(GetCoinInfoBean getCoinInfoBean) {
        // Coin and cash are shown as returned, turned into text by string concatenation with no
        // formatting.
        mCashYu.setText(getCoinInfoBean.getData().getCoin() + "");
        mCashYuChina.setText(getCoinInfoBean.getData().getCash() + "");
    }

    @Override
    public void loadGetCoinInfoDataF(FFbean fFbean) {
        // A failed balance query leaves the previous balances on screen.
        Toast.makeText(this, fFbean.getMsg() + "", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void loadSendptionInfoData(SendptionInfoBean sendptionInfoBean) {
        // Success toasts a fixed message and does not clear the amount field, so a second tap on
        // the withdraw button sends the same amount again.
        Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show();
        // 提现后刷新余额
        iGetCoinInfoPresenter.showGetCoinInfoData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    @Override
    public void loadSendptionInfoDataF(FFbean fFbean) {
        // A failed withdrawal only shows the server message; the balances are not queried again.
        Toast.makeText(this, fFbean.getMsg() + "", Toast.LENGTH_SHORT).show();
    }
}
