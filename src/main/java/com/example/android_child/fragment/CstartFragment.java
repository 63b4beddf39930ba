/*
 * Runs the child's home screen: onCreateView inflates the layout, wires the time and lock lists to
 * their adapters, creates one presenter per request type with this fragment as its view, then
 * loads the banner once. Each onResume asks again for today's tasks, time periods, lock periods
 * and unread count, so returning from another screen refreshes them. Replies come back through the
 * view interfaces this class implements: success callbacks refill the shared lists in place and
 * notify their adapters, and the non-empty failure callbacks toast the reply's msg. Taps open
 * other screens, send a safety report or give up the remaining time.
 */
package com.example.android_child.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.android_child.CmainActivity;
import com.example.android_child.R;
import com.example.android_child.activity.OnebyoneActivity;
import com.example.android_child.activity.start.CemergencyActivity;
import com.example.android_child.activity.start.CmessageActivity;
import com.example.android_child.activity.zxing.CheBoxActivity;
import com.example.android_child.adapter.GettimeAdapter;
import com.example.android_child.adapter.LockAdapter;
import com.example.android_child.adapter.StartAdapter;
import com.example.android_child.bean.AbandonTimeBean;
import com.example.android_child.bean.Bannerbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetChildTasks;
import com.example.android_child.bean.GetTimeBean;
import com.example.android_child.bean.Lockbean;
import com.example.android_child.bean.ReceiverBean;
import com.example.android_child.bean.SendSafebean;
import com.example.android_child.bean.Weibean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.Lockpresenter;
import com.example.android_child.presenter.TwoChild.GetTimePresenter;
import com.example.android_child.presenter.TwoChild.AbandonTimePresenter;
import com.example.android_child.presenter.TwoChild.GetChildTaskPresenter;
import com.example.android_child.presenter.TwoChild.ReceiverPresenter;
import com.example.android_child.presenter.banner.Bannerpresenter;
import com.example.android_child.presenter.message.Weipresenter;
import com.example.android_child.presenter.sendsafe.Sendsafepresenter;
import com.example.android_child.view.AbandonTimeView;
import com.example.android_child.view.Bannerview;
import com.example.android_child.view.GetChildTaskView;
import com.example.android_child.view.GetTimeView;
import com.example.android_child.view.Lockview;
import com.example.android_child.view.ReceiverView;
import com.example.android_child.view.SendSafeview;
import com.example.android_child.view.Weiview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页：banner、今日任务、今日时间段、今日锁屏时段、未读消息、紧急联系人、报平安、放弃剩余时间。
 */
public class CstartFragment extends Fragment implements View.OnClickListener, Bannerview, GetChildTaskView, ReceiverView,
        GetTimeView, Lockview, Weiview, SendSafeview, AbandonTimeView {

    private View view;
    private ImageView mHomeBanner;
    private LinearLayout mHomeTask;
    private RecyclerView mHomeTaskRecy;
    private RecyclerView mHomeTimeRecy;
    private RecyclerView mHomeLockRecy;
    private LinearLayout mHomeMessage;
    private TextView mHomeCount;
    private LinearLayout mHomeEmergency;
    private TextView mHomeSafe;
    private TextView mHomeAbandon;
    /**
     * Filled from the tasks reply; the item click listeners index into it by adapter position, so
     * its order must match what the adapter shows.
     */
    private ArrayList<GetChildTasks.DataDTO> taskList = new ArrayList<>();
    /**
     * The same list object handed to gettimeAdapter in initView; replies refill it in place with
     * clear and addAll rather than replacing it.
     */
    private ArrayList<GetTimeBean.DataDTO> timeList = new ArrayList<>();
    /**
     * Like timeList, refilled in place and then announced to lockAdapter.
     */
    private ArrayList<Lockbean.DataDTO.PeriodsDTO> lockList = new ArrayList<>();
    /**
     * Created lazily on the first non-empty tasks reply, so it is null until then and the task
     * list has no adapter before that.
     */
    private StartAdapter startAdapter;
    private GettimeAdapter gettimeAdapter;
    private LockAdapter lockAdapter;
    /**
     * Each presenter is created once in onCreateView with this fragment as its callback target;
     * onResume relies on that having run first, which the fragment lifecycle ensures.
     */
    private Bannerpresenter bannerpresenter;
    private GetChildTaskPresenter getChildTaskPresenter;
    private ReceiverPresenter receiverPresenter;
    private GetTimePresenter getTimePresenter;
    private Lockpresenter lockpresenter;
    private Weipresenter weipresenter;
    private Sendsafepresenter sendsafepresenter;
    private AbandonTimePresenter abandonTimePresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_cstart, container, false);
        // Must run before any request starts, since the reply callbacks write into the views and
        // adapters it sets up.
        initView();
        bannerpresenter = new Bannerpresenter(this);
        getChildTaskPresenter = new GetChildTaskPresenter(this);
        receiverPresenter = new ReceiverPresenter(this);
        getTimePresenter = new GetTimePresenter(this);
        lockpresenter = new Lockpresenter(this);
        weipresenter = new Weipresenter(this);
        sendsafepresenter = new Sendsafepresenter(this);
        abandonTimePresenter = new AbandonTimePresenter(this);
        // Fetched once per view creation, not on each resume; the second argument, like every
        // timestamp on this screen, is the current time in milliseconds as a decimal string.
        bannerpresenter.loadData("1", System.currentTimeMillis() + "");
        return view;
    }

    private void initView() {
        mHomeBanner = view.findViewById(R.id.mHome_banner);
        mHomeTask = view.findViewById(R.id.mHome_task);
        mHomeTaskRecy = view.findViewById(R.id.mHome_task_recy);
        // Both lists use a vertical LinearLayoutManager; the task list gets its adapter only
        // later, in GetChildTaskData.
        mHomeTaskRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeTimeRecy = view.findViewById(R.id.mHome_time_recy);
        mHomeTimeRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        gettimeAdapter = new GettimeAdapter(timeList, getContext());
        mHomeTimeRecy.setAdapter(gettimeAdapter);
        mHomeLockRecy = view.findViewById(R.id.mHome_lock_recy);
        mHomeLockRecy.setLayoutManager(new LinearLayoutManager(getContext()));
        lockAdapter = new LockAdapter(getContext(), lockList);
        mHomeLockRecy.setAdapter(lockAdapter);
        mHomeMessage = view.findViewById(R.id.mHome_message);
        // The four tappable views share this fragment as listener and are told apart by id in
        // onClick.
        mHomeMessage.setOnClickListener(this);
        mHomeCount = view.findViewById(R.id.mHome_count);
        mHomeEmergency = view.findViewById(R.id.mHome_emergency);
        mHomeEmergency.setOnClickListener(this);
        mHomeSafe = view.findViewById(R.id.mHome_safe);
        mHomeSafe.setOnClickListener(this);
        mHomeAbandon = view.findViewById(R.id.mHome_abandon);
        mHomeAbandon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that changes made elsewhere appear when the user returns to
        // this screen.
        loadTask();
        // Each request carries the user id exactly as Sputils returns it, plus the current time in
        // milliseconds.
        getTimePresenter.showGetTimeData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
        lockpresenter.loadData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
        weipresenter.loadData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    private void loadTask() {
        // Today's date in the device's default time zone, written as four-digit year, month and
        // day joined by dashes, so tasks are asked for the local day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getChildTaskPresenter.loadGetChildTaskData(Sputils.getInstance().getuserid(), today, System.currentTimeMillis() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHome_message:
                startActivity(new Intent(getContext(), CmessageActivity.class));
                break;
            case R.id.mHome_emergency:
                startActivity(new Intent(getContext(), CemergencyActivity.class));
                break;
            case R.id.mHome_safe:
                // A null location stops the report here with a toast; otherwise latitude and
                // longitude are sent as decimal strings with the fixed message 平安.
                Location location = CmainActivity.lastLocation(getContext());
                if (location == null) {
                    Toast.makeText(getContext(), "暂无定位信息", Toast.LENGTH_SHORT).show();
                } else {
                    sendsafepresenter.sendsafe(Sputils.getInstance().getuserid(), "" + location.getLatitude(), "" + location.getLongitude(), "平安", System.currentTimeMillis() + "");
                }
                break;
            case R.id.mHome_abandon:
                // On success loadAbandonTimeData fetches the time periods again.
                abandonTimePresenter.showAbandonTimeData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
                break;
        }
    }

    @Override
    public void showDatabanner(Bannerbean javabean) {
        // Only the first banner image is shown; a null or empty list leaves the ImageView as it
        // was.
        if (javabean.getData() != null && javabean.getData().size() > 0) {
            Glide.with(this).load(javabean.getData().get(0).getImage()).into(mHomeBanner);
        }
    }

    @Override
    public void showDatafbanner(FFbean javabean) {
        Toast.makeText(getContext(), "" + javabean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Left empty, like showDatadatef below, so these replies change nothing on this screen.
     */
    @Override
    public void showDatadate(FFbean javabean) {

    }

    @Override
    public void showDatadatef(FFbean javabean) {

    }

    @Override
    public void GetChildTaskData(GetChildTasks getChildTasks) {
        // clear then addAll keeps the list object that the adapter and the click listeners read,
        // so their positions point into the new reply.
        taskList.clear();
        taskList.addAll(getChildTasks.getData());
        // StartAdapter 最多显示一行，列表为空时隐藏卡片
        if (taskList.isEmpty()) {
            mHomeTask.setVisibility(View.GONE);
            return;
        }
        mHomeTask.setVisibility(View.VISIBLE);
        // The adapter and its three listeners are set up only on the first non-empty reply; later
        // replies reuse it and just notify it of the new contents.
        if (startAdapter == null) {
            startAdapter = new StartAdapter(getContext(), taskList);
            startAdapter.setDetails(new StartAdapter.Details() {
                @Override
                public void Details(View view, int position) {
                    startActivity(new Intent(getContext(), OnebyoneActivity.class));
                }
            });
            startAdapter.setOnItemImage(new StartAdapter.OnItemImage() {
                @Override
                public void OnItemImage(View view, int position) {
                    Intent intent = new Intent(getContext(), CheBoxActivity.class);
                    // The listeners read taskList at tap time, so they see the task from the
                    // latest reply at that position.
                    intent.putExtra("id", taskList.get(position).getId());
                    startActivity(intent);
                }
            });
            startAdapter.setOnItemLin(new StartAdapter.OnItemLin() {
                @Override
                public void OnItemLin(View view, int position) {
                    // Claims the task's reward with its id and task type; on success
                    // loadReceiverData reloads the task list.
                    receiverPresenter.showReceiverData(taskList.get(position).getId(), taskList.get(position).getTaskType(), System.currentTimeMillis() + "");
                }
            });
            mHomeTaskRecy.setAdapter(startAdapter);
        } else {
            startAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void GetChildTaskDataF(FFbean fFbean) {
        Toast.makeText(getContext(), "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadReceiverData(ReceiverBean receiverBean) {
        Toast.makeText(getContext(), "领取成功", Toast.LENGTH_SHORT).show();
        // Reloading after a claim lets the task rows show their new state from the server.
        loadTask();
    }

    @Override
    public void loadReceiverDataF(FFbean fFbean) {
        Toast.makeText(getContext(), "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadGetTimeData(GetTimeBean getTimeBean) {
        timeList.clear();
        // The whole list is replaced by the reply's entries; an empty reply empties the shown
        // list.
        timeList.addAll(getTimeBean.getData());
        gettimeAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadGetTimeDataF(FFbean fFbean) {
        Toast.makeText(getContext(), "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showData(Lockbean shouyebean) {
        lockList.clear();
        // Replaces the shown lock periods with the reply's data.periods.
        lockList.addAll(shouyebean.getData().getPeriods());
        lockAdapter.notifyDataSetChanged();
    }

    // Lockview 和 Weiview 共用的失败回调
    @Override
    public void showDataf(FFbean ffbean) {
        Toast.makeText(getContext(), "" + ffbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadData(Weibean bean) {
        // Prefixing "" turns the int into text; passing the int itself to setText would make it be
        // taken as a string resource id.
        mHomeCount.setText("" + bean.getData());
    }

    @Override
    public void SendSafeData(SendSafebean SendSafeBean) {
        Toast.makeText(getContext(), "已报平安", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void SendSafeDataF(FFbean FFbean) {
        Toast.makeText(getContext(), "" + FFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadAbandonTimeData(AbandonTimeBean AbandonTimeBean) {
        // After giving up the remaining time only the time periods are reloaded; the task list,
        // lock periods and unread count wait for the next resume.
        getTimePresenter.showGetTimeData(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    @Override
    public void loadAbandonTimeDataF(FFbean FFbean) {
        Toast.makeText(getContext(), "" + FFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
