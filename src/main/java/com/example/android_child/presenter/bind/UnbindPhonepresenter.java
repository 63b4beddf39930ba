/*
 * Sends a signed JSON body carrying a user id through Service.unbindphone and reports the result
 * to an UnbindPhoneview. UnbindPhoneData builds the body with unbang, runs the call on a new
 * thread and handles callbacks on the Android main thread. The reply text is parsed as FFbean to
 * test for code 200. A 200 reply is then parsed as UnbindPhone for showUnbindPhone, and everything
 * else, including stream errors, goes to showUnbindPhoneF.
 */
package com.example.android_child.presenter.bind;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.UnbindPhone;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.UnbindPhoneview;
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

public class UnbindPhonepresenter implements IUnbindPhonepresenter {
    private UnbindPhoneview unbindPhoneview;
    /**
     * Obtained once in the constructor and reused for each unbind request.
     */
    private final Service service;

    public UnbindPhonepresenter(UnbindPhoneview unbindPhoneview) {
        this.unbindPhoneview = unbindPhoneview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void UnbindPhoneData(String user_id,String date) {
        String unbang = unbang(user_id,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), unbang);
        // Subscribed on a new thread per call, with callbacks moved to the main thread so the view
        // can update the UI.
        service.unbindphone(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body, so the text is stored once and both parses read
                    // from it.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // A reply whose code is 200 is parsed as UnbindPhone. Anything else
                    // becomes FFbean for showUnbindPhoneF.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        UnbindPhone bindbean = gson.fromJson(string, UnbindPhone.class);
                        unbindPhoneview.showUnbindPhone(bindbean);
                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        unbindPhoneview.showUnbindPhoneF(fFbean);
                    }
                } catch (IOException e) {
                    // A read failure is only printed, and the view is not told about it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream and connection errors reach showUnbindPhoneF as an FFbean holding the
                // exception message.
                unbindPhoneview.showUnbindPhoneF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds userId, nonce, timestamp and sign. The sign is AESUtil.encrypt over the nonce
     * followed by the timestamp, independent of the user id. A JSONException is printed, and the
     * keys already put are still returned.
     */
    private String unbang(String userId,String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("userId",userId);
            map.put("nonce", randomString);
            map.put("timestamp",date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map.toString();
    }
}
