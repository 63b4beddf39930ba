/*
 * Shows the signed-in user's profile page and sends taps on its rows to other screens. When the
 * view is created, and again on every resume, it asks one presenter for the profile and another
 * for the bound-phone count. Each request passes the stored user id and the current time in
 * milliseconds as a string. Profile results fill the avatar, name and grade. The bound-phone count
 * is written back to Sputils, where the account click later reads it to choose between the binding
 * screen and the account screen. A failure from either request is shown as a short toast.
 */
package com.example.android_child.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.android_child.R;
import com.example.android_child.activity.Binding.BindPhoneActivity;
import com.example.android_child.activity.Binding.CodeActivity;
import com.example.android_child.activity.My.AccountActivity;
import com.example.android_child.activity.My.CpersonalActivity;
import com.example.android_child.activity.My.CwithActivity;
import com.example.android_child.activity.My.HelpActivity;
import com.example.android_child.activity.My.MyQingBiActivity;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetBindPhoneNo;
import com.example.android_child.bean.PersonageidBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.bind.BindPhoneNopresenter;
import com.example.android_child.presenter.personal.Dpersonagepresenter;
import com.example.android_child.view.BindPhoneNoview;
import com.example.android_child.view.Personageview;

import de.hdodenhof.circleimageview.CircleImageView;

public class CmineFragment extends Fragment implements View.OnClickListener, Personageview, BindPhoneNoview {

    /**
     * Root layout inflated in onCreateView; initView finds every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private CircleImageView mMineIcon;
    private TextView MineName;
    private LinearLayout mineMessage;
    private LinearLayout mineHelp;
    private LinearLayout mineMy;
    private LinearLayout mineAccount;
    private LinearLayout minecode;
    private TextView MineGrade;
    private TextView MineYear;
    private LinearLayout mineQingbi;
    /**
     * Shared by every click branch and overwritten on each tap, so it only ever holds the last
     * intent started.
     */
    Intent intent = null;
    private TextView Mine_year;
    /**
     * Found by the same id as mMineIcon, so both fields refer to one view.
     */
    private CircleImageView icomS;
    private LinearLayout na;
    /**
     * Both presenters are created in onCreateView with this fragment as their callback view;
     * onResume relies on them already existing.
     */
    private Dpersonagepresenter dpersonagepresenter;
    private BindPhoneNopresenter bindPhoneNopresenter;
    /**
     * Same id as minecode; the click listener is registered only through minecode.
     */
    private LinearLayout mineCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cmine,container,false);
        initView();
        // 进入页面时隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dpersonagepresenter = new Dpersonagepresenter(this);
        bindPhoneNopresenter = new BindPhoneNopresenter(this);
        // Because onResume runs after onCreateView, the first display sends both requests here and
        // then again from onResume.
        bindPhoneNopresenter.BindPhoneNoData(Sputils.getInstance().getuserid(), System.currentTimeMillis()+"");
        dpersonagepresenter.loadDate(Sputils.getInstance().getuserid(), System.currentTimeMillis()+"");
        return view;
    }

    private void initView() {
        mMineIcon = view.findViewById(R.id.icom_s);
        mMineIcon.setOnClickListener(this);
        MineName = view.findViewById(R.id.Mine_name);
        mineMessage = view.findViewById(R.id.mine_message);
        mineMessage.setOnClickListener(this);
        mineHelp = view.findViewById(R.id.mine_help);
        mineHelp.setOnClickListener(this);
        mineMy = view.findViewById(R.id.mine_my);
        mineMy.setOnClickListener(this);
        mineAccount = view.findViewById(R.id.mine_account);
        mineAccount.setOnClickListener(this);
        minecode = view.findViewById(R.id.mine_code);
        minecode.setOnClickListener(this);
        MineGrade = view.findViewById(R.id.Mine_grade);
        mineQingbi = view.findViewById(R.id.mine_qingbi);
        mineQingbi.setOnClickListener(this);
        icomS = view.findViewById(R.id.icom_s);
        na = view.findViewById(R.id.na);
        na.setOnClickListener(this);
        mineCode = view.findViewById(R.id.mine_code);

    }

    @Override
    public void onClick(View v) {

        // The message row, the avatar and the na row all open the same personal-info screen.
        switch (v.getId()){
            case R.id.mine_message:
                intent = new Intent(getContext(), CpersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_help:
                intent = new Intent(getContext(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_my:
                intent = new Intent(getContext(), CwithActivity.class);
                startActivity(intent);
                break;
            // getbind returns the text stored by showBindPhoneNoData. A count of 0 is stored as
            // "0" and leads to the binding screen, while any other count such as 1 opens the
            // account screen.
            case R.id.mine_account:
                // 未绑定手机号时先跳转到绑定页面
                if(Sputils.getInstance().getbind().equals("0")){
                    intent = new Intent(getContext(), BindPhoneActivity.class);
                    startActivity(intent);

                }else{
                    intent = new Intent(getContext(), AccountActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.mine_code:
                intent = new Intent(getContext(), CodeActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_qingbi:
                intent = new Intent(getContext(), MyQingBiActivity.class);
                startActivity(intent);
                break;
            case R.id.icom_s:
                intent = new Intent(getContext(), CpersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.na:
                intent = new Intent(getContext(), CpersonalActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void personageData(PersonageidBean personageid) {
        // Glide loads the avatar into the icon with a request tied to this fragment's lifecycle.
        Glide.with(this).load(personageid.getData().getAvatar()).into(mMineIcon);
        MineName.setText(personageid.getData().getName()+"");
        // Appending "" turns a null grade into the text "null", which this check catches and shows
        // as empty; any other value, such as 3, is shown as "3".
        if((personageid.getData().getGrade()+"").contains("null")){
            MineGrade.setText("");
        }else{
            MineGrade.setText(personageid.getData().getGrade()+"");
        }


    }

    @Override
    public void PersonageDataF(FFbean fFbean) {
        // Appending "" makes a null message print as "null" instead of failing.
        Toast.makeText(getContext(),fFbean.getMsg()+"",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both on every return to this page, so changes made in screens opened from here
        // are picked up and the stored bind flag is refreshed.
        dpersonagepresenter.loadDate(Sputils.getInstance().getuserid(), System.currentTimeMillis()+"");
        bindPhoneNopresenter.BindPhoneNoData(Sputils.getInstance().getuserid(), System.currentTimeMillis()+"");
    }

    @Override
    public void showBindPhoneNoData(GetBindPhoneNo getBindPhoneNo) {
        // Stores the count as a string, so 0 becomes "0"; this is the value the account click
        // compares with "0".
        Sputils.getInstance().setbind(getBindPhoneNo.getCount()+"");
    }

    @Override
    public void showBindPhoneNoDataF(FFbean fFbean) {
        // Shown as a short toast; a null message appears as "null".
        Toast.makeText(getContext(),fFbean.getMsg()+"",Toast.LENGTH_SHORT).show();
    }
}
