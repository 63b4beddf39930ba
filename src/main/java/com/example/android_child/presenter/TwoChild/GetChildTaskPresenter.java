/*
 * Sends a signed request with childId and taskDate to Service.child_task and hands the reply to
 * the GetChildTaskView from the constructor. loadGetChildTaskData gets its JSON from childtask(),
 * sends it on a new thread, logs the raw reply, and on the main thread calls GetChildTaskData or
 * GetChildTaskDataF depending on the code; stream errors also go to GetChildTaskDataF as an
 * FFbean.
 */
package com.example.android_child.presenter.TwoChild;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetChildTasks;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.GetChildTaskView;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取孩子的任务
 */
public class GetChildTaskPresenter implements IGetChildTaskPresenter {
    private GetChildTaskView getChildTaskView;
    private Service service;

    public GetChildTaskPresenter(GetChildTaskView getChildTaskView) {
        this.getChildTaskView = getChildTaskView;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadGetChildTaskData(String childId,String taskDate ,String date) {
        String childtask = childtask(childId,taskDate,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),childtask);
        service.child_task(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // Reading the body consumes it; json is kept for the log and both
                            // parses.
                            String json = responseBody.string();
                            // The raw reply is logged at error level under tag taskkkk, for
                            // successes and failures alike.
                            Log.e("taskkkk",json);
                            Gson gson = new Gson();
                            // A response whose code is 200 counts as success and becomes
                            // GetChildTasks. Everything else is parsed as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                // GetChildTasks comes from a second parse of json, the first
                                // having only read the code.
                                GetChildTasks getChildTasks = gson.fromJson(json,GetChildTasks.class);
                                getChildTaskView.GetChildTaskData(getChildTasks);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                getChildTaskView.GetChildTaskDataF(fFbean);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors in the request stream arrive here; only their message, possibly
                        // null, is passed on in the FFbean.
                        getChildTaskView.GetChildTaskDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The date argument becomes both timestamp and part of sign.
     */
    private String childtask(String childId,String taskDate,String date) {
        JSONObject map = new JSONObject();
        // Generated fresh on each call and reused as the prefix of the signed text.
        String noce = Suijinumber.getRandomString(11);
        try {
            map.put("childId",childId);
            // taskDate is sent but not signed, so its value has no effect on sign.
            map.put("taskDate",taskDate);
            map.put("nonce",noce);
            map.put("timestamp",date);
            // With nonce N and date 123, the encrypted text is N123; a JSONException skips the
            // remaining puts and the partial object is returned.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }
}
