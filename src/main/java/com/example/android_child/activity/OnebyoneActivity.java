/*
 * Lists the child's tasks for one day and lets the child claim each task's reward. Task lists are
 * requested through IGetChildTaskPresenter with the user id and a "yyyy-MM-dd" day. That day is
 * today on create and on every resume, or the day picked in the date dialog, and the shown field
 * records it. GetChildTaskData refills arrayList and builds a new adapter. Its item clicks either
 * send a claim through IReceiverPresenter or explain why not, and its image clicks open
 * CheBoxActivity for that task. A successful claim reloads the same day.
 */
package com.example.android_child.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.activity.zxing.CheBoxActivity;
import com.example.android_child.adapter.OneByAdapter;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetChildTasks;
import com.example.android_child.bean.ReceiverBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.GetChildTaskPresenter;
import com.example.android_child.presenter.TwoChild.IGetChildTaskPresenter;
import com.example.android_child.presenter.TwoChild.IReceiverPresenter;
import com.example.android_child.presenter.TwoChild.ReceiverPresenter;
import com.example.android_child.view.GetChildTaskView;
import com.example.android_child.view.ReceiverView;
import com.gyf.barlibrary.ImmersionBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OnebyoneActivity extends AppCompatActivity implements View.OnClickListener, GetChildTaskView, ReceiverView {

    private ImmersionBar immersionBar;
    private ImageButton mOneBack;
    private RecyclerView mOneRecy;
    private LinearLayout mOneZanwu;
    private IGetChildTaskPresenter getChildTaskPresenter;
    private IReceiverPresenter receiverPresenter;
    private OneByAdapter oneByAdapter;
    private ImageButton oneByoneAdd;
    private String id = "";
    /** The "yyyy-MM-dd" day the list was last asked for; a claim reloads this day. */
    private String shown = "";

    /**
     * Backing list shared with the adapter and read by position in the click listeners. Each load
     * clears and refills it in place rather than replacing it.
     */
    private ArrayList<GetChildTasks.DataDTO> arrayList = new ArrayList<>();

    DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Read only when the activity is built, so the date dialog always opens on that day, not on
     * the day last picked.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onebyone);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        getChildTaskPresenter = new GetChildTaskPresenter(this);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // This request does not set shown. onResume, which follows onCreate, sends the same
        // request for today and does set it.
        getChildTaskPresenter.loadGetChildTaskData(Sputils.getInstance().getuserid(), simpleDateFormat.format(date), System.currentTimeMillis() + "");
        receiverPresenter = new ReceiverPresenter(this);
        id = getIntent().getStringExtra("id");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onResume() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // Resets the viewed day to today on every return to this screen, for example after
        // CheBoxActivity closes, even if another day was picked before.
        shown = simpleDateFormat.format(date);
        getChildTaskPresenter.loadGetChildTaskData(Sputils.getInstance().getuserid(), shown, System.currentTimeMillis() + "");
        super.onResume();
    }


    private void initView() {
        mOneBack = findViewById(R.id.mOne_back);
        mOneBack.setOnClickListener(this);
        mOneRecy = findViewById(R.id.mOne_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mOneRecy.setLayoutManager(linearLayoutManager);


        mOneZanwu = findViewById(R.id.mOne_zanwu);
        oneByoneAdd = findViewById(R.id.oneByone_add);
        oneByoneAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mOne_back:
                this.finish();
                break;
            case R.id.oneByone_add:
                showDatePickerDialog(this, 4, calendar);
                break;
        }
    }

    public void showDatePickerDialog(Activity activity, int themeResId, final Calendar calendar) {
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1. One-digit parts get a leading zero so the
                // day matches the "yyyy-MM-dd" form used in onResume: monthOfYear 2 gives "03" and
                // dayOfMonth 7 gives "07".
                String times = year + "";
                String month = (monthOfYear + 1) + "";
                String day = dayOfMonth + "";
                if (month.length() <= 1) {
                    month = "0" + (monthOfYear + 1);
                }
                if (day.length() <= 1) {
                    day = "0" + dayOfMonth;
                }
                // shown is set before the request, so a later claim reloads the picked day rather
                // than today.
                shown = times + "-" + month + "-" + day;
                getChildTaskPresenter.loadGetChildTaskData(Sputils.getInstance().getuserid(), shown, System.currentTimeMillis() + "");
            }
        }
        // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    @Override
    public void GetChildTaskData(GetChildTasks getChildTasks) {
        // Clearing first means a reply with no tasks shows the placeholder instead of the previous
        // day's tasks.
        arrayList.clear();
        arrayList.addAll(getChildTasks.getData());
        if (arrayList.size() > 0) {
            mOneZanwu.setVisibility(View.GONE);
            mOneRecy.setVisibility(View.VISIBLE);
            // A new adapter is built on each load, so both click listeners below must be set again
            // each time.
            oneByAdapter = new OneByAdapter(this, arrayList);
            mOneRecy.setAdapter(oneByAdapter);
            oneByAdapter.notifyDataSetChanged();
            oneByAdapter.setOnItemLin(new OneByAdapter.OnItemLin() {
                @Override
                public void OnItemLin(View view, int position) {
                    // Branches on rewardStatus: 0 may show a hint for task status 0 or 3 and then
                    // sends a claim request, 1 shows the already-claimed toast, and any other
                    // value shows the expired toast. The claim's answer arrives in
                    // loadReceiverData or loadReceiverDataF.
                    if (arrayList.get(position).getRewardStatus() == 0) {
                        if (arrayList.get(position).getStatus() == 0) {
                            Toast.makeText(OnebyoneActivity.this, "完成任务之后才能领取呦", Toast.LENGTH_SHORT).show();
                        } else if (arrayList.get(position).getStatus() == 3) {
                            Toast.makeText(OnebyoneActivity.this, "审核成功才能领取哦", Toast.LENGTH_SHORT).show();
                        }
                        receiverPresenter.showReceiverData(arrayList.get(position).getId(), arrayList.get(position).getTaskType(), System.currentTimeMillis() + "");
                    } else if (arrayList.get(position).getRewardStatus() == 1) {
                        Toast.makeText(OnebyoneActivity.this, "奖励已领取", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OnebyoneActivity.this, "奖励已过期", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            oneByAdapter.setOnItemImage(new OneByAdapter.OnItemImage() {
                @Override
                public void OnItemImage(View view, int position) {
                    Intent intent = new Intent(OnebyoneActivity.this, CheBoxActivity.class);
                    // Passes the task id as the "id" extra. position indexes arrayList, which is
                    // the same list the adapter shows.
                    intent.putExtra("id", arrayList.get(position).getId());
                    startActivity(intent);
                }
            });
        } else {
            // With an empty list the placeholder is shown and the list hidden. The adapter from an
            // earlier load stays attached but out of sight.
            mOneZanwu.setVisibility(View.VISIBLE);
            mOneRecy.setVisibility(View.GONE);
        }

    }

    @Override
    public void GetChildTaskDataF(FFbean fFbean) {
        Toast.makeText(OnebyoneActivity.this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadReceiverDataF(FFbean fFbean) {

    }

    @Override
    public void loadReceiverData(ReceiverBean receiverBean) {
        // After a claim the list reloads for the day being viewed, so the item's new reward status
        // shows.
        Toast.makeText(OnebyoneActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
        getChildTaskPresenter.loadGetChildTaskData(Sputils.getInstance().getuserid(), shown, System.currentTimeMillis() + "");
    }
}
