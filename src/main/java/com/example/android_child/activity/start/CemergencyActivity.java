/*
 * Shows the user's emergency contacts and lets the user delete one, open the add screen, or dial
 * the selected number. GetEmergencyPresenter loads the contacts into data, and each reply rebuilds
 * the adapter and sets phone to the first contact. Tapping a row moves phone to that row, and the
 * call button dials it. Deleting goes through Deletechildpresenter, and its success reply reloads
 * the list.
 */
package com.example.android_child.activity.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.adapter.delete.RecyclerViewAdapter;
import com.example.android_child.bean.CemergencyBean;
import com.example.android_child.bean.Deletechild;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.delete.Deletechildpresenter;
import com.example.android_child.presenter.getemergency.GetEmergencyPresenter;
import com.example.android_child.view.Addeletechildview;
import com.example.android_child.view.GetEmergencyView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class CemergencyActivity extends AppCompatActivity implements View.OnClickListener, GetEmergencyView, Addeletechildview {
    private ImmersionBar immersionBar;
    private ImageButton mWithBack;
    private LinearLayout emergencyAdd;
    private TextView btnEmergency;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private Deletechildpresenter deletechildpresenter;
    /**
     * Holds the contacts from the latest reply. The same list object is handed to each new adapter
     * and read by the row and delete listeners by position.
     */
    private ArrayList<CemergencyBean.DataDTO> data = new ArrayList<>();
    private GetEmergencyPresenter getEmergencyPresenter;
    /**
     * Number the call button dials. It is the first contact after each load, the tapped row after
     * a click, and empty after a call or when the list is empty.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cemergency);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initView();
        getEmergencyPresenter = new GetEmergencyPresenter(this);
        deletechildpresenter = new Deletechildpresenter(CemergencyActivity.this);
        getEmergencyPresenter.getEmergencyContacts(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Runs on every load and builds a new adapter each time, so the listeners below are
     * attached again to the new one.
     */
    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
        adapter = new RecyclerViewAdapter(CemergencyActivity.this, data);
        recyclerView.setAdapter(adapter);//设置Adapter
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置item动画


        adapter.notifyDataSetChanged();
        adapter.setOnItemListener(new RecyclerViewAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position) {

                // Marks the tapped row in the adapter and points the call button at that contact.
                // For example, tapping the second row makes phone that row's number until the next
                // load, which sets it back to the first contact.
                adapter.setDefSelect(position);
                phone = data.get(position).getPhone();
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnDeleteClick(new RecyclerViewAdapter.OnDeleteClick() {
            @Override
            public void OnDeleteClick(View view, int position) {
                // Only the server delete is sent here; data is not touched until Addelete reloads
                // the whole list.
                deletechildpresenter.deletechild(data.get(position).getId(), System.currentTimeMillis() + "");
            }
        });

    }

    private void initView() {
        mWithBack = findViewById(R.id.mWith_back);
        mWithBack.setOnClickListener(this);
        emergencyAdd = findViewById(R.id.emergency_add);
        emergencyAdd.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        btnEmergency = findViewById(R.id.btn_emergency);
        btnEmergency.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mWith_back:
                finish();
                break;
            case R.id.emergency_add:
                Intent intent = new Intent(CemergencyActivity.this, AddemergencyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_emergency:
                // Dialing with ACTION_CALL needs the CALL_PHONE runtime permission. Without it,
                // the permission is requested with code 100 and this tap dials nothing.
                int check = ContextCompat.checkSelfPermission(CemergencyActivity.this, Manifest.permission.CALL_PHONE);
                if (check == PackageManager.PERMISSION_GRANTED) {
                    // 授权成功
                    callPhone(phone);
                } else {
                    // 请求权限
                    String[] perms = {Manifest.permission.CALL_PHONE};
                    ActivityCompat.requestPermissions(this, perms, 100);
                }
                break;
        }
    }

    @Override
    public void getEmergency(CemergencyBean cemergencyBean) {
        data.clear();
        data.addAll(cemergencyBean.getData());
        initData();
        // After each load, the add entry is shown only while the list is empty, and the call
        // button only while it is not.
        if (data.size() == 0) {
            phone = "";
            Sputils.getInstance().setphone(phone);
            btnEmergency.setVisibility(View.GONE);
            emergencyAdd.setVisibility(View.VISIBLE);
        } else {
            // Adding an empty string turns a null phone into the text null. The value is also
            // saved with Sputils.setphone.
            phone = data.get(0).getPhone() + "";
            Sputils.getInstance().setphone(phone);
            btnEmergency.setVisibility(View.VISIBLE);
            emergencyAdd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate too and whenever the user comes back, for example from the add
        // screen or from a call, so the list and phone are refreshed each time.
        getEmergencyPresenter.getEmergencyContacts(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
        super.onResume();
    }

    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // This local Uri named data hides the contact list field for the rest of the method.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
        // Clears the number after starting the call, so phone stays empty until a row is tapped or
        // the list reloads.
        phone = "";
    }


    @Override
    public void getEmergencyF(FFbean fFbean) {
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Addelete(Deletechild deletechild) {
        // The reply's contents are not checked. Any success callback shows the toast and fetches
        // the list again, which rebuilds the adapter.
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        getEmergencyPresenter.getEmergencyContacts(Sputils.getInstance().getuserid(), System.currentTimeMillis() + "");
    }

    @Override
    public void AddeleteF(FFbean fFbean) {
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
