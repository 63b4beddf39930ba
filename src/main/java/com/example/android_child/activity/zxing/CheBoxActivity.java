/*
 * Lets the user attach up to nine images and a note to a task, upload the images to OSS one at a
 * time, then submit the note and the image URLs for the task id taken from the launching intent.
 * Tapping upload with images picked shows a loading dialog and calls Alipresenter for temporary
 * credentials. showDataAliyun then builds a fresh client through initOSS and uploads the image at
 * index position. Each success appends a public URL to image_result and either fetches credentials
 * for the next image or, once every image has a URL, hands id, note and URLs to
 * SubmitTaskPresenter. The dialog closes in the result callbacks or on an upload failure, and both
 * submit outcomes finish the activity.
 */
package com.example.android_child.activity.zxing;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.android_child.R;
import com.example.android_child.adapter.ImageAdapter;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.Alibean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SubmitTaskBean;
import com.example.android_child.presenter.Alipresenter;
import com.example.android_child.presenter.IAlipresenter;
import com.example.android_child.presenter.TwoChild.ISubmitTaskPresenter;
import com.example.android_child.presenter.TwoChild.SubmitTaskPresenter;
import com.example.android_child.utils.GlideLoader;
import com.example.android_child.utils.LoadDialogUtils;
import com.example.android_child.utils.OssService;
import com.example.android_child.utils.UIDisplayer;
import com.example.android_child.utils.photo.ImagePicker;
import com.example.android_child.view.Aliview;
import com.example.android_child.view.SubmitTaskView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class CheBoxActivity extends AppCompatActivity implements View.OnClickListener, Aliview, SubmitTaskView {

    /**
     * Request code given to the image picker and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    private TextView cHeckboxShang;
    private LinearLayout cHeckboxJia;
    private TextView cHeckboxCancel;
    private TextView tvSelectImages;
    private RecyclerView rvImage;
    private ImageAdapter mAdapter;
    private ArrayList<String> mData = new ArrayList<>();
    private EditText nei;

    /**
     * Task id from the launching intent's id extra, sent unchanged with every submit.
     */
    private String id = "";
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Local paths of the picked images. The picker result replaces this list, and the list is
     * passed back to the picker so earlier picks stay selected.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private IAlipresenter alipresenter;
    private TextView mTextView;
    private String mPicturePath = "";
    private OssService mService;
    private UIDisplayer mUIDisplayer;
    private ImageView masked;
    /**
     * Client built by the latest initOSS call; showDataAliyun and its success callback both use
     * it.
     */
    private OSS oss;
    private ISubmitTaskPresenter iSubmitTaskPresenter;
    /**
     * Loading dialog, created only when images are uploaded; each result callback passes it to
     * closeDialog.
     */
    private Dialog dialog;
    private ImmersionBar immersionBar;
    /**
     * Key of the upload in progress, set before each upload and read back in onSuccess to build
     * that image's URL.
     */
    private String objectKey = "";

    private static final int REQUEST_CODE = 17;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_box);
        // Stores this activity in MyApplication's static context field, so code that reads the
        // field afterwards gets this activity.
        MyApplication.context = this;

        //接值
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // Both presenters receive this activity as their view.
        alipresenter = new Alipresenter(this);
        iSubmitTaskPresenter = new SubmitTaskPresenter(this);
        mTextView = findViewById(R.id.tv_select_images);


        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initView();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cHeckbox_shang:


                // With images, upload first: reset the upload index and the collected URLs so that
                // a retry after a failure starts again at the first image.
                if (mImagePaths.size()>0){

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog = LoadDialogUtils.createLoadingDialog(CheBoxActivity.this, "上传中");
                    position=0;
                    image_result.clear();
                    // The argument is the current time in milliseconds as text; the upload chain
                    // continues in showDataAliyun, the Aliview callback.
                    alipresenter.loadDataali(System.currentTimeMillis()+"");
                }else {
                    // Without images, a non-empty note is submitted at once with an empty URL list
                    // and no loading dialog.
                    if (nei.getText().toString().length()>0){
                        image_result.clear();
                        iSubmitTaskPresenter.loadSubmitTaskData(id, nei.getText().toString(), image_result, System.currentTimeMillis()+"");
                    }else {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        Toast.makeText(CheBoxActivity.this, "请输入备注或上传图片", Toast.LENGTH_SHORT).show();
                    }

                }


                break;
            case R.id.cHeckbox_jia:


                // The picker opens only when camera permission is already granted. Otherwise
                // camera and storage permissions are requested with code 100, and this tap opens
                // nothing.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                            //默认

                            ImagePicker.getInstance()
                                    .setTitle("点击选择图片")//设置标题
                                    .showCamera(false)//设置是否显示拍照按钮
                                    .showImage(true)//设置是否展示图片
                                    .showVideo(false)//设置是否展示视频
                                    .filterGif(true)//设置是否过滤gif图片
                                    .setMaxCount(9)//设置最大选择数量
                                    .setSingleType(true)//设置图片视频不能同时选择
                                    .setImagePaths(mImagePaths)//保存上一次选择图片的状态，如果不需要可以忽略
                                    .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                    .start(CheBoxActivity.this, REQUEST_SELECT_IMAGES_CODE);//REQEST_SELECT_IMAGES_CODE为Intent调用的requestCode

                }else {
                    String[] perms = {android.Manifest.permission.CAMERA,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, perms, 100);
                }


                break;
            case R.id.cHeckbox_cancel:

                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // The returned selection replaces the old list outright, so images removed in the
            // picker drop out of the upload.
            mImagePaths = data.getStringArrayListExtra("selectItems");

            // Nine is the picker's maximum, so the add button hides once that many are chosen and
            // shows again when fewer are chosen.
            if (mImagePaths.size()>=9){
                cHeckboxJia.setVisibility(View.GONE);
            }else {
                cHeckboxJia.setVisibility(View.VISIBLE);
            }
            // A new adapter is built because mImagePaths now refers to a different list.
            mAdapter = new ImageAdapter(this, mImagePaths);
            rvImage.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void initView() {
        cHeckboxShang = findViewById(R.id.cHeckbox_shang);
        cHeckboxShang.setOnClickListener(this);
        cHeckboxJia = findViewById(R.id.cHeckbox_jia);
        cHeckboxJia.setOnClickListener(this);
        cHeckboxCancel = findViewById(R.id.cHeckbox_cancel);
        cHeckboxCancel.setOnClickListener(this);
        tvSelectImages = findViewById(R.id.tv_select_images);
        rvImage = findViewById(R.id.rv_image);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        masked = findViewById(R.id.masked);
        nei = findViewById(R.id.nei);


    }
    /**
     * Index into mImagePaths of the image being uploaded; reset to 0 on each upload tap and
     * advanced after each success.
     */
    private int position;
    /**
     * Public URLs of finished uploads in upload order; once its size equals the size of
     * mImagePaths, every upload is done.
     */
    private ArrayList<String> image_result = new ArrayList<>();
    @Override
    public void showDataAliyun(Alibean alibean) {

        mUIDisplayer = new UIDisplayer(masked, CheBoxActivity.this);

        // 初始化 oss service
        mService = initOSS(
                alibean.getData().getFileNamePre(),
                alibean.getData().getBucket(),
                mUIDisplayer,
                alibean.getData().getAccessKeyId(),
                alibean.getData().getAccessKeySecret(),
                alibean.getData().getSecurityToken()
        );

         // The key is epoch milliseconds plus .jpg, kept in a field because the success callback
         // reads it later.
         objectKey=System.currentTimeMillis()+".jpg";
        PutObjectRequest put = new PutObjectRequest(alibean.getData().getBucket(), objectKey,mImagePaths.get(position));
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new  OSSProgressCallback<PutObjectRequest>(){
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // 异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Builds the object's public address from bucket and key; this URL, not the local
                // path, is what gets submitted.
                String url = oss.presignPublicObjectURL(alibean.getData().getBucket(), objectKey);

                image_result.add(url);
                Log.d("PutObject", url + "");

                // Example with three images: after the first success the list holds 1 URL, so
                // position becomes 1 and credentials are fetched again; after the third it holds
                // 3, matching the three paths, and the submit starts.
                if (image_result.size()==mImagePaths.size()){

                    iSubmitTaskPresenter.loadSubmitTaskData(id, nei.getText().toString(), image_result, System.currentTimeMillis()+"");

                }else {
                    position++;
                    alipresenter.loadDataali(System.currentTimeMillis()+"");

                }

 }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Runs on the SDK's worker thread; the dialog closes so the user can submit again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialogUtils.closeDialog(dialog);
                        Toast.makeText(CheBoxActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                    }
                });
          }
        });

    }

    @Override
    public void showDatafAliyun(com.example.android_child.bean.FFbean fFbean) {
        LoadDialogUtils.closeDialog(dialog);
        Toast.makeText(CheBoxActivity.this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();
    }


    /**
     * Creates an STS-authenticated client and stores it in the oss field. The returned OssService
     * wraps that same client. endpoint receives the value the caller passes.
     */
    public OssService initOSS(String endpoint, String bucket, UIDisplayer displayer, String accessKeyId, String accessKeySecret, String token) {

//如果是通过STS获取的临时Token, 可以按照如下方式配置
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        // oss为全局变量，endpoint是一个OSS区域地址
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider,conf);

        // 开启OSSlog
        OSSLog.enableLog();

        return new OssService(oss, bucket, displayer);
    }

    @Override
    public void ShowSubmitTaskData(SubmitTaskBean submitTaskBean) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toast.makeText(CheBoxActivity.this,"上传成功",Toast.LENGTH_SHORT).show();

        LoadDialogUtils.closeDialog(dialog);
        finish();



    }

    @Override
    public void ShowSubmitTaskDataF(com.example.android_child.bean.FFbean fFbean) {

        LoadDialogUtils.closeDialog(dialog);
        Toast.makeText(CheBoxActivity.this,""+fFbean.getMsg(),Toast.LENGTH_SHORT).show();

        finish();
    }
}
