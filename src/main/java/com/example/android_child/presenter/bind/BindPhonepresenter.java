/*
 * Sends a user id, phone number and code as a signed JSON body through Service.bindphone and
 * reports the result to a BindPhoneview. BindPhoneData builds the body with bang, runs the call on
 * a new thread and handles callbacks on the Android main thread. The reply is read once as text
 * and checked as FFbean for code 200. On 200 it is parsed as BindPhonebean for the success method,
 * and otherwise it goes to showBindPhoneDataF as FFbean, as stream errors also do.
 */
package com.example.android_child.presenter.bind;

import com.example.android_child.bean.BindPhonebean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.BindPhoneview;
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

public class BindPhonepresenter implements IBindPhonepresenter {
    private BindPhoneview bindPhoneview;
    /**
     * Taken once in the constructor and reused by every BindPhoneData call.
     */
    private final Service service;

    public BindPhonepresenter(BindPhoneview bindPhoneview) {
        this.bindPhoneview = bindPhoneview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void BindPhoneData(String user_id,String phone, String code, String date) {
        String child_id = bang(user_id,phone,code,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        // The call is subscribed on a new thread, and its callbacks run on the main thread, where
        // the view is updated.
        service.bindphone(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body, so the text is kept and both parses below read
                    // from it.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // A reply whose code is 200 is parsed as BindPhonebean. Anything else
                    // becomes FFbean for showBindPhoneDataF.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        BindPhonebean bindbean = gson.fromJson(string, BindPhonebean.class);
                        bindPhoneview.showBindPhoneData(bindbean);
                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bindPhoneview.showBindPhoneDataF(fFbean);
                    }
                } catch (IOException e) {
                    // A read error is only printed, so the view gets no callback for that request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream and connection failures reach showBindPhoneDataF as an FFbean built from
                // the exception message.
                bindPhoneview.showBindPhoneDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Puts userId, phone, code, nonce, timestamp and sign into one JSON object. The sign is
     * AESUtil.encrypt over the nonce followed by the timestamp only, so phone and code do not
     * affect it. A JSONException is printed, and the partly filled object is still returned.
     */
    private String bang(String userId, String phone, String code, String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("userId",userId);
            map.put("phone", phone);
            map.put("code",code);
            map.put("nonce", randomString);
            map.put("timestamp",date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map.toString();
    }
}
