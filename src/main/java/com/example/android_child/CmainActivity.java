/*
 * Hosts the main screen's two tab fragments in one container and switches between them with show
 * and hide, so each fragment keeps its state. It colours the two tab labels to mark the active
 * tab. On create it starts LockService with the stored user id. When a last known location can be
 * read, it also sends that location once through Uploadchildpresenter, with this activity as the
 * presenter's view. lastLocation is static and needs only a Context.
 */
package com.example.android_child;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.example.android_child.add.LockService;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Uploadchildid;
import com.example.android_child.fragment.CmineFragment;
import com.example.android_child.fragment.CstartFragment;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.upload.Uploadchildpresenter;
import com.example.android_child.view.Uploadchildview;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 主页：首页 / 我的 两个tab。启动锁屏服务，并上传一次最后已知位置。
 */
public class CmainActivity extends AppCompatActivity implements View.OnClickListener, Uploadchildview {

    private ImmersionBar immersionBar;
    private TextView mMainHome;
    private TextView mMainMine;
    /**
     * Both fragment fields are set in onCreate before any click can arrive, and onClick relies on
     * neither being null.
     */
    private CstartFragment cstartFragment;
    private CmineFragment cmineFragment;
    private Uploadchildpresenter uploadchildpresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmain);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        initView();
        // 重建时沿用已恢复的fragment
        FragmentManager fm = getSupportFragmentManager();
        // The tags "start" and "mine" must match the ones used in the add below, or a recreated
        // activity would not find the fragments it restored.
        cstartFragment = (CstartFragment) fm.findFragmentByTag("start");
        cmineFragment = (CmineFragment) fm.findFragmentByTag("mine");
        // If either tag is missing, both fragments are built anew and added in one transaction,
        // with the mine fragment hidden so the home fragment shows first.
        if (cstartFragment == null || cmineFragment == null) {
            cstartFragment = new CstartFragment();
            cmineFragment = new CmineFragment();
            fm.beginTransaction().add(R.id.mMain_frame, cstartFragment, "start")
                    .add(R.id.mMain_frame, cmineFragment, "mine").hide(cmineFragment).commit();
        }

        // 锁屏服务
        Intent intent = new Intent(this, LockService.class);
        // The stored user id goes to the service under the "id" extra.
        intent.putExtra("id", Sputils.getInstance().getuserid());
        startService(intent);

        // 上传位置（没有位置就不发）
        Location location = lastLocation(this);
        // Nothing is sent when lastLocation returns null, either for lack of permission or because
        // neither provider has a cached fix.
        if (location != null) {
            uploadchildpresenter = new Uploadchildpresenter(this);
            // Coordinates and time are sent as strings: a latitude of 39.5 becomes "39.5", and the
            // time is epoch milliseconds in decimal.
            uploadchildpresenter.uploadchildData(Sputils.getInstance().getuserid(), "" + location.getLatitude(), "" + location.getLongitude(), "定位", System.currentTimeMillis() + "");
        }
    }

    /**
     * 最后已知位置：先GPS，再网络；没有定位权限或没有位置时为null。
     */
    @SuppressLint("MissingPermission")
    public static Location lastLocation(Context context) {
        // Without fine location permission the method returns null at once, because
        // getLastKnownLocation would throw a SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is preferred, and the network provider is asked only when GPS has none; both
        // may be null, and then the result is null.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private void initView() {
        mMainHome = findViewById(R.id.mMain_home);
        mMainHome.setOnClickListener(this);
        mMainMine = findViewById(R.id.mMain_mine);
        mMainMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab shows its own fragment and hides the other in a single transaction, then paints
        // its label #14B38C and the other label #666666.
        switch (view.getId()) {
            case R.id.mMain_home:
                getSupportFragmentManager().beginTransaction().show(cstartFragment).hide(cmineFragment).commit();
                mMainHome.setTextColor(Color.parseColor("#14B38C"));
                mMainMine.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.mMain_mine:
                getSupportFragmentManager().beginTransaction().show(cmineFragment).hide(cstartFragment).commit();
                mMainMine.setTextColor(Color.parseColor("#14B38C"));
                mMainHome.setTextColor(Color.parseColor("#666666"));
                break;
        }
    }

    @Override
    public void uploadchild(Uploadchildid uploadchildid) {
        // 后台上传，不提示
    }

    @Override
    public void uploadchildF(FFbean ffbean) {

    }
}
