/*
 * Screen for adding one emergency contact. It checks the typed name and phone number, hands them
 * with the stored user id to Emergencypresenter, and handles the reply through the Emergencyview
 * callbacks. A success reply opens the contact list and closes this screen; any other reply only
 * shows a toast.
 */
package com.example.android_child.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.bean.Addemergencybean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.mergency.Emergencypresenter;
import com.example.android_child.view.Emergencyview;
import com.gyf.barlibrary.ImmersionBar;

public class AddemergencyActivity extends AppCompatActivity implements View.OnClickListener, Emergencyview {
    private ImmersionBar immersionBar;
    private ImageButton mWithBack;
    private TextView textSuccess;
    private EditText AddName, AddPhone;
    /**
     * Built in onCreate with this activity as its view, so its replies come back to addshowData or
     * addshowDataF.
     */
    private Emergencypresenter emergencypresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addemergency);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initView();
        emergencypresenter = new Emergencypresenter(AddemergencyActivity.this);


    }

    private void initView() {
        mWithBack = findViewById(R.id.mWith_back);
        mWithBack.setOnClickListener(this);
        textSuccess = findViewById(R.id.text_success);
        textSuccess.setOnClickListener(this);
        AddName = findViewById(R.id.Add_name);
        AddPhone = findViewById(R.id.Add_phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mWith_back:
                finish();
                break;
            case R.id.text_success:
                // Only an empty name is rejected here; any typed character passes.
                if (AddName.getText().toString().length() <= 0) {
                    Toast.makeText(this, "请输入你的名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the length is checked: a ten or twelve character entry shows the
                    // prompt, and exactly eleven characters go on to the request.
                    if (AddPhone.getText().toString().length() != 11) {
                        Toast.makeText(this, "请输入11位的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The last argument is the current time in milliseconds as a decimal
                        // string.
                        // This screen stays until the reply: addshowData opens the list and
                        // finishes it on success.
                        emergencypresenter.loadData(Sputils.getInstance().getuserid(), AddName.getText().toString(), AddPhone.getText().toString(), System.currentTimeMillis() + "");
                    }
                }

                break;
        }
    }

    @Override
    public void addshowData(Addemergencybean addemergencybean) {
        // The reply counts as added only when its message equals the string success exactly; any
        // other message, including a different letter case, falls to the failure toast.
        if (addemergencybean.getMsg().equals("success")) {
            Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
            // A new list screen is started, and finish removes this form so Back from the list
            // does not return to it.
            Intent intent = new Intent(AddemergencyActivity.this, CemergencyActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "添加失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void addshowDataF(FFbean fFbean) {
        // The empty-string prefix turns a null message into the text null instead of passing null
        // to the toast.
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
