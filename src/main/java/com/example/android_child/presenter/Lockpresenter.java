/*
 * Sends a signed childId request through Service.lock_s and forwards the result to the Lockview
 * passed in at construction. loadData gets its JSON from lock(), sends it as application/json on a
 * new thread, and on the main thread calls showData or showDataf according to the reply's code;
 * stream errors go to showDataf inside an FFbean.
 */
package com.example.android_child.presenter;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Lockbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Lockview;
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

public class Lockpresenter implements ILockpresenter {
    private Service service;
    private Lockview lockview;

    public Lockpresenter(Lockview lockview) {
        this.lockview = lockview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadData(String childid, String date) {
        String s=lock(childid,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);
        // A fresh thread is created per subscription, so several loadData calls can be in flight
        // at once.
        service.lock_s(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() pulls the full body into memory and consumes it, so it is read once
                    // and kept.
                    String string = responseBody.string();
                    Gson gson=new Gson();
                    // Code 200 selects Lockbean. Every other reply is parsed
                    // as FFbean.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        // Lockbean is built from the same text, meaning a successful reply is
                        // deserialized twice.
                        Lockbean lockbean = gson.fromJson(string, Lockbean.class);
                        lockview.showData(lockbean);
                    }else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        lockview.showDataf(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request stream end here rather than in onNext; only their
                // message, which may be null, reaches the view.
                lockview.showDataf(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String lock(String childid, String date) {
        JSONObject jsonObject = new JSONObject();
        // A new nonce per call; it is written as nonce and also begins the signed text.
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            jsonObject.put("childId",childid);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // Given nonce N and date 123 the encrypted plaintext is N123. If put throws
            // JSONException, the object built so far is still returned.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
