/*
 * Shows and edits the current user's profile (avatar, nickname, gender, birthday and grade) and
 * offers a logout confirmation. onCreate asks Dpersonagepresenter for the profile, and
 * personageData fills the views. Edits stay in those views until the save view sends them all
 * through Updatepersonalpresenter; they come from the name popup, the date dialogs, and
 * onActivityResult for GenderActivity and GradeActivity. A new avatar goes through ChosePhotoUtil
 * to onGetPicture, then Alipresenter for temporary OSS credentials, then showDataAliyun, which
 * uploads the file and puts a presigned URL into mPicturePath for the next save. Cursid, outflie,
 * objectKey, oss, dialog and mPicturePath carry state between these steps, and the loading dialog
 * opened in onGetPicture is closed by the upload's success or failure callback or by
 * showDatafAliyun.
 */
package com.example.android_child.activity.My;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.example.android_child.R;
import com.example.android_child.activity.start.OneKeyLoginActivity;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.Alibean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.PersonageidBean;
import com.example.android_child.bean.UpdatePersonalbean;
import com.example.android_child.model.Service;
import com.example.android_child.model.Sputils;
import com.example.android_child.model.config.Constant;
import com.example.android_child.presenter.Alipresenter;
import com.example.android_child.presenter.IAlipresenter;
import com.example.android_child.presenter.personal.Dpersonagepresenter;
import com.example.android_child.presenter.personal.IDpersonagepresenter;
import com.example.android_child.presenter.personal.IUpdatepersonalpresenter;
import com.example.android_child.presenter.personal.Updatepersonalpresenter;
import com.example.android_child.utils.ChosePhotoUtil;
import com.example.android_child.utils.FilePathUtil;
import com.example.android_child.utils.LoadDialogUtils;
import com.example.android_child.utils.OssService;
import com.example.android_child.utils.UIDisplayer;
import com.example.android_child.view.Aliview;
import com.example.android_child.view.Personageview;
import com.example.android_child.view.UpdatePersonalview;
import com.gyf.barlibrary.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class CpersonalActivity extends AppCompatActivity implements View.OnClickListener, Personageview, UpdatePersonalview, Aliview, ChosePhotoUtil.OnGetPhotoLisner {
    private ImageButton mWithBack;
    private LinearLayout mPreLin, mPreLinName, mPreLinGender, mPreLinBirthday, mPreLinGrade, mStartZhan,mPreLinFacility;
    private TextView personalName, personalManager, personalNames, SetN, SetP, username, mPreExit, mExitQ, mExitS, mPre_ji, mPre_ce, personalSex, personalDate, personalGrade, personalToken,mStartSheName;
    private CircleImageView mPreIcon;
    /**
     * Client assigned inside initOSS and used by showDataAliyun's upload and by its success
     * callback to build the URL; it stays null until the first showDataAliyun call.
     */
    private OSS oss;
    private OssService mService;
    private UIDisplayer mUIDisplayer;
    /**
     * Local path of the picked image, set in onGetPicture and read by showDataAliyun as the upload
     * source; empty until a picture has been chosen.
     */
    private String outflie = "";
    /**
     * Object name for the current upload, built from the time in milliseconds plus ".jpg"
     * (1234567890123 gives 1234567890123.jpg); the success callback reads it again, so it must
     * still name the uploaded object at that point.
     */
    private String objectKey = "";
    Intent intent = null;
    /**
     * Two-digit month and day strings written by the date dialogs just before they build the
     * birthday text.
     */
    String yue = "";
    String day = "";
    /**
     * These placeholders are replaced by initExitPopup, initAvatarPopup and initNamePopup before
     * any of them is shown.
     */
    private PopupWindow exitPopup = new PopupWindow();
    private PopupWindow avatarPopup = new PopupWindow();
    private PopupWindow namePopup = new PopupWindow();
    private View exitView, popview, popview1;
    private RelativeLayout wai, wai1;
    /**
     * Records which view started the photo flow; onGetPicture ignores any picture unless this
     * equals R.id.mPre_icon, and it is set only when camera permission is already granted.
     */
    private int Cursid;
    private IUpdatepersonalpresenter iUpdatepersonalpresenter;
    private IDpersonagepresenter iDpersonagepresenter;
    private IAlipresenter alipresenter;
    /**
     * Loading dialog created in onGetPicture; closed by the upload callbacks or by
     * showDatafAliyun.
     */
    private Dialog dialog;
    private ImmersionBar immersionBar;
    private ChosePhotoUtil chosePhotoUtil;
    private Service service;
    /**
     * Avatar URL sent on save: first the server's avatar from personageData, then the presigned
     * URL after a successful upload, so a save pressed before the upload finishes sends the
     * earlier value.
     */
    private String mPicturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpersonal);
        // MyApplication.context is pointed at this activity while it is open; onDestroy hands it
        // back to the application.
        MyApplication.context = this;
        alipresenter = new Alipresenter(this);
        iUpdatepersonalpresenter = new Updatepersonalpresenter(this);
        iDpersonagepresenter = new Dpersonagepresenter(this);
        // Requests the profile for the stored user id, with the current time in milliseconds as
        // the second argument; the views fill in later when personageData is called.
        iDpersonagepresenter.loadDate(Sputils.getInstance().getuserid(), "" + System.currentTimeMillis());
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        chosePhotoUtil = new ChosePhotoUtil(this, new FilePathUtil(getApplicationContext()), 225, 161);
        // Registers this activity so a chosen or captured photo is delivered to onGetPicture.
        chosePhotoUtil.setOnGetPicture(this);
        initView();
        // initView must run before this, because it is what assigns mStartSheName; swapping the
        // order would call setText on null.
        String mode = getSystemModel();
        mStartSheName.setText(""+mode);
    }
    /**
     * Returns Build.MODEL, the device's model name, which onCreate shows in mStartSheName.
     */
    public static String getSystemModel() {
        String model = Build.MODEL;
        return model;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        MyApplication.context = getApplicationContext();
    }

    /**
     * Binds the views and makes this activity their click listener. Gender and grade respond only
     * through their row containers. personal_name has a listener but no case in onClick, so
     * tapping the text itself only hides the keyboard.
     */
    private void initView() {
        mWithBack = findViewById(R.id.mWith_back);
        mWithBack.setOnClickListener(this);
        mPreLin = findViewById(R.id.mPre_lin);
        //头像
        mPreIcon = findViewById(R.id.mPre_icon);
        mPreIcon.setOnClickListener(this);
        //名称
        mPreLinName = findViewById(R.id.mPre_lin_name);
        mPreLinName.setOnClickListener(this);
        personalName = findViewById(R.id.personal_name);
        personalName.setOnClickListener(this);
        //性别
        mPreLinGender = findViewById(R.id.mPre_lin_gender);
        mPreLinGender.setOnClickListener(this);
        personalSex = findViewById(R.id.personal_sex);
        //出生年月
        mPreLinBirthday = findViewById(R.id.mPre_lin_birthday);
        mPreLinBirthday.setOnClickListener(this);
        personalDate = findViewById(R.id.personal_date);
        personalDate.setOnClickListener(this);
        //年级
        mPreLinGrade = findViewById(R.id.mPre_lin_grade);
        mPreLinGrade.setOnClickListener(this);
        personalGrade = findViewById(R.id.personal_grade);
        //保存;
        personalToken = findViewById(R.id.personal_token);
        personalToken.setOnClickListener(this);
        mStartZhan = findViewById(R.id.mStart_zhan);
        mStartSheName = findViewById(R.id.mStart_she_name);
        mPreExit = findViewById(R.id.mPre_exit);
        mPreExit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click, even one with no case below, hides the soft
        // keyboard first.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.mWith_back:
                finish();
                break;
            case R.id.mPre_exit:
                // initExitPopup builds a new exitView and exitPopup on every click, so the anchor
                // lookup on the next line depends on it running first.
                initExitPopup();
                exitPopup.showAtLocation((View) exitView.findViewById(R.id.mExit_q), Gravity.CENTER, 0, 0);
                break;
            case R.id.mPre_icon:
                // When CAMERA is denied, this branch only requests camera and storage permissions
                // with request code 100 and opens nothing, so the popup appears on a later tap
                // once CAMERA is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Set before the popup opens so that onGetPicture accepts the picture when it
                    // arrives.
                    Cursid = R.id.mPre_icon;
                    initAvatarPopup();
                    avatarPopup.showAtLocation((View) popview.findViewById(R.id.mPre_ce), Gravity.CENTER, 0, 0);
                } else {
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, perms, 100);
                }
                break;
            case R.id.mPre_lin_name:
                personalName.getText().toString();
                initNamePopup();
                // initNamePopup has just rebuilt popview, so this lookup must follow it.
                // initAvatarPopup also reassigns popview.
                namePopup.showAtLocation((View) popview.findViewById(R.id.btndialog3), Gravity.CENTER, 0, 0);
                break;
            case R.id.mPre_lin_birthday:
                // Builds a dialog around a spinner-style DatePicker; the chosen date only changes
                // the displayed text and is sent to the server when the save view is clicked.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date, null);
                DatePicker datePicker = linearLayout.findViewById(R.id.date_picker);
                datePicker.setCalendarViewShown(false);
                builder.setView(linearLayout);
                builder.setTitle("选择出生日期");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String year = datePicker.getYear() + "";
                        // DatePicker months count from zero, hence the +1. One-digit months and
                        // days are padded: March 5, 2010 gives getMonth 2, so "3" becomes "03",
                        // and day "5" becomes "05", giving "2010-03-05".
                        String yue1 = (datePicker.getMonth() + 1) + "";
                        String day1 = datePicker.getDayOfMonth() + "";
                        if (yue1.length() <= 1) {
                            yue = "0" + yue1;
                        } else {
                            yue = yue1;
                        }
                        if (day1.length() <= 1) {
                            day = "0" + day1;
                        } else {
                            day = day1;
                        }
                        personalDate.setText(year + "-" + yue + "-" + day);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                break;
            // Tapping the date text opens the same dialog as tapping the birthday row, and both
            // write into personalDate.
            case R.id.personal_date:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                LinearLayout linearLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date, null);
                DatePicker datePicker1 = linearLayout1.findViewById(R.id.date_picker);
                datePicker1.setCalendarViewShown(false);
                builder1.setView(linearLayout1);
                builder1.setTitle("选择出生日期");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String year = datePicker1.getYear() + "";
                        String yue1 = (datePicker1.getMonth() + 1) + "";
                        String day1 = datePicker1.getDayOfMonth() + "";
                        if (yue1.length() <= 1) {
                            yue = "0" + yue1;
                        } else {
                            yue = yue1;
                        }
                        if (day1.length() <= 1) {
                            day = "0" + day1;
                        } else {
                            day = day1;
                        }
                        personalDate.setText(year + "-" + yue + "-" + day);
                        dialog.cancel();
                    }
                });
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder1.create().show();
                break;
            case R.id.mPre_lin_gender:
                intent = getIntent();
                // Request code 333 pairs with the check in onActivityResult, which also requires
                // result code 333 before it reads the "sex" extra.
                intent = new Intent(this, GenderActivity.class);
                startActivityForResult(intent, 333);
                break;
            case R.id.personal_token:
                // Save requires a non-empty name, and only the empty string is rejected. Gender
                // text containing "男" is sent as "1", anything else as "0", including a field that
                // never got text; "女" also gives "0". Date and grade go out as displayed, possibly
                // empty, and the current time in milliseconds is the last argument. On success,
                // UpdatePersonalD closes the screen.
                String Sname = personalName.getText().toString();
                if (Sname.length() > 0) {
                    String sex = "" + personalSex.getText().toString();

                    if (sex.contains("男")) {
                        iUpdatepersonalpresenter.UpdatepersonalData(Sputils.getInstance().getuserid(), personalName.getText().toString(), mPicturePath, 1 + "", personalDate.getText().toString(), personalGrade.getText().toString(), "" + System.currentTimeMillis());
                    } else {
                        iUpdatepersonalpresenter.UpdatepersonalData(Sputils.getInstance().getuserid(), personalName.getText().toString(), mPicturePath, 0 + "", personalDate.getText().toString(), personalGrade.getText().toString(), "" + System.currentTimeMillis());
                    }
                } else {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mPre_lin_grade:
                intent = getIntent();
                // Request code 111 pairs with the grade branch of onActivityResult, which needs
                // result code 111 as well.
                intent = new Intent(this, GradeActivity.class);
                startActivityForResult(intent, 111);
                break;
        }
    }

    /**
     * Builds a full-screen popup with a transparent background that ignores outside touches. The
     * first button only dismisses it. The second clears Sputils, starts OneKeyLoginActivity with
     * the fifth Constant.UI_TYPE value as the "theme" extra, and finishes this screen.
     */
    private void initExitPopup() {
        exitView = LayoutInflater.from(this).inflate(R.layout.exit_item2, null);
        mExitQ = exitView.findViewById(R.id.mExit_q);
        mExitS = exitView.findViewById(R.id.mExit_s);
        exitPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        exitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitPopup.setOutsideTouchable(false);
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
                // Sputils is cleared before the login activity starts and before this one
                // finishes.
                Sputils.getInstance().clear();
                Intent intent = new Intent(CpersonalActivity.this, OneKeyLoginActivity.class);
                intent.putExtra("theme", Constant.UI_TYPE.values()[4]);
                startActivity(intent);
                finish();
                exitPopup.dismiss();
            }
        });

    }

    //点击头像弹窗
    private void initAvatarPopup() {
        // Inflates a new layout and popup on every call. Tapping the outer layout wai dismisses
        // it; mPre_ji asks ChosePhotoUtil for the camera and mPre_ce for the album. The popup
        // closes right after the chooser is launched, and the picture arrives later in
        // onGetPicture.
        popview = LayoutInflater.from(this).inflate(R.layout.xuanze_item, null);
        wai = popview.findViewById(R.id.mRe_wai);
        mPre_ji = popview.findViewById(R.id.mPre_ji);
        mPre_ce = popview.findViewById(R.id.mPre_ce);

        avatarPopup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        avatarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avatarPopup.setOutsideTouchable(false);
        avatarPopup.setTouchable(true);
        // Focusable, unlike the exit popup, so it takes key events such as back while shown.
        avatarPopup.setFocusable(true);
        wai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avatarPopup.dismiss();
            }
        });
        mPre_ji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                chosePhotoUtil.getImageFromCamera();
                avatarPopup.dismiss();
            }
        });
        mPre_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chosePhotoUtil.getImageFromAlbum();
                avatarPopup.dismiss();
            }
        });
    }

    //更改昵称
    private void initNamePopup() {
        // Hides the keyboard, then builds a fresh focusable popup so the username field inside it
        // can take input. SetN closes it unchanged. SetP copies non-empty text into personalName
        // and closes it; empty text shows a toast and leaves the popup open. The new name goes to
        // the server only with the save view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        popview = LayoutInflater.from(this).inflate(R.layout.dialog_name, null);
        username = popview.findViewById(R.id.username);
        SetN = popview.findViewById(R.id.dialog_setN);
        SetP = popview.findViewById(R.id.dialog_setP);

        namePopup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        namePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        namePopup.setOutsideTouchable(false);
        namePopup.setTouchable(true);
        namePopup.setFocusable(true);
        SetN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                namePopup.dismiss();
            }
        });
        SetP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (username.getText().toString().isEmpty()) {
                    Toast.makeText(CpersonalActivity.this, "请输入有效的名称", Toast.LENGTH_SHORT).show();
                } else {
                    //隐藏键盘
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    String username1 = username.getText().toString();
                    personalName.setText(username1);
                    namePopup.dismiss();
                }
            }
        });

    }

    @Override
    public void onGetPicture(String outfile) {
        // Acts only when the avatar started the flow. It shows the local image at once, keeps its
        // path in outflie, opens the loading dialog and asks Alipresenter for upload credentials
        // with a millisecond timestamp; the upload itself happens in showDataAliyun.
        if (Cursid == R.id.mPre_icon) {
            Glide.with(this).asBitmap().load(outfile).into(mPreIcon);
            outflie = outfile;
            dialog = LoadDialogUtils.createLoadingDialog(this, "");//加载框
            alipresenter.loadDataali("" + System.currentTimeMillis());
        }
    }


    @Override
    public void personageData(PersonageidBean personageid) {
        // Seeding mPicturePath with the server's avatar means a save without a new photo sends the
        // existing one back.
        mPicturePath = personageid.getData().getAvatar();
        Glide.with(this).load(personageid.getData().getAvatar()).into(mPreIcon);
        personalName.setText("" + personageid.getData().getName());
        String gender = "" + personageid.getData().getGender();
        // Gender is matched by contains: "1" shows 男 and "0" shows 女. A null gender becomes the
        // string "null", matches neither, and leaves the text as it was.
        if (gender.contains("1")) {
            personalSex.setText("男");
        } else if (gender.contains("0")) {
            personalSex.setText("女");
        }
        String grade = "" + personageid.getData().getGrade();
        // String concatenation turns a null grade into "null", for example "" + null gives "null",
        // so that case is shown as an empty field instead of the word.
        if (grade.contains("null")) {
            personalGrade.setText("");

        } else {
            personalGrade.setText("" + personageid.getData().getGrade());
        }
        String birthday = "" + personageid.getData().getBirthday();
        if (birthday.contains("null")) {
            personalDate.setText("");

        } else {
            personalDate.setText("" + personageid.getData().getBirthday());
        }

    }

    @Override
    public void PersonageDataF(FFbean fFbean) {
        // Profile load failed: the server's message is shown and the views keep their layout
        // defaults.
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UpdatePersonalD(UpdatePersonalbean updatePersonalbean) {
        // After a successful update the keyboard is hidden before finish closes this screen and
        // returns to the previous one.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Toast.makeText(this, "您已成功修改信息", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void UpdatePersonalDF(FFbean fFbean) {
        Toast.makeText(this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gender and grade values are used only when the request and result codes both match, so a
        // result with any other code leaves the views unchanged.
        if (requestCode == 333 && resultCode == 333) {
            String sex = data.getStringExtra("sex");
            personalSex.setText(sex);
        }
        if (requestCode == 111 && resultCode == 111) {
            String grade = data.getStringExtra("grade");
            personalGrade.setText(grade);
        }

        // Every result, the gender and grade ones included, is passed on to ChosePhotoUtil, which
        // decides whether it belongs to a camera or album request.
        chosePhotoUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDataAliyun(Alibean alibean) {
        // initOSS has to run before asyncPutObject below because it is what assigns the oss field.
        // The endpoint argument comes from getFileNamePre in the credentials response.
        mUIDisplayer = new UIDisplayer(mPreIcon, this);
        mService = initOSS(alibean.getData().getFileNamePre(), alibean.getData().getBucket(), mUIDisplayer, alibean.getData().getAccessKeyId(), alibean.getData().getAccessKeySecret(), alibean.getData().getSecurityToken());
        objectKey = System.currentTimeMillis()+".jpg";

        // Uploads the file at outflie to the bucket from the credentials response under the new
        // objectKey.
        PutObjectRequest put = new PutObjectRequest(alibean.getData().getBucket(), objectKey, outflie);//outflie文件路径
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                //此处可以返回实时上传进度
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // presignPublicObjectURL only builds the object's URL from the bucket and key and
                // sends nothing; the result becomes the avatar value for the next save.
                String url = oss.presignPublicObjectURL(alibean.getData().getBucket(), objectKey);//此为阿里云地址
                LoadDialogUtils.closeDialog(dialog);
                mPicturePath = url;
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    LoadDialogUtils.closeDialog(dialog);
                    // 本地异常如网络异常等。This callback runs on the SDK's worker thread,
                    // and a toast needs the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CpersonalActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LoadDialogUtils.closeDialog(dialog);
                    // Logs the service's error code, request id, host id and raw message.
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CpersonalActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showDatafAliyun(FFbean fFbean) {
        // Credential request failed: the loading dialog is closed and the server's message shown,
        // and no upload is attempted.
        LoadDialogUtils.closeDialog(dialog);
        Toast.makeText(this, ""+fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds STS token credentials from the three values. The client gets 15-second connect and
     * socket timeouts (15 * 1000 ms), up to 5 concurrent requests and 2 retries after a failure.
     * Creates the OSSClient for the given endpoint, stores it in oss, turns on SDK logging and
     * wraps the client in an OssService.
     */
    public OssService initOSS(String endpoint, String bucket, UIDisplayer displayer, String accessKeyId, String accessKeySecret, String token) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token);
        /* 配置类 */
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        OSSLog.enableLog(); // 开启OSS日志
        return new OssService(oss, bucket, displayer);
    }
}
