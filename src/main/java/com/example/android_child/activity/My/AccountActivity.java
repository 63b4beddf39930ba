/*
 * Account screen that shows the bound phone number, masked, and lets the user unbind it. onCreate
 * sends two requests with the stored user id and the current time. One asks for the bound number,
 * answered through showBindPhoneNoData, and the other asks for the binding status, answered
 * through BindStatusData as a toast. The exit text opens a full-screen confirm popup whose confirm
 * button asks UnbindPhonepresenter to unbind; on code 200 showUnbindPhone moves to
 * BindPhoneActivity. Failure callbacks just toast the server message.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.activity.Binding.BindPhoneActivity;
import com.example.android_child.bean.BindBindStatus;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetBindPhoneNo;
import com.example.android_child.bean.UnbindPhone;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.bind.BindBindStatuspresenter;
import com.example.android_child.presenter.bind.BindPhoneNopresenter;
import com.example.android_child.presenter.bind.UnbindPhonepresenter;
import com.example.android_child.view.BindPhoneNoview;
import com.example.android_child.view.BindStatusview;
import com.example.android_child.view.UnbindPhoneview;
import com.gyf.barlibrary.ImmersionBar;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener,UnbindPhoneview,BindPhoneNoview,BindStatusview {
    private LinearLayout accountPass;
    private LinearLayout accountPhone;
    private TextView accountExit;
    private View popview;
    private RelativeLayout wai;
    /**
     * Empty until initUnbindPopup builds the real one; showUnbindPhone dismisses whichever popup
     * is current.
     */
    private PopupWindow unbindPopup =new PopupWindow();
    private UnbindPhonepresenter unbindPhonepresenter;
     private TextView dialogSetn;
    private TextView dialogsetp;
    private BindPhoneNopresenter bindPhoneNopresenter;
    private TextView phone;
    private BindBindStatuspresenter bindBindStatuspresenter;
    private ImmersionBar immersionBar;
    private ImageButton mBangBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        immersionBar = ImmersionBar.with(this);
        //初始化
        immersionBar.init();


        unbindPhonepresenter =new UnbindPhonepresenter(this);
        bindPhoneNopresenter =new BindPhoneNopresenter(this);
        bindPhoneNopresenter.BindPhoneNoData(Sputils.getInstance().getuserid(),""+System.currentTimeMillis());
        // 是否已绑定家长，问一次
        bindBindStatuspresenter =new BindBindStatuspresenter(this);
        bindBindStatuspresenter.BindBindStatusData(Sputils.getInstance().getuserid(),""+System.currentTimeMillis());

        initView();
    }

    private void initView() {
        mBangBack = findViewById(R.id.mBang_back);
        phone = findViewById(R.id.phone);


        mBangBack.setOnClickListener(this);
        accountPhone = findViewById(R.id.account_phone);
        accountExit = findViewById(R.id.account_exit);
        accountExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.account_exit:
                // initUnbindPopup replaces popview and unbindPopup on each click, so it must run
                // before showAtLocation.
                initUnbindPopup();
                unbindPopup.showAtLocation((View) popview.findViewById(R.id.btndialog2), Gravity.CENTER,0,0);

                break;
            case R.id.mBang_back:
              finish();
                break;
        }
    }

    private void initUnbindPopup() {
        popview = LayoutInflater.from(this).inflate(R.layout.dialog_tanchu, null);
        dialogSetn = popview.findViewById(R.id.dialog_setN);
        dialogsetp = popview.findViewById(R.id.dialog_setP);
        //设置属性
        unbindPopup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        //设置背景
        unbindPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置外部点击不消失
        unbindPopup.setOutsideTouchable(false);
        //设置可以触摸
        unbindPopup.setTouchable(true);
        //可以获焦
        unbindPopup.setFocusable(true);
        dialogsetp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming does not close the popup. Only a code-200 reply in showUnbindPhone
                // dismisses it, so on failure it stays open behind the toast.
                unbindPhonepresenter.UnbindPhoneData(Sputils.getInstance().getuserid(),""+System.currentTimeMillis());
            }
        });

        dialogSetn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindPopup.dismiss();
            }
        });
    }


    @Override
    public void showUnbindPhone(UnbindPhone unbindPhonebean) {
        // On code 200 it closes the popup, moves to phone binding and finishes. Any other code
        // shows the server message instead.
        if(unbindPhonebean.getCode()==200){
            Toast.makeText(this,"您已成功解除绑定",Toast.LENGTH_SHORT).show();

            // The next screen starts before this one finishes, and the popup is dismissed before
            // finish so its window closes with the screen.
            startActivity(new Intent(this,BindPhoneActivity.class));
            unbindPopup.dismiss();
            finish();
        }else {
            Toast.makeText(this,unbindPhonebean.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showUnbindPhoneF(FFbean fFbean) {
        Toast.makeText(this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBindPhoneNoData(GetBindPhoneNo getBindPhoneNo) {
        // A count of exactly 1 means there is a number to show, and anything else blanks the
        // field. Digits 4 to 7 are masked: "12345678901" becomes "123" + "****" + "8901" =
        // "123****8901". substring(7, …) needs at least 7 characters, or it throws.
        if (getBindPhoneNo.getCount()==1){
            String maskedPhone=getBindPhoneNo.getData();
            maskedPhone=maskedPhone.substring(0,3)+"****"+maskedPhone.substring(7,maskedPhone.length());
            phone.setText(maskedPhone);
        }else {
            phone.setText("");
        }
    }

    @Override
    public void showBindPhoneNoDataF(FFbean fFbean) {
        Toast.makeText(this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void BindStatusData(BindBindStatus bindBindStatus) {
        // A code other than 200 shows nothing. With code 200, status 1 means bound and any other
        // status means not bound.
        if(bindBindStatus.getCode()==200){
            if (bindBindStatus.getData().getStatus()==1){
                Toast.makeText(this,"已绑定",Toast.LENGTH_SHORT).show();
            }else {

                Toast.makeText(this,"未绑定",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void BindStatusDataF(FFbean fFbean) {
        Toast.makeText(this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();
    }
}
