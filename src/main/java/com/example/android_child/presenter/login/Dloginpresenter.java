/*
 * Sends a device's id and description to the server and hands the result to an Idview. loadDate
 * builds a signed JSON body with bang and posts it through the Service from RetrofitUtils on a new
 * thread. The reply is received on the Android main thread. A reply whose code is 200 is read as a
 * Childid for loginshowData, while other replies and transport errors both reach loginshowDataF as
 * an FFbean.
 */
package com.example.android_child.presenter.login;

import android.util.Log;

import com.example.android_child.bean.Childid;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Idview;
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

public class Dloginpresenter implements IDloginpresenter{
    private Idview idview;
    /**
     * Set once in the constructor; every loadDate call posts through it.
     */
    private Service service;
    public Dloginpresenter(Idview idview) {
     this.idview = idview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void loadDate(String deviceId,String deviceInfo,String timestamp) {

        // bang takes timestamp before deviceInfo, unlike loadDate's own parameter order, so the
        // two are passed in swapped positions to match it.
        String child_id = bang(deviceId,timestamp,deviceInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        // Posts to service.child_id off the main thread; the observer below runs on the main
        // thread.
        service.child_id(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body text is read once into json, since a ResponseBody can't be
                            // consumed a second time.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A reply with code 200 becomes a Childid; any other reply
                            // becomes an FFbean for loginshowDataF.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                // Parsed again from the same text because the first FFbean parse
                                // was used only to read the code.
                                Childid childid = gson.fromJson(json, Childid.class);
                                idview.loginshowData(childid);
                            }else {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                idview.loginshowDataF(ff);
                            }

                        } catch (IOException e) {
                            // An IOException while reading the body is printed and neither
                            // loginshowData nor loginshowDataF is called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Concatenating with an empty string makes a null message log as the text
                        // null.
                        Log.e("jscfshjdv", "" + e.getMessage());
                        // The view gets the same FFbean type here as for a non-200 reply, so it
                        // can't tell a transport failure from a rejected request by type alone.
                        idview.loginshowDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds deviceId, deviceInfo, nonce, timestamp and sign into JSON text; a null argument
     * removes its key rather than writing JSON null.
     */
    private String bang(String deviceId, String timestamp, String deviceInfo) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("deviceId", deviceId);
            map.put("deviceInfo", deviceInfo);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // deviceId and deviceInfo are not part of the signed text; e.g. nonce q1 and timestamp
            // 5 encrypt only q15.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));
        } catch (JSONException e) {
            // A failed put leaves the earlier keys in place, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return map.toString();
    }
}
