/*
 * Sends two signed JSON requests to Service and reports each reply to a Bannerview. One request
 * carries a client type for banner data; the other carries a child id. Each public method builds
 * its body with a private helper that adds a nonce, the caller's timestamp and a sign field. It
 * then runs the call on a new thread and delivers callbacks on the Android main thread. A reply
 * with code 200 goes to the success callback, and any other reply or stream error goes to the
 * matching failure callback. Only the view and the service are kept between calls.
 */
package com.example.android_child.presenter.banner;

import com.example.android_child.bean.Bannerbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Bannerview;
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

public class Bannerpresenter implements IBannerpresenter {
    private Bannerview bannerview;
    /**
     * Obtained once in the constructor and shared by both request methods, so each call reuses the
     * same service object.
     */
    private final Service service;

    public Bannerpresenter(Bannerview bannerview) {
        this.bannerview = bannerview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadData(String clientType,String date) {
        // The body text comes from banner() and is sent below with the application/json media
        // type.
        String findpass = banner(clientType,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), findpass);
        // newThread() starts a thread for each subscription, and observeOn moves onNext and
        // onError to the main thread, so the view methods can update the UI directly.
        service.banner(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // ResponseBody.string() consumes the body, so it is read once into this local
                    // and both Gson parses below reuse the same text.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // Success depends on the reply's code being 200.
                    // Any other reply is parsed as FFbean and goes to the failure callback.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        Bannerbean bannerbean = gson.fromJson(string, Bannerbean.class);
                        bannerview.showDatabanner(bannerbean);
                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bannerview.showDatafbanner(fFbean);
                    }
                } catch (IOException e) {
                    // An IOException while reading the body is only printed, and in that case
                    // neither view callback runs for this request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Connection and stream failures reach the same failure callback as a non-200
                // reply, wrapped in an FFbean built from the exception message.
                bannerview.showDatafbanner(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void loadDatach(String childid, String date) {
        String findpass = child(childid,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), findpass);
        service.child_date(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // Both branches parse the same FFbean type; the code alone decides whether
                    // showDatadate or showDatadatef receives it.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bannerview.showDatadate(fFbean);

                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bannerview.showDatadatef(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                bannerview.showDatadatef(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Builds the loadDatach body with childId, nonce, timestamp and sign. The sign is
     * AESUtil.encrypt over the nonce followed by the timestamp, so the server receives both the
     * plain parts and the encrypted form. For example, an 11-character nonce and a 10-character
     * timestamp make a 21-character input.
     */
    private String child(String childid, String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("childId",childid);
            map.put("nonce", randomString);
            map.put("timestamp",date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            // On JSONException the trace is printed, and the keys already put are still serialized
            // by the return below.
            e.printStackTrace();
        }

        return map.toString();
    }

    /**
     * Same layout and sign rule as child(), with clientType in place of childId.
     */
    private String banner(String clientType,String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("clientType",clientType);
            map.put("nonce", randomString);
            map.put("timestamp",date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map.toString();
    }
}
