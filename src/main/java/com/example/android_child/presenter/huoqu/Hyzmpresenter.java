/*
 * Asks the backend to send a verification code: loadData turns phone, type and timestamp into a
 * signed JSON body, posts it to sendcode on a new thread and reports back on the main thread. A
 * code 200 reply is handed to showDatahyzm as a Huoqubean; other codes and transport errors reach
 * showDatafhyzm as an FFbean.
 */
package com.example.android_child.presenter.huoqu;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Huoqubean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Hyzmview;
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
 * 获取验证码
 */
public class Hyzmpresenter {

    private Hyzmview hyzmview;
    private Service service;

    public Hyzmpresenter(Hyzmview hyzmview) {
        this.hyzmview = hyzmview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    public void loadData(String phone, String type, String timestamp) {
        String json = bang(phone, type, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        service.sendcode(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // The body text is parsed as FFbean first just to read code, then again as
                    // Huoqubean only when code is 200.
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        Huoqubean huoqubean = gson.fromJson(string, Huoqubean.class);
                        hyzmview.showDatahyzm(huoqubean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        hyzmview.showDatafhyzm(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures such as no network or a non-2xx status are wrapped in an FFbean built
                // from the exception message, which may be null.
                hyzmview.showDatafhyzm(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String bang(String phone, String type, String timestamp) {
        JSONObject map = new JSONObject();
        String suiji = Suijinumber.getRandomString(11);
        try {
            map.put("phone", phone);
            map.put("type", type);
            map.put("nonce", suiji);
            map.put("timestamp", timestamp);
            // The signed text is the nonce followed by the timestamp; for an 11-character nonce
            // and a 13-digit millisecond time it is 24 characters. Phone and type are sent but are
            // not part of it.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", suiji + timestamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }
}
