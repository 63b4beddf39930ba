/*
 * Fetches a child's lock-time data and reports the outcome to a Locktimeview. locktimeData builds
 * a signed JSON body through locktime and posts it with the Service taken from RetrofitUtils. The
 * request runs on a new thread and its callbacks run on the Android main thread. Each reply is
 * parsed first as FFbean to read its code, then parsed again as the type that code selects.
 * Transport errors reach the same failure callback as non-200 replies.
 */
package com.example.android_child.presenter.lock;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LockTimebean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Locktimeview;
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

public class Locktimepresenter implements ILocktimepresenter {
    /**
     * Taken once in the constructor and reused for every request this presenter sends.
     */
    private Service service;
    private Locktimeview locktimeview;

    public Locktimepresenter(Locktimeview locktimeview) {
        this.locktimeview = locktimeview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void locktimeData(String childid, String timestamp) {
        // locktime draws a new nonce on each call, so the body and its sign are rebuilt every
        // time.
        String child_id = locktime(childid, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        // subscribeOn moves the network work to a new thread, and observeOn delivers onNext and
        // onError on the main thread, so the view can be touched from them.
        service.loctime(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // An OkHttp ResponseBody can be read only once, so the text is kept in
                            // json and every parse below works from that string.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A reply whose code is 200 is read as LockTimebean; every other
                            // reply is read as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                // The same text is parsed a second time, now as LockTimebean,
                                // because the first parse kept only the FFbean fields.
                                LockTimebean locktime = gson.fromJson(json, LockTimebean.class);
                                locktimeview.showlocktimeData(locktime);
                            } else {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                locktimeview.showlocktimeDataF(ff);
                            }
                        } catch (IOException e) {
                            // If reading the body throws IOException, only the stack trace is
                            // printed and neither view callback runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Wraps the throwable's message, which can be null, so a transport failure
                        // reaches the view as an FFbean just like a rejected reply.
                        locktimeview.showlocktimeDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns JSON text with childId, nonce, timestamp and sign; a null childid or timestamp drops
     * that key, because JSONObject.put removes the mapping for a null value.
     */
    private String locktime(String childid,String timestamp) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("childId", childid);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // The sign covers only nonce followed by timestamp, e.g. nonce n7 and timestamp 99
            // encrypt the text n799; childId is not part of it.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));

        } catch (JSONException e) {
            // If a put fails, the keys set before it remain and the partial object is still
            // returned.
            e.printStackTrace();
        }

        String string3 = map.toString();

        Log.i("string3", string3);
        return string3;
    }
}
