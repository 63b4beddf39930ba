/*
 * Fetches the child's emergency contacts: getEmergencyContacts builds a signed JSON body with
 * bang, posts it to child_emergency on a new thread and hands the parsed reply to the view on the
 * main thread. Code 200 becomes a CemergencyBean for getEmergency; any other code, or a network or
 * HTTP failure, goes to getEmergencyF as an FFbean.
 */
package com.example.android_child.presenter.getemergency;

import com.example.android_child.bean.CemergencyBean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.GetEmergencyView;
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
 * 获取紧急联系人
 */
public class GetEmergencyPresenter {

    private GetEmergencyView getEmergencyView;
    private Service service;

    public GetEmergencyPresenter(GetEmergencyView getEmergencyView) {
        this.getEmergencyView = getEmergencyView;
        // Takes the shared Service from the RetrofitUtils singleton, so the first presenter built
        // also creates it.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    public void getEmergencyContacts(String userId, String timestamp) {
        String json = bang(userId, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // subscribeOn moves the request off the caller's thread and observeOn brings the callbacks
        // back to the main thread, where the view may touch its widgets.
        service.child_emergency(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body, so it is read once and the same text is parsed
                    // twice: first as FFbean to check code, then as the success type.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        CemergencyBean cemergencyBean = gson.fromJson(string, CemergencyBean.class);
                        getEmergencyView.getEmergency(cemergencyBean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        getEmergencyView.getEmergencyF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                getEmergencyView.getEmergencyF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String bang(String userId, String timestamp) {
        JSONObject map = new JSONObject();
        // One nonce feeds both the nonce field and the signed text nonce + timestamp, so the
        // server can rebuild the same text from the fields it receives.
        String suiji = Suijinumber.getRandomString(11);
        try {
            map.put("userId", userId);
            map.put("nonce", suiji);
            map.put("timestamp", timestamp);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", suiji + timestamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }
}
