/*
 * Sends a request to take a task and passes the server's answer to a ReceiverView.
 * showReceiverData first builds a JSON body with receiver, then posts it through
 * Service.child_receivetask on a new thread and delivers the result on the Android main thread. A
 * reply with code 200 goes to loadReceiverData as a ReceiverBean. Other codes and transport errors
 * go to loadReceiverDataF as an FFbean. The view and the Service are set at construction and
 * shared by every call.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.ReceiverBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.ReceiverView;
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

//领取任务
public class ReceiverPresenter implements  IReceiverPresenter{
    private ReceiverView receiverView;
    private Service service;

    /**
     * The Service is fetched once here, so every later request reuses this instance.
     */
    public ReceiverPresenter(ReceiverView receiverView) {
        this.receiverView = receiverView;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showReceiverData(String taskId, String taskType, String date) {
       // The body is built before the request, so its nonce, timestamp and sign all come from this
       // one call.
       String childtask = receiver(taskId,taskType,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),childtask);
        service.child_receivetask(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body can be read only once, so its text is kept in json and
                            // parsed again below as needed.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // Code 200 selects ReceiverBean, and otherwise the text is parsed as
                            // FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                ReceiverBean receiverBean = gson.fromJson(json,ReceiverBean.class);
                                receiverView.loadReceiverData(receiverBean);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                receiverView.loadReceiverDataF(fFbean);
                            }
                        } catch (IOException e) {
                            // A read failure is only printed, so the view gets neither callback in
                            // that case.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and stream errors reach the same failure callback as a non-200
                        // reply, wrapped in an FFbean built from the exception message.
                        receiverView.loadReceiverDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * The date parameter is the timestamp, and it must be the same string used in sign.
     */
    private String receiver(String taskId, String taskType, String date) {
        JSONObject map = new JSONObject();
        // A new nonce is drawn on each call, and the same value goes both into the body and into
        // the sign input.
        String noce = Suijinumber.getRandomString(11);
        try {
            map.put("taskId",taskId);
            map.put("taskType",taskType);
            map.put("nonce",noce);
            map.put("timestamp",date);
            // The sign is the encryption of nonce followed by date, so taskId and taskType are not
            // covered. For example, 11 nonce characters and a 13-character date value give 24
            // characters.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            // If a put fails, the keys added before it are still serialized and sent.
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }
}
