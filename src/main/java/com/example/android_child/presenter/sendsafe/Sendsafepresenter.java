/*
 * Sends a user's location and an info message to the server's baopingan endpoint and reports the
 * result to a SendSafeview. sendsafe builds a signed JSON body with bao, posts it on a new
 * background thread, and handles the reply on the Android main thread. The view gets SendSafeData
 * with a SendSafebean when the reply code is 200, and SendSafeDataF with an FFbean otherwise or
 * when the request fails.
 */
package com.example.android_child.presenter.sendsafe;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SendSafebean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.SendSafeview;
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

public class Sendsafepresenter implements Isendsafepresenter {

    /**
     * Obtained once in the constructor and reused for each sendsafe call.
     */
    private Service service;
    /**
     * Receives both the success and the failure callbacks.
     */
    private SendSafeview sendSafeview;

    public Sendsafepresenter(SendSafeview sendSafeview) {
        this.sendSafeview = sendSafeview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void sendsafe(String userid, String latitude, String longitude, String info, String timestamp) {
        // The latitude and longitude stay strings and are sent exactly as given, with no numeric
        // parsing or range check here.
        String child_id = bao(userid, latitude, longitude, info,timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        service.baopingan(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        // An IOException while reading the body is printed and swallowed, so the
                        // view hears nothing for that request.
                        try {
                            // The body is buffered into a string because an OkHttp ResponseBody
                            // can be consumed only once, and the text is parsed twice below.
                            String string = value.string();
                            Gson gson=new Gson();
                            // The reply is parsed as FFbean just to read its code; only 200 takes
                            // the success branch.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200){
                                SendSafebean childid = gson.fromJson(string, SendSafebean.class);
                                sendSafeview.SendSafeData(childid);
                            }else {
                                FFbean fFbean = gson.fromJson(string, FFbean.class);
                                sendSafeview.SendSafeDataF(fFbean);
                            }


                        } catch (IOException e) {e.printStackTrace();}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors are reported through the same failure callback,
                        // as an FFbean carrying the exception message.
                        sendSafeview.SendSafeDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Returns {userId, latitude, longitude, info, nonce, timestamp, sign} as JSON text. The sign
     * is AESUtil.encrypt of nonce+timestamp only, so the location and info are not part of it;
     * nonce "q7" with timestamp "40" encrypts "q740". Null arguments drop their keys, because
     * Android's JSONObject.put removes a mapping for null.
     */
    private String bao(String userid, String latitude, String longitude, String info,String timestamp) {
        JSONObject map = new JSONObject();
        String suiji = Suijinumber.getRandomString(11);
        try {
            map.put("userId",userid);
            map.put("latitude",latitude);
            map.put("longitude",longitude);
            map.put("info",info);
            map.put("nonce",suiji);
            map.put("timestamp",timestamp);
            String ss=suiji+timestamp;
            String key="YOUR_AES_KEY";
            String s = AESUtil.encrypt(key, ss);
            map.put("sign",s);
        } catch (JSONException e) {
            // If any put fails, the object built so far is still returned and sent, possibly with
            // no sign.
            e.printStackTrace();
        }
        String string3 = map.toString();
        // Logs the full outgoing body, coordinates included, under the tag "string3".
        Log.i("string3",string3);
        return string3;
    }
}
