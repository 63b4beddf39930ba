/*
 * Lets the user pick one of two values and hands it back to the caller as an activity result. The
 * back view closes the screen without setting a result.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 选择性别：返回 333，"sex" = 男 / 女。
 */
public class GenderActivity extends AppCompatActivity implements View.OnClickListener {

    private ImmersionBar immersionBar;
    private TextView mGenderBack;
    private TextView mGenderMan;
    private TextView mGenderWoman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mGenderBack = findViewById(R.id.mGender_back);
        mGenderBack.setOnClickListener(this);
        mGenderMan = findViewById(R.id.mGender_man);
        mGenderMan.setOnClickListener(this);
        mGenderWoman = findViewById(R.id.mGender_woman);
        mGenderWoman.setOnClickListener(this);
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
            case R.id.mGender_back:
                finish();
                break;
            case R.id.mGender_man:
                back("男");
                break;
            case R.id.mGender_woman:
                back("女");
                break;
        }
    }

    /**
     * Returns result code 333 with the extra "sex". The caller must test for 333, because leaving
     * through the back view gives the default RESULT_CANCELED and no data.
     */
    private void back(String sex) {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        setResult(333, intent);
        finish();
    }
}
