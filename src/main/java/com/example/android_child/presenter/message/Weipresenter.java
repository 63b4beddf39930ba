/*
 * Requests a per-user read_allno result and passes it to a Weiview. loadData builds a signed body
 * with wei and posts it through the Service from RetrofitUtils on a new thread. The reply is
 * handled on the Android main thread. A 200 code yields a Weibean for the view's loadData
 * callback, while any other code, and any transport error, yields an FFbean for showDataf.
 */
package com.example.android_child.presenter.message;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Weibean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Weiview;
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

public class Weipresenter implements IWeipresenter{
    private Weiview weiview;
    /**
     * Set once in the constructor and used for every loadData call.
     */
    private Service service;

    public Weipresenter(Weiview weiview) {
        this.weiview = weiview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void loadData(String userid, String timestamp) {
        // wei takes userid first, matching this method's order, and draws a new nonce on every
        // call.
        String hyzm = wei(userid, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), hyzm);
        service.read_allno(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is read once into json, since a ResponseBody can't be
                            // consumed twice.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // Text with code 200 is parsed as Weibean; anything else
                            // goes to showDataf as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                // Parsed a second time from the same text, now as Weibean, because
                                // the first parse kept only the FFbean fields.
                                Weibean weibean = gson.fromJson(json, Weibean.class);
                                weiview.loadData(weibean);
                            }else {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                weiview.showDataf(ff);
                            }

                        } catch (IOException e) {
                            // An IOException while reading is printed and neither view callback
                            // runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable's message, which may be null, is wrapped so transport
                        // errors look like any other failed reply.
                        weiview.showDataf(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds userId, nonce, timestamp and sign; a null userid or timestamp drops its key instead
     * of writing JSON null.
     */
    private String wei(String userid, String timestamp) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("userId", userid);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // Only nonce followed by timestamp is signed, e.g. nonce w3 and timestamp 10 give the
            // text w310; userId is not included.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));

        } catch (JSONException e) {
            // If a put fails, the keys added before it remain and that partial object is returned.
            e.printStackTrace();
        }
        return map.toString();
    }
}
