/*
 * Displays one message passed in by the launching intent: three extras fill three text views, and
 * the back view closes the screen.
 */
package com.example.android_child.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 消息详情：标题 "title"，内容 "name"，时间 "date"。
 */
public class SystemActivity extends AppCompatActivity {

    private ImmersionBar immersionBar;
    private TextView mSysBack;
    private TextView mSysTitle;
    private TextView mSysContent;
    private TextView mSysDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mSysBack = findViewById(R.id.mSys_back);
        mSysBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSysTitle = findViewById(R.id.mSys_title);
        mSysContent = findViewById(R.id.mSys_content);
        mSysDate = findViewById(R.id.mSys_date);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, and setText(null) shows empty text, so a
        // missing extra leaves a blank view.
        mSysTitle.setText(intent.getStringExtra("title"));
        mSysContent.setText(intent.getStringExtra("name"));
        mSysDate.setText(intent.getStringExtra("date"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar that was set up in onCreate.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
