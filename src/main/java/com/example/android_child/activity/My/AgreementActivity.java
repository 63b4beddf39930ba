/*
 * Shows a web page inside the app, with the URL taken from the "xie" extra and the title text from
 * the "code" extra. Links tapped in the page open in the same WebView, and the back button closes
 * the screen.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

public class AgreementActivity extends AppCompatActivity {
    private WebView mAgWeb;

    private ImmersionBar immersionBar;
    private ImageButton mAgBack;
    private TextView mAgTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);


        immersionBar = ImmersionBar.with(this);
        immersionBar.init();


        // initView must come first, since the title and WebView fields it fills are used right
        // after.
        initView();
        Intent intent = getIntent();
        String xie = intent.getStringExtra("xie");
        String code = intent.getStringExtra("code");
        mAgTitle.setText(code);
        //链接在当前WebView内打开
        mAgWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在当前H5里跳转
                view.loadUrl(url);
                // The URL is reloaded in this WebView, and returning true cancels the default
                // handling, so no other app is asked to open it.
                return true;
            }
        });
        //设置支持Js
        mAgWeb.getSettings().setJavaScriptEnabled(true);
        mAgWeb.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached copies while they are valid and fetches otherwise; DOM storage
        // lets pages keep local data.
        mAgWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mAgWeb.getSettings().setDomStorageEnabled(true);
        //加载协议
        mAgWeb.loadUrl(xie);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private void initView() {
        mAgBack = findViewById(R.id.mAg_back);
        mAgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAgTitle = findViewById(R.id.mAg_title);
        mAgWeb = findViewById(R.id.mAg_web);
    }
}
