/*
 * A fixed screen that inflates the help layout, applies ImmersionBar and closes when the back view
 * is tapped.
 */
package com.example.android_child.activity.My;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 使用帮助（文字写在布局里）。
 */
public class HelpActivity extends AppCompatActivity {

    private ImmersionBar immersionBar;
    private TextView mHelpBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mHelpBack = findViewById(R.id.mHelp_back);
        mHelpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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
