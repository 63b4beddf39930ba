/*
 * Shows the app label and version name, and opens AgreementActivity with one of two bundled asset
 * pages and a title when the matching row is tapped.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 关于我们：应用名和版本，用户协议、隐私政策（随应用的页面）。
 */
public class CwithActivity extends AppCompatActivity implements View.OnClickListener {

    private ImmersionBar immersionBar;
    private TextView mWithBack;
    private TextView mWithVersion;
    private TextView mWithAgreement;
    private TextView mWithPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cwith);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mWithBack = findViewById(R.id.mWith_back);
        mWithBack.setOnClickListener(this);
        mWithVersion = findViewById(R.id.mWith_version);
        mWithAgreement = findViewById(R.id.mWith_agreement);
        mWithAgreement.setOnClickListener(this);
        mWithPrivacy = findViewById(R.id.mWith_privacy);
        mWithPrivacy.setOnClickListener(this);

        try {
            // The text is the app label, a newline, then 版本 and the version name, so version "1.2"
            // puts "版本 1.2" on the second line.
            mWithVersion.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup throws, only the stack trace is printed, and the version view
            // keeps whatever text its layout gives it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar that was set up in onCreate.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mWith_back:
                finish();
                break;
            case R.id.mWith_agreement:
                agreement("file:///android_asset/agreement.html", "用户协议");
                break;
            case R.id.mWith_privacy:
                agreement("file:///android_asset/privacy.html", "隐私政策");
                break;
        }
    }

    /**
     * Passes the asset URL under "xie" and the page title under "code".
     */
    private void agreement(String xie, String code) {
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra("xie", xie);
        intent.putExtra("code", code);
        startActivity(intent);
    }
}
