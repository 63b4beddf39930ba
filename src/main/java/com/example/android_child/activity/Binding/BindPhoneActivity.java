/*
 * Binds a phone number to the stored user in two steps: the user asks for an SMS code, then
 * submits the number and the code. Clicks go through onClick, which sends requests through
 * Hyzmpresenter and BindPhonepresenter. Their results come back through the Hyzmview and
 * BindPhoneview callbacks on this activity. The inner TimeCount disables the get-code button for
 * 60 seconds after each request and then re-enables it. While alive, the activity sits in
 * MyApplication.context, and onDestroy swaps in the application context.
 */
package com.example.android_child.activity.Binding;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.activity.My.AccountActivity;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.BindPhonebean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Huoqubean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.bind.BindPhonepresenter;
import com.example.android_child.presenter.huoqu.Hyzmpresenter;
import com.example.android_child.utils.StatusBarUtils;
import com.example.android_child.view.BindPhoneview;
import com.example.android_child.view.Hyzmview;
import com.gyf.barlibrary.ImmersionBar;

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener, Hyzmview, BindPhoneview {
    private ImageButton mUpBack;//返回

    private Hyzmpresenter hyzmpresenter;
    private BindPhonepresenter bindPhonepresenter;

    private TextView mUpHyzm;//获取验证码
    private TextView mUpBind;//绑定
    private EditText minePhone;//输入手机号
    private EditText mineYzm;//输入验证码

    private ImmersionBar immersionBar;
    private TimeCount time;
    private long firstTime = 0;

    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Must stay paired with the reset in onDestroy, since the static field would otherwise
        // keep pointing at this screen.
        MyApplication.context = this;
        initStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        hyzmpresenter = new Hyzmpresenter(this);
        bindPhonepresenter = new BindPhonepresenter(this);

        // 60000 ms in total with a 1000 ms interval gives one tick per second for one minute. The
        // single timer is made once here and started again by each code request.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象


        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the shared context back to the application, so it does not keep this screen.
        MyApplication.context = getApplicationContext();
    }

    /**
     * 改变状态栏字体颜色
     */
    private void initStatusBar() {
        // The light status bar flag exists only from API 23 (M). On older versions the bar is left
        // as the theme sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //黑色字体白色background
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
        }
    }


    private void initView() {
        mUpBack = findViewById(R.id.mUp_back);//返回
        mUpBack.setOnClickListener(this);
        minePhone = findViewById(R.id.mine_phone);//输入手机号
        mineYzm = findViewById(R.id.mine_yzm);//输入验证码
        mUpHyzm = findViewById(R.id.mUp_hyzm);//获取验证码
        mUpHyzm.setOnClickListener(this);

        mUpBind = findViewById(R.id.mine_bind);//绑定
        mUpBind.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUp_back:
                this.finish();
                break;
            case R.id.mUp_hyzm:
                String ed = minePhone.getText().toString();//输入
                // Only the length is checked, and 11 or more characters pass. A 10-character entry
                // shows the error toast and sends nothing; the characters are not checked to be
                // digits.
                if (ed.length() >= 11) {
                    // The countdown starts before the request is sent. CountDownTimer calls onTick
                    // right away, which makes the button unclickable, so repeat taps during the 60
                    // seconds send no more codes.
                    time.start();
                    hyzmpresenter.loadData(minePhone.getText().toString(), "4", System.currentTimeMillis() + "");
                } else {
                    Toast.makeText(BindPhoneActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mine_bind:
                String s = mUpBind.getText().toString();
                if (minePhone.getText().toString().isEmpty()) {
                    Toast.makeText(BindPhoneActivity.this, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
                } else if (mineYzm.getText().toString().isEmpty()) {
                    Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Both fields only have to be non-empty; the code itself is judged by the
                    // server. The reply arrives in showBindPhoneData or showBindPhoneDataF. Each
                    // request carries the current time in milliseconds as a string.
                    bindPhonepresenter.BindPhoneData(Sputils.getInstance().getuserid(), minePhone.getText().toString(), mineYzm.getText().toString(), System.currentTimeMillis() + "");
                }
                break;
        }
    }

    @Override
    public void showDatahyzm(Huoqubean huoqubean) {
        Toast.makeText(BindPhoneActivity.this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDatafhyzm(FFbean fFbean) {
        // Failure of the code request shows the server's message, and the countdown keeps running.
        Toast.makeText(BindPhoneActivity.this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBindPhoneData(BindPhonebean bindPhonebean) {
        // Only code 200 counts as bound: the account screen opens and this one finishes, so Back
        // does not return here. Any other code shows a generic error, not the server's message.
        if (bindPhonebean.getCode() == 200) {
            intent = new Intent(this, AccountActivity.class);
            startActivity(intent);
            Toast.makeText(BindPhoneActivity.this, "您已成功绑定手机号", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(BindPhoneActivity.this, "绑定出错了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showBindPhoneDataF(FFbean fFbean) {
        Toast.makeText(BindPhoneActivity.this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the countdown on the get-code button. It is an inner class, so it reaches mUpHyzm of
     * the enclosing activity directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {// 计时完毕
            mUpHyzm.setText("重新获取");
            // Makes the button clickable again so a new code can be requested.
            mUpHyzm.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {// 计时过程显示
            mUpHyzm.setClickable(false);
            // Shows whole seconds left, truncated: 59500 ms displays "59s".
            mUpHyzm.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
