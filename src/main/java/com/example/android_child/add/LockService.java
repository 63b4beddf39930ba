/*
 * Runs a foreground service that lays a full-screen overlay over other apps and keeps it in step
 * with a lock status fetched from the server. A start intent whose "id" extra has exactly six
 * characters saves the id and code to the "data" preferences and requests emergency contacts. It
 * also schedules an exact alarm that restarts this service, attaches the overlay and starts a
 * handler loop that re-requests the status and refreshes the clock every 5 seconds. Presenter
 * callbacks then switch parts of the overlay: status 0 removes it and stops the service, while 1,
 * 2 and 3 show different sets of views. The unlock button sends an unlock request and a successful
 * reply hides the overlay, while the dial button calls the first emergency contact's number.
 */
package com.example.android_child.add;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android_child.CmainActivity;
import com.example.android_child.R;
import com.example.android_child.adapter.GettimeAdapter;
import com.example.android_child.adapter.LockAdapter;
import com.example.android_child.bean.CemergencyBean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetTimeBean;
import com.example.android_child.bean.Getlockbean;
import com.example.android_child.bean.Lockbean;
import com.example.android_child.bean.Suobean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.Getlockpresenter;
import com.example.android_child.presenter.IGetlockpresenter;
import com.example.android_child.presenter.ISuopresenter;
import com.example.android_child.presenter.Suopresenter;
import com.example.android_child.presenter.getemergency.GetEmergencyPresenter;
import com.example.android_child.view.GetEmergencyView;
import com.example.android_child.view.Getlockview;
import com.example.android_child.view.Suoview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 *     desc   :   锁屏提醒的服务
 * </pre>
 */
public final class LockService extends Service implements Suoview, Getlockview, GetEmergencyView {

    public static final String TAG = "LockService";

    /**
     * Extra key put on the intent the alarm uses to restart this service.
     */
    public static final String TYPE = "TYPE";

    /**
     * Key in the default preferences, written by saveTime and set to -1 when status 0 arrives.
     */
    public static final String TIME = "TIME";

    private WindowManager.LayoutParams mLayoutParams;

    private GettimeAdapter gettimeAdapter;

    private WindowManager mWindowManager;

    private LockAdapter lockAdapter;

    /**
     * True while iconFloatView is attached to the window manager; only the synchronized addView
     * and removeView change it.
     */
    private boolean isAddView;

    private TextView mTop_date, mLock_date, mLock_boda;

    private LinearLayout mLock_jie;

    private RelativeLayout iconFloatView;

    private ISuopresenter suopresenter;

    private String awakenTime;

    private IGetlockpresenter getlockpresenter;

    /**
     * Assigned only in onStartCommand when a six-character id arrives; the unlock button reads the
     * saved id through it.
     */
    private SharedPreferences sharedPreferences;

    private long alarmTime;

    private Notification notification;

    private TextView mService_counts, mService_date_counts, mLock_date_start, mLock_date_end, mService_aa, mService_bb, mSe_text;

    private LinearLayout mService_cc, mService_dd;

    private GetEmergencyPresenter getEmergencyPresenter;

    private TextView mService_ee;

    /**
     * Built with "" plus the extra, so a missing "id" becomes the four-character "null" and fails
     * the six-character check.
     */
    private String userid = "";

    /**
     * Counts the remaining 5 s ticks; the loop re-posts only while it stays above 0, so it runs
     * for at most 999999999 ticks of 5 s each.
     */
    private int countdown = 999999999;

    private ArrayList<Lockbean.DataDTO.PeriodsDTO> arrayList = new ArrayList<>();

    private ArrayList<GetTimeBean.DataDTO> getarray = new ArrayList<>();

    /**
     * 倒计时网络请求
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message 1 drives the loop, and each tick schedules the next one 5 s later
            // before requesting the status.
            if (msg.what == 1) {
                countdown--;
                if (countdown > 0) {
                    Message message = handler.obtainMessage(1);// Message
                    handler.sendMessageDelayed(message, 5000);
                    // Reads the id that onStartCommand saved; this local variable hides the field
                    // of the same name.
                    SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE); //私有数据
                    String userId = sharedPreferences.getString("name", "");
                    String code = sharedPreferences.getString("code", "");
                    suopresenter.loadData("" + userId, "" + System.currentTimeMillis());
                    //创建一个日历引用对象 Calendar
                    long time=System.currentTimeMillis();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(time);
                    long mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                    long mMinuts = mCalendar.get(Calendar.MINUTE);
                    String fen=""+mMinuts;
                    String fen1 ;
                    // Pads single-digit minutes, so 7 becomes "07" while 42 stays "42"; the hour
                    // is not padded, so the clock shows "9:07".
                    if (fen.length()==1){
                        fen1="0"+fen;
                    }else {
                        fen1=fen;
                    }
                    mTop_date.setText(mHour+":"+fen1);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 新建服务
     */
    @Override
    public void onCreate() {
        super.onCreate();
        getEmergencyPresenter = new GetEmergencyPresenter(this);
        getlockpresenter = new Getlockpresenter(this);
        suopresenter = new Suopresenter(this);
        // Inflated without a parent because it is attached later as its own window through the
        // window manager.
        iconFloatView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.floating_icon, null);
        mService_counts = iconFloatView.findViewById(R.id.mService_counts);
        mService_date_counts = iconFloatView.findViewById(R.id.mService_date_counts);
        mLock_date_start = iconFloatView.findViewById(R.id.mLock_date_start);
        mLock_date_end = iconFloatView.findViewById(R.id.mLock_date_end);
        mLock_boda = iconFloatView.findViewById(R.id.mLock_boda);
        mLock_jie = iconFloatView.findViewById(R.id.mLock_jie);
        mService_aa = iconFloatView.findViewById(R.id.mService_aa);
        mService_bb = iconFloatView.findViewById(R.id.mService_bb);
        mService_cc = iconFloatView.findViewById(R.id.mService_cc);
        mService_dd = iconFloatView.findViewById(R.id.mService_dd);
        mService_ee = iconFloatView.findViewById(R.id.mService_ee);
        mLock_jie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the field set in onStartCommand, not the local variable declared further
                // down in onCreate.
                String userId = sharedPreferences.getString("name", "");
                getlockpresenter.lockDataLoad("" + userId, "" + System.currentTimeMillis());
            }
        });
        mLock_boda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_DIAL);
                // The number comes from Sputils, which getEmergency fills with the first contact's
                // phone.
                intent.setData(Uri.parse("tel:" + Sputils.getInstance().getphone()));//设置拨打的电话号
                startActivity(intent);
                // Takes the overlay down so the dialer can be seen; the 5 s status updates never
                // call addView, so it stays off until startAlarmTask runs again.
                removeView();
            }
        });
        mTop_date = iconFloatView.findViewById(R.id.mTop_date);    //上部时间文字
        mLock_date = iconFloatView.findViewById(R.id.mLock_date);    //时间和详细时间文字
        //日期格式化格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        // Formats with the same yyyy-MM-dd pattern that getWeek parses, so the weekday lookup gets
        // a string it can read.
        String str = formatter.format(curDate);
        //设置日期时间文字
        String week = getWeek(str);
        // Set once when the service is created; the handler loop refreshes only the clock text,
        // not this date.
        mLock_date.setText(str+"  "+week);
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE); //私有数据
        String userId = sharedPreferences.getString("name", "");
        String code = sharedPreferences.getString("code", "");
        //创建一个日历引用对象 Calendar
        long time=System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        long mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        long mMinuts = mCalendar.get(Calendar.MINUTE);
        String fen=""+mMinuts;
        String fen1 ;
        if (fen.length()==1){
            fen1="0"+fen;
        }else {
            fen1=fen;
        }
        mTop_date.setText(mHour+":"+fen1);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A LayoutParams made with the no-argument constructor defaults to MATCH_PARENT width and
        // height, which makes the overlay cover the whole screen.
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Each assignment overwrites the one before, so the window is added as
        // TYPE_APPLICATION_OVERLAY, which Android accepts only when the app may draw over other
        // apps.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //模拟锁屏布局
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // The default onStartCommand returns START_STICKY, so the system can restart the service
        // with a null intent; such a start returns here, before startForeground.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            userid = "" + intent.getStringExtra("id");
            String code = intent.getStringExtra("code");
            // An id such as "123456" passes. The alarm's restart intent carries only TYPE, so it
            // fails this check and loads nothing.
            if (userid.length() == 6) {
                //网络请求：获取紧急联系人
                getEmergencyPresenter.getEmergencyContacts(Sputils.getInstance().getuserid(), "" + System.currentTimeMillis());
                //保存当前的id到私有数据中
                sharedPreferences = getSharedPreferences("data", MODE_PRIVATE); //私有数据
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("name", "" + userid);
                editor.putString("code", "" + code);
                // commit writes synchronously, so the handler tick and the unlock button read the
                // new id at once.
                editor.commit();
                // Besides setting the alarm, this attaches the overlay, because startAlarmTask
                // ends with addView.
                startAlarmTask();
                suopresenter.loadData(userid, "" + System.currentTimeMillis());
                //倒计时定时器
                Message message = handler.obtainMessage(1);// Message
                // The first status refresh after this initial request comes 5 s later.
                handler.sendMessageDelayed(message, 5000);
            }
        }
        /*设置通知栏参数*/
        // Android 8+ shows a foreground notification only on a channel.
        NotificationChannel channel = new NotificationChannel(TAG, "锁屏提醒", NotificationManager.IMPORTANCE_DEFAULT);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        // The builder uses the same id, TAG, as the channel created just above, so the
        // notification is posted on that channel.
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), TAG); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, CmainActivity.class); //点击后跳转的界面，可以设置跳转数据
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) //设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)) // 设置下拉列表中的图标(大图标)
                .setContentTitle("下拉列表中的Title") // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentText("要显示的内容") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Runs as a foreground service so the system does not stop it in the background.
        startForeground(1, notification);
        // Returns the default START_STICKY result, which lets the system restart the service after
        // killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务销毁方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the 5 s poll chain; a new start with an id begins it again.
        handler.removeMessages(1);
        Log.d(TAG, "onDestroy: ");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 添加布局渲染
     */
    private synchronized void addView() {
        // The flag stops a second addView of the same view, which WindowManager rejects with an
        // exception; a view hidden by a forced unlock is shown again.
        iconFloatView.setVisibility(View.VISIBLE);
        if (!isAddView) {
            mWindowManager.addView(iconFloatView, mLayoutParams);
            isAddView = true;
        }
    }

    /**
     * 移除布局
     */
    private synchronized void removeView() {
        // The check keeps removeView from being called on a view that is not attached, for example
        // a dial tap followed by status 0.
        if (isAddView) {
            mWindowManager.removeView(iconFloatView);
            isAddView = false;
        }
    }

    /**
     * 保存时间方法
     *
     * @param time
     */
    private void saveTime(Long time) {
        // Writes only when the IS_CHECKED_BOOT flag is set in the default preferences, which are a
        // different store from the "data" file used for the id.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IS_CHECKED_BOOT", false)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putLong(TIME, time);
            editor.apply();
        }
    }

    /**
     * 格式化时间方法
     *
     * @param time
     */
    private void formatTime(Long time) {
        // Keeps the formatted time in awakenTime rather than returning it.
        SimpleDateFormat format = new SimpleDateFormat("MM 月 dd 号 HH : mm : ss");
        Date date = new Date(time);
        awakenTime = format.format(date);
    }

    //定时器服务唤醒
    private void startAlarmTask() {
        Intent intent = new Intent(this, LockService.class);
        intent.putExtra(LockService.TYPE, "LockService");
        // The same request code and intent give back the same PendingIntent, so each new setExact
        // replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP treats the trigger as wall-clock milliseconds and wakes the device when it
        // fires.
        manager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        addView();

    }

    @Override
    public void showDatasuot(Suobean suobean) {
        // Status 0 removes the overlay, stores -1 under TIME and stops the service; onDestroy then
        // cancels the 5 s loop.
        if (suobean.getData().getStatus() == 0) {
            removeView();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putLong(LockService.TIME, -1);
            editor.apply();
            stopSelf();
        } else if (suobean.getData().getStatus() == 2) {
            // With status 2, the dial button is the only action left visible, and the period and
            // count sections are hidden.
            mLock_jie.setVisibility(View.GONE);
            mService_cc.setVisibility(View.GONE);
            mService_dd.setVisibility(View.GONE);
            mService_ee.setVisibility(View.GONE);
            mLock_boda.setVisibility(View.VISIBLE);
        } else if (suobean.getData().getStatus() == 3) {
            // With status 3, the lock period and mService_ee are shown along with the unlock
            // button, and the count section is hidden.
            mService_cc.setVisibility(View.VISIBLE);
            mLock_date_start.setText("" + suobean.getData().getBegin());
            mLock_date_end.setText("" + suobean.getData().getEnd());
            mService_dd.setVisibility(View.GONE);
            mService_ee.setVisibility(View.VISIBLE);
            mLock_jie.setVisibility(View.VISIBLE);
        } else if (suobean.getData().getStatus() == 1) {
            mService_cc.setVisibility(View.VISIBLE);
            mLock_date_start.setText("" + suobean.getData().getBegin());
            mLock_date_end.setText("" + suobean.getData().getEnd());
            mService_dd.setVisibility(View.VISIBLE);
            // If no forced unlocks remain, the count shows 0 and dial replaces unlock. Otherwise,
            // for example with 2 left, it shows "2" with the cooldown from getForceUnlockCD and
            // keeps unlock visible.
            if (suobean.getData().getRemainForceUnlockCnt() == 0) {
                mService_counts.setText("" + suobean.getData().getRemainForceUnlockCnt());
                mService_aa.setVisibility(View.GONE);
                mService_date_counts.setVisibility(View.GONE);
                mService_bb.setVisibility(View.GONE);
                mLock_jie.setVisibility(View.GONE);
                mLock_boda.setVisibility(View.VISIBLE);
            } else {
                mService_counts.setText("" + suobean.getData().getRemainForceUnlockCnt());
                mService_date_counts.setText("" + suobean.getData().getForceUnlockCD());
                mService_aa.setVisibility(View.VISIBLE);
                mService_date_counts.setVisibility(View.VISIBLE);
                mService_bb.setVisibility(View.VISIBLE);
                mLock_jie.setVisibility(View.VISIBLE);
                mLock_boda.setVisibility(View.GONE);
            }
            mService_ee.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataffff(FFbean fFbean) {
    }
    //底部解锁按钮
    @Override
    public void getlockData(Getlockbean getlockbean) {
        // Hides the overlay but leaves it attached, so isAddView stays true; the next addView shows
        // it again.
        iconFloatView.setVisibility(View.GONE);
    }
    //显示底部解锁失败
    @Override
    public void getlockDataF(FFbean fFbean) {
        // On a failed unlock the server's message is shown and the overlay stays as it was.
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses a yyyy-MM-dd string and returns the Chinese weekday name; if parsing fails, the
     * calendar keeps the current time, so today's weekday is returned.
     */
    public static String getWeek(String date) {

        String Week = "";
        /**
         * String转Date
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        /**
         * dayOfWeek 中存的就是星期几了，其范围 1~7
         * 1=星期日 7=星期六，其他类推
         */

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK is always one of the seven constants, so exactly one branch adds text; for
        // example 1, which is SUNDAY, gives 星期日.
        if (dayOfWeek == Calendar.SUNDAY) {
            Week += "星期日";
        }
        if (dayOfWeek == Calendar.MONDAY) {
            Week += "星期一";
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            Week += "星期二";
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            Week += "星期三";
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            Week += "星期四";
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            Week += "星期五";
        }
        if (dayOfWeek == Calendar.SATURDAY) {
            Week += "星期六";
        }
        return Week;

    }

    @Override
    public void getEmergency(CemergencyBean cemergencyBean) {
        // Keeps only the first contact's phone for the dial button; an empty list leaves the
        // previously stored number in place.
        if (cemergencyBean.getData().size()>0){
            Sputils.getInstance().setphone(""+cemergencyBean.getData().get(0).getPhone());
        }
    }

    @Override
    public void getEmergencyF(FFbean fFbean) {

    }
}
