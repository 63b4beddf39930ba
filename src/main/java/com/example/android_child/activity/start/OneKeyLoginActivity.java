/*
 * Entry screen: a user with a stored id is forwarded straight to CbindingActivity. Otherwise,
 * tapping the one-key view asks OneKeyLoginManager for a token. A token goes to LoginPresenter,
 * whose success callback stores the child id with flag "1". A token failure falls back to device
 * registration through Dloginpresenter, whose success stores the id with flag "0". Both successes
 * open CbindingActivity and finish, while both failures only show a toast and leave the user here.
 */
package com.example.android_child.activity.start;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.activity.Binding.CbindingActivity;
import com.example.android_child.bean.Childid;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LoginBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.child_three.LoginPresenter;
import com.example.android_child.presenter.login.Dloginpresenter;
import com.example.android_child.view.Idview;
import com.example.android_child.view.LoginView;
import com.gyf.barlibrary.ImmersionBar;
import com.onekey.login.OneKeyLoginManager;

/**
 * 启动页：已有用户id直接进入绑定页；否则本机号码一键登录，拿不到号码时用设备注册。
 */
public class OneKeyLoginActivity extends AppCompatActivity implements View.OnClickListener, LoginView, Idview {

    private ImmersionBar immersionBar;
    private TextView mLoginOnekey;
    private LoginPresenter loginPresenter;
    private Dloginpresenter dloginpresenter;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已登录
        if (Sputils.getInstance().getuserid().length() > 0) {
            startActivity(new Intent(this, CbindingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_one_key_login);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        loginPresenter = new LoginPresenter(this);
        dloginpresenter = new Dloginpresenter(this);
        // ANDROID_ID is sent on both login paths, and Build.SERIAL is used only when ANDROID_ID is
        // null.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) deviceId = Build.SERIAL;

        mLoginOnekey = findViewById(R.id.mLogin_onekey);
        mLoginOnekey.setOnClickListener(this);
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
            case R.id.mLogin_onekey:
                // The "theme" extra from the launching intent is passed on unchanged and is null
                // if the caller set none.
                OneKeyLoginManager.getInstance().getLoginToken(this, getIntent().getSerializableExtra("theme"), new OneKeyLoginManager.TokenListener() {
                    @Override
                    public void onTokenSuccess(String token) {
                        // Arguments are token, device id, model and the epoch-millisecond string,
                        // in that order.
                        loginPresenter.showLoginData(token, deviceId, Build.MODEL, System.currentTimeMillis() + "");
                    }

                    @Override
                    public void onTokenFailed(String msg) {
                        // 没有本机号码：设备注册
                        dloginpresenter.loadDate(deviceId, Build.MODEL, System.currentTimeMillis() + "");
                    }
                });
                break;
        }
    }

    @Override
    public void loginData(LoginBean loginBean) {
        // setbiaoshi receives "1" on this token path and "0" on the device path below.
        Sputils.getInstance().setuserid(loginBean.getData().getChildId());
        Sputils.getInstance().setbiaoshi("1");
        startActivity(new Intent(this, CbindingActivity.class));
        finish();
    }

    @Override
    public void loginDataF(FFbean loginBean) {
        // A null msg shows as the text "null".
        Toast.makeText(this, "" + loginBean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginshowData(Childid colletbean) {
        Sputils.getInstance().setuserid(colletbean.getData().getChildId());
        Sputils.getInstance().setbiaoshi("0");
        startActivity(new Intent(this, CbindingActivity.class));
        finish();
    }

    @Override
    public void loginshowDataF(FFbean ffbean) {
        Toast.makeText(this, "" + ffbean.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
