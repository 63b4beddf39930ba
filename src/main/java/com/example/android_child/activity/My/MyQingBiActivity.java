/*
 * Shows the user's coin count and cash amount, fetched through GetCoinInfoPresenter. The presenter
 * calls back loadGetCoinInfoData on success, or loadGetCoinInfoDataF with a message on failure.
 * The request runs in every onResume, so values load on first show and again on return from
 * CashActivity, which the withdraw view opens.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetCoinInfoBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.GetCoinInfoPresenter;
import com.example.android_child.view.GetCoinInfoView;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 我的青币：青币和可提现金额，提现入口。
 */
public class MyQingBiActivity extends AppCompatActivity implements View.OnClickListener, GetCoinInfoView {

    private ImmersionBar immersionBar;
    private TextView mQingBack;
    private TextView mQingCoin;
    private TextView mQingCash;
    private TextView mQingTi;
    private GetCoinInfoPresenter getCoinInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qing_bi);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mQingBack = findViewById(R.id.mQing_back);
        mQingBack.setOnClickListener(this);
        mQingCoin = findViewById(R.id.mQing_coin);
        mQingCash = findViewById(R.id.mQing_cash);
        mQingTi = findViewById(R.id.mQing_ti);
        mQingTi.setOnClickListener(this);

        // Created here because onResume uses it, and onCreate always runs before onResume.
        getCoinInfoPresenter = new GetCoinInfoPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 提现回来后刷新余额
        getCoinInfoPresenter.showGetCoinInfoData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mQing_back:
                finish();
                break;
            case R.id.mQing_ti:
                startActivity(new Intent(this, CashActivity.class));
                break;
        }
    }

    @Override
    public void loadGetCoinInfoData(GetCoinInfoBean getCoinInfoBean) {
        // Expects data to be present in the reply. coin is an int and cash is shown as received,
        // so a coin of 20 reads 青币：20.
        mQingCoin.setText("青币：" + getCoinInfoBean.getData().getCoin());
        mQingCash.setText("可提现金额：" + getCoinInfoBean.getData().getCash());
    }

    @Override
    public void loadGetCoinInfoDataF(FFbean fFbean) {
        // Prefixing "" turns a null msg into the text "null" rather than passing null to the
        // toast.
        Toast.makeText(this, fFbean.getMsg() + "", Toast.LENGTH_SHORT).show();
    }
}
