/*
 * Posts a user id, name and phone to child_addemergency: loadData builds a signed JSON body with
 * bang, sends it on a new thread and delivers the outcome on the main thread. Code 200 yields an
 * Addemergencybean for addshowData; any other code or a failed request yields an FFbean for
 * addshowDataF.
 */
package com.example.android_child.presenter.mergency;

import com.example.android_child.bean.Addemergencybean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Emergencyview;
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
 * 添加紧急联系人
 */
public class Emergencypresenter implements IEmergencypresenter {

    private Emergencyview emergencyview;
    private Service service;

    public Emergencypresenter(Emergencyview emergencyview) {
        this.emergencyview = emergencyview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    /**
     * Implements IEmergencypresenter's loadData; the caller supplies timestamp, and that same
     * string is both sent and signed.
     */
    @Override
    public void loadData(String userId, String name, String phone, String timestamp) {
        String json = bang(userId, name, phone, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        service.child_addemergency(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        Addemergencybean addemergencybean = gson.fromJson(string, Addemergencybean.class);
                        emergencyview.addshowData(addemergencybean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        emergencyview.addshowDataF(fFbean);
                    }
                } catch (IOException e) {
                    // A failed body read is only logged, leaving the view without any callback.
                    e.printStackTrace();
                }
            }

            // Covers connection failures and non-2xx statuses; the FFbean carries the exception
            // message.
            @Override
            public void onError(Throwable e) {
                emergencyview.addshowDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String bang(String userId, String name, String phone, String timestamp) {
        JSONObject map = new JSONObject();
        String suiji = Suijinumber.getRandomString(11);
        try {
            // JSONObject.put drops a key whose value is null, so a null argument leaves that field
            // out of the body instead of sending null.
            map.put("userId", userId);
            map.put("name", name);
            map.put("phone", phone);
            map.put("nonce", suiji);
            map.put("timestamp", timestamp);
            // Only nonce + timestamp is encrypted into sign; userId, name and phone are not part
            // of the signed text.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", suiji + timestamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }
}
