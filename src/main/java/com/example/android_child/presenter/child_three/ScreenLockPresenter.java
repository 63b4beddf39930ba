/*
 * Requests screen-lock data for a user and passes the outcome to a ScreenLockView.
 * showScreenLockData builds a signed JSON body with screenLock, logs it, posts it on a new thread,
 * and handles the reply on the main thread. A 200 reply is parsed into ScreenLockBean for
 * ScreenLockData. Other replies and transport errors go to ScreenLockDataF as an FFbean.
 */
package com.example.android_child.presenter.child_three;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.ScreenLockBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.ScreenLockView;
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

public class ScreenLockPresenter implements IScreenLockPresenter {
    private ScreenLockView screenLockView;
    private Service service;

    public ScreenLockPresenter(ScreenLockView screenLockView) {
        this.screenLockView=screenLockView;
        // The Service is fetched from RetrofitUtils.getRetrofitUtils() when the presenter is
        // created.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showScreenLockData(String userId,String date) {
        String hyzm= screenLock(userId,date);
        // The complete request body, including nonce and sign, is logged at error level before it
        // is sent.
        Log.e("srccrnskdljvskd",hyzm);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), hyzm);
        // The request goes through service.LockPeriod. The body built by screenLock has the same
        // keys as in LockPeriodPresenter.
        service.LockPeriod(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string= responseBody.string();
                            // The raw reply is logged under the tag service before the code is
                            // checked.
                            Log.e("service",string);
                            Gson gson=new Gson();
                            // A body needs code 200 and more than 10 characters to count as success;
                            // otherwise it is parsed as FFbean.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200 && string.length()>10){
                                ScreenLockBean lockbean= gson.fromJson(string, ScreenLockBean.class);
                                screenLockView.ScreenLockData(lockbean);
                            }
                            else{

                                FFbean fFbean= gson.fromJson(string,FFbean.class);
                                screenLockView.ScreenLockDataF(fFbean);
                            }
                        } catch (IOException e) {
                            // An IOException while reading the body is only printed, and no view
                            // callback follows.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reaches the view as an FFbean built from the
                        // exception's message.
                        screenLockView.ScreenLockDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private String screenLock(String userId, String date) {
        JSONObject map =new JSONObject();
        // A nonce is produced on every call, so two calls with the same date still differ in the
        // nonce field.
        String random = Suijinumber.getRandomString(11);
        try {
            // The userId argument is sent under the key childId. A null userId drops the key,
            // because JSONObject.put with null removes the mapping.
            map.put("childId",userId);
            map.put("nonce", random);
            map.put("timestamp", date);
            // The plaintext for the sign is the nonce and the date joined with no separator. For
            // example, nonce n and date "42" give n + "42".
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign", aes3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is returned even if a put failed, holding only the keys stored before the
        // JSONException.
        String loginstring = map.toString();
        return loginstring;
    }
}
