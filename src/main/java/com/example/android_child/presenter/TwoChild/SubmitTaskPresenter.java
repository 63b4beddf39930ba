/*
 * Submits a finished task, made up of text and a list of URLs, and reports the result to a
 * SubmitTaskView. loadSubmitTaskData builds the JSON body with submittask, posts it through
 * Service.child_subtask on a new thread, and observes the reply on the main thread. A reply with
 * code 200 is passed to ShowSubmitTaskData, and anything else, including a transport error, is
 * passed to ShowSubmitTaskDataF as an FFbean. The view and the Service are set once, in the
 * constructor.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SubmitTaskBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.SubmitTaskView;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//提交任务
public class SubmitTaskPresenter implements ISubmitTaskPresenter {
    private SubmitTaskView submitTaskView;
    private Service service;

    public SubmitTaskPresenter(SubmitTaskView submitTaskView) {
        this.submitTaskView = submitTaskView;
        // The Service is obtained once here and then shared by every submission.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadSubmitTaskData(String taskId, String info, ArrayList<String> urls,String date) {
       // submittask builds the whole body before the call, so the nonce and sign in it come from
       // the same call.
       String childtask = submittask(taskId,info,urls,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),childtask);
        service.child_subtask(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is read into a string once, because the stream is consumed
                            // by this read.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A reply with code 200 is taken as SubmitTaskBean. Every
                            // other reply is taken as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                SubmitTaskBean submitTaskBean = gson.fromJson(json,SubmitTaskBean.class);
                                submitTaskView.ShowSubmitTaskData(submitTaskBean);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                submitTaskView.ShowSubmitTaskDataF(fFbean);
                            }
                        } catch (IOException e) {
                            // A read error is only printed, and neither view method is called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request itself are turned into an FFbean with the
                        // exception message, so the view handles them like a server failure.
                        submitTaskView.ShowSubmitTaskDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String submittask(String taskId, String info, ArrayList<String> urls,String date) {
        JSONObject map = new JSONObject();
        // A new nonce is made for each submission and then put both in the body and into the sign
        // input.
        String noce = Suijinumber.getRandomString(11);
        try {
            map.put("taskId",taskId);
            map.put("info",info);
            // The whole list is stored under one key, "urls", as a JSON array.
            map.put("urls",new JSONArray(urls));
            map.put("nonce",noce);
            map.put("timestamp",date);
            // The sign depends only on nonce and date, so changing taskId, info or urls does not
            // change it.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            // On a failed put, the keys added so far are still serialized and sent.
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }
}
