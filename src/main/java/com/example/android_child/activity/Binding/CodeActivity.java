/*
 * Shows the stored user id as a label and as an 800×800 QR code, with a back image that closes the
 * screen; unlike the binding screen it does no polling.
 */
package com.example.android_child.activity.Binding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.model.Sputils;
import com.example.android_child.utils.ZXingUtils;
import com.gyf.barlibrary.ImmersionBar;

public class CodeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView qrImageView;
    private ImmersionBar immersionBar;
    private ImageView mLock;
    private TextView mCbUserid;
    private ImageView mLockBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);


        immersionBar = ImmersionBar.with(this);
        immersionBar.init();


        // initView must run before the label and QR image are set, since it fills those fields.
        initView();
        mCbUserid.setText("用户ID："+Sputils.getInstance().getuserid());
        //生成二维码
        Bitmap qrImage = ZXingUtils.createQRImage(Sputils.getInstance().getuserid(),800,800);
        //显示到一个ImageView上面
        qrImageView.setImageBitmap(qrImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(immersionBar!=null){
        immersionBar.destroy();}
    }

    private void initView() {
        qrImageView = findViewById(R.id.a);
        mCbUserid = findViewById(R.id.mCb_userid);
        // The label is registered for clicks, but onClick has no case for it, so tapping it does
        // nothing.
        mCbUserid.setOnClickListener(this);
        mLockBack = findViewById(R.id.mLock_Back);
        mLockBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mLock_Back:
                finish();
                break;
        }
    }
}
