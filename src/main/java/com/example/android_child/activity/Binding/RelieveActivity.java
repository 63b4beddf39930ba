/*
 * Shows the phone number passed in the "phone" extra and lets the user unbind. The unbind button
 * sends the stored user id and the current time to DelZfbPresenter and closes the screen at once.
 * The presenter reports back through loadDelZfbData on success or loadDelZfbDataF on failure, each
 * shown as a toast. The back and finish buttons only close the screen.
 */
package com.example.android_child.activity.Binding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.DelZfbBean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.DelZfbPresenter;
import com.example.android_child.presenter.TwoChild.IDelZfbPresenter;
import com.example.android_child.view.DelZfbView;
import com.gyf.barlibrary.ImmersionBar;

public class RelieveActivity extends AppCompatActivity implements View.OnClickListener, DelZfbView {

    private TextView mReliJiechu;
    private TextView mReliFinish;
    private ImmersionBar immersionBar;
    private IDelZfbPresenter delZfbPresenter;
    private TextView mReliPhone;
    private ImageButton mReliBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relieve);

        /**获取全局context对象*/
        MyApplication.context =this;

        immersionBar = ImmersionBar.with(this);
        delZfbPresenter =new DelZfbPresenter(this);
        //初始化
        immersionBar.init();


        initView();
        String phone = getIntent().getStringExtra("phone");
        // If the extra is absent, the concatenation yields the text "null" rather than throwing.
        mReliPhone.setText(""+phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(immersionBar!=null){
        immersionBar.destroy();
        }
    }

    private void initView() {
        mReliBack = findViewById(R.id.mReli_back);
        mReliBack.setOnClickListener(this);
        mReliPhone = findViewById(R.id.mReli_phone);
        mReliJiechu = findViewById(R.id.mReli_jiechu);
        mReliJiechu.setOnClickListener(this);
        mReliFinish = findViewById(R.id.mReli_finish);
        mReliFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReli_back:
                finish();
                break;
            //解除绑定按钮
            case R.id.mReli_jiechu:
                delZfbPresenter.showDelZfbData(Sputils.getInstance().getuserid(),""+System.currentTimeMillis());
                //解除绑定之后关闭当前界面
                finish();
                break;
            case R.id.mReli_finish:
                finish();
                break;

        }
    }

    @Override
    public void loadDelZfbData(DelZfbBean delZfbBean) {
        // The toast is shown whatever the bean holds; arriving in this callback alone counts as
        // success.
        Toast.makeText(this,"您已成功解除绑定",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadDelZfbDataF(FFbean fFbean) {
        Toast.makeText(this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();
    }
}
