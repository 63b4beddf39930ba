/*
 * Sends a signed JSON body through Service.token and reports the outcome to the Aliview given to
 * the constructor. loadDataali builds the body with token(), sends it, and handles the reply on
 * the Android main thread, routing it to showDataAliyun or showDatafAliyun; stream errors also
 * reach showDatafAliyun as an FFbean.
 */
package com.example.android_child.presenter;

import com.example.android_child.bean.Alibean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Aliview;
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

public class Alipresenter implements IAlipresenter {
    private Service service;
    private Aliview aliview;

    public Alipresenter(Aliview aliview) {
        this.aliview = aliview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadDataali(String date) {
       String s= token(date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);
        // subscribeOn(Schedulers.newThread()) gives each call its own newly created thread, so
        // repeated calls run their requests independently.
        service.token(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A ResponseBody can be consumed only once, so the text is read here a single
                    // time and every parse below reuses it.
                    String string = responseBody.string();
                    Gson gson=new Gson();
                    // A body whose code is 200 is parsed as Alibean. Every
                    // other body is parsed as FFbean.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200) {
                        Alibean alibean = gson.fromJson(string, Alibean.class);
                        aliview.showDataAliyun(alibean);
                    }else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        aliview.showDatafAliyun(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors raised by the request stream come here instead of onNext; the FFbean is
                // built from just the throwable's message, which can be null.
                aliview.showDatafAliyun(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String token(String date) {
        JSONObject jsonObject = new JSONObject();
        // Drawn anew on each call; the same value is written as nonce and prefixed to the signed
        // text, so the two fields stay consistent.
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // With nonce N and date 123, AESUtil.encrypt receives N123. A JSONException leaves out
            // the fields not yet put, and the partial object is still returned.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }

}
