/*
 * Sends a signed userId request through Service.child_getlock and hands the reply to the
 * Getlockview given to the constructor. lockDataLoad has getlock() build the JSON, sends it as
 * application/json, and on the Android main thread passes the parsed reply to getlockData or
 * getlockDataF; request errors are also delivered to getlockDataF, wrapped in an FFbean.
 */
package com.example.android_child.presenter;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Getlockbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Getlockview;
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

public class Getlockpresenter implements IGetlockpresenter {
    private Service service;
    private Getlockview getlockview ;

    public Getlockpresenter(Getlockview getlockview) {
        this.getlockview = getlockview;
        // The Service is looked up once here and reused by every lockDataLoad call on this
        // presenter.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void lockDataLoad(String userId, String date) {
        String s=getlock(userId,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);
        service.child_getlock(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Reading the body consumes it, so the text is kept in string and parsed from
                    // there.
                    String string = responseBody.string();
                    Gson gson=new Gson();
                    // The branch depends on whether the reply's code is 200.
                    // Otherwise the text is read as FFbean.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        // This is the second parse of the same text; the first, as FFbean, only
                        // served to read the code.
                        Getlockbean getlockbean = gson.fromJson(string, Getlockbean.class);
                        getlockview.getlockData(getlockbean);
                    }else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        getlockview.getlockDataF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Receives errors from the request stream; the view sees an FFbean built from only
                // the throwable's message, possibly null.
                getlockview.getlockDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String getlock(String userId, String date) {
        JSONObject jsonObject = new JSONObject();
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            // JSONObject.put removes the key when the value is null, so a null userId yields a
            // body without userId.
            jsonObject.put("userId",userId);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // The signed text is nonce then date, e.g. nonce N and date 123 give N123; timestamp
            // holds the same date string that was signed.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
