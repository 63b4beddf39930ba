/*
 * Shows the stored user id as text and as an 800×800 QR code, then polls the server about its
 * binding every five seconds until a bind is reported. A daemon Timer fires a TimerTask on its own
 * thread, and the task only posts a message. The Handler, created with the activity on the main
 * thread, makes the presenter request there, and the presenter answers through showData. Status 1
 * stops the timer and opens the main screen. A stored flag decides whether a switch-account row or
 * an exit link is shown; both cancel polling, clear stored values and reopen one-key login.
 */
package com.example.android_child.activity.Binding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.CmainActivity;
import com.example.android_child.R;
import com.example.android_child.activity.start.OneKeyLoginActivity;
import com.example.android_child.bean.Bindbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.Sputils;
import com.example.android_child.model.config.Constant;
import com.example.android_child.presenter.bind.Bindpresenter;
import com.example.android_child.presenter.bind.IBindpresenter;
import com.example.android_child.utils.ZXingUtils;
import com.example.android_child.view.Bindview;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

public class CbindingActivity extends AppCompatActivity implements Bindview, View.OnClickListener {

    private ImageView qrImageView;
    private TextView mCbUserid;
    private IBindpresenter bindpresenter;
    private ImageView mLockBack;
    private LinearLayout mLoginShe;

    private LinearLayout BindQie;
    private TextView mPreExit;
    private View exitView;
    private TextView mExitQ;
    private TextView mExitS;
    private PopupWindow exitPopup =new PopupWindow();
    private LinearLayout mLoginWei;
    private ImmersionBar immersionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbinding);

        initView();
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();


        bindpresenter =new Bindpresenter(this);

        mCbUserid.setText("用户ID："+Sputils.getInstance().getuserid());

        //生成二维码
        Bitmap qrImage = ZXingUtils.createQRImage(Sputils.getInstance().getuserid(),800,800);
        //显示到一个ImageView上面
        qrImageView.setImageBitmap(qrImage);

        // Delay 0 makes the first check run at once, and later checks follow every 5000 ms, e.g.
        // at 0, 5 and 10 s after creation. A cancelled Timer cannot be scheduled again, so polling
        // never restarts in this instance.
        timer.schedule(task,0,5000);
        // The check is a substring match, so any stored value containing "1" hides the switch row
        // and shows the exit link; every other value does the reverse.
        if (Sputils.getInstance().getbiaoshi().contains("1")){
            BindQie.setVisibility(View.GONE);
            mPreExit.setVisibility(View.VISIBLE);
        }else {
            BindQie.setVisibility(View.VISIBLE);
            mPreExit.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling ends with the screen, so a destroyed one sends no more requests.
        timer.cancel();
    }

    //Handler主要接收子线程发送的数据
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what 1, the value the timer task posts, trigger a request. The
            // request carries the user id and the current time in milliseconds as a string.
            if(msg.what==1){
                bindpresenter.loadData(Sputils.getInstance().getuserid(),""+System.currentTimeMillis());
            }
        }
    };
    /**
     * Field initializers run when the activity is constructed, before onCreate, so timer and task
     * already exist when onCreate schedules them. The true argument makes the timer thread a
     * daemon.
     */
    private Timer timer =new Timer(true);
    private TimerTask task =new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    private void initView() {
        qrImageView = findViewById(R.id.a);
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mCbUserid = findViewById(R.id.mCb_userid);
        mLockBack = findViewById(R.id.mLock_Back);

        BindQie = findViewById(R.id.Bind_qie);
        BindQie.setOnClickListener(this);
        mLoginWei = findViewById(R.id.mLogin_wei);
        mPreExit = findViewById(R.id.mPre_exit);
        mPreExit.setOnClickListener(this);
    }

    @Override
    public void showData(Bindbean bindbean) {
        // Any status other than 1 leaves the timer running, so the next tick asks again; e.g.
        // status 0 at 5 s leads to another request at 10 s. Cancelling before CmainActivity starts
        // stops further ticks.
        if (bindbean.getData().getStatus()==1){
            //关闭定时器等待
            timer.cancel();

            Intent intent = new Intent(this, CmainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showDataf(FFbean fFbean) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Bind_qie:
                // Polling stops before stored values are cleared, so later ticks send no request
                // with them.
                timer.cancel();
                Sputils.getInstance().clear();
                Intent intent = new Intent(this, OneKeyLoginActivity.class);
                //将枚举值转换成数组
                Constant.UI_TYPE[] uiTypes = Constant.UI_TYPE.values();
                // Passes the fifth UI_TYPE constant, in declaration order, as the login screen's
                // theme extra; the exit popup passes the same one.
                intent.putExtra("theme", uiTypes[4]);
                startActivity(intent);
                finish();
                break;
            case R.id.mPre_exit:
                // initExitPopup rebuilds exitView and exitPopup on every click, so it must run
                // before showAtLocation.
                initExitPopup();
                exitPopup.showAtLocation((View) exitView.findViewById(R.id.mExit_q), Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void initExitPopup() {
        exitView = LayoutInflater.from(this).inflate(R.layout.exit_item2, null);
        mExitQ = exitView.findViewById(R.id.mExit_q);
        mExitS = exitView.findViewById(R.id.mExit_s);

        //设置属性
        exitPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);

        //设置背景
        exitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置外部点击不消失
        exitPopup.setOutsideTouchable(false);
        //设置可触摸
        exitPopup.setTouchable(true);


        mExitQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPopup.dismiss();
            }
        });

        mExitS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                Sputils.getInstance().clear();
                Intent intent1 = new Intent(CbindingActivity.this, OneKeyLoginActivity.class);
                intent1.putExtra("theme", Constant.UI_TYPE.values()[4]);
                startActivity(intent1);
                finish();
                exitPopup.dismiss();
            }
        });
    }
    //注意：当在此类按返回键退出的话，会导致一直轮询请求数据，因此在返回数据之后执行cancel()退出
        //按两次时 结束App
    private long firstTime=0;

    /**
     * 监听按下手机返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled. Example: a press at t = 10000 ms shows the toast
        // and stores 10000; a press at 11500 ms comes 1500 ms later, so the home screen is brought
        // up. The activity is not finished, so its timer keeps polling in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if ((secondTime - firstTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(CbindingActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {//两次按键小于2秒时，退出应用
                //常用启动桌面代码
                Intent home = new Intent(Intent.ACTION_MAIN);
                // 返回到主桌面
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);

            }
            // Returning true consumes the back key, so the default finish never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
