/*
 * Sends a signed login request built from an access token and device details, and reports the
 * result to a LoginView. showLoginData builds the JSON with login_phone, posts it through
 * Service.login on a new thread, and delivers on the main thread. The view gets loginData with a
 * LoginBean only when the code is 200 and the body is long enough. Otherwise it gets loginDataF
 * with an FFbean, and a transport error reaches loginDataF as well.
 */
package com.example.android_child.presenter.child_three;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LoginBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.LoginView;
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

public class LoginPresenter implements ILoginPresenter {
    private LoginView loginView;
    private Service service;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        // The Service comes from RetrofitUtils.getRetrofitUtils() once, at construction.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showLoginData(String accessToken,String deviceId,String deviceInfo, String date) {
        String hyzm1= login_phone(accessToken,deviceId,deviceInfo, date);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), hyzm1);
        // The request runs on a fresh thread from Schedulers.newThread(). The callbacks below run
        // on the main thread, so the LoginView methods can update the UI.
        service.login(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            // The full raw reply is logged at error level under the tag login_p
                            // before it is parsed.
                            Log.e("login_p",string);
                            Gson gson=new Gson();
                            // Success needs code 200 and more than 10 characters in the body.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200 && string.length()>10){
                                // The same string is parsed a second time, into LoginBean. The
                                // first parse into FFbean only supplied the code.
                                LoginBean loginBean= gson.fromJson(string, LoginBean.class);
                                loginView.loginData(loginBean);
                            }
                            else{

                                FFbean fFbean= gson.fromJson(string,FFbean.class);
                                loginView.loginDataF(fFbean);
                            }

                        } catch (IOException e) {
                            // If reading the body fails, only the stack trace is printed. The view
                            // receives neither loginData nor loginDataF.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors are turned into an FFbean from the exception
                        // message, so the view has one failure path.
                        loginView.loginDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private String login_phone(String accessToken, String deviceId, String deviceInfo, String date) {
        JSONObject map =new JSONObject();
        // The nonce comes from Suijinumber.getRandomString(11) on every call and is sent both as
        // nonce and inside the sign.
        String random = Suijinumber.getRandomString(11);
        try {
            // Android's JSONObject.put with a null value removes the key, so a null token or
            // device field is left out of the body instead of being sent as null.
            map.put("accessToken",accessToken);
            map.put("deviceId",deviceId);
            map.put("deviceInfo",deviceInfo);
            map.put("nonce", random);
            map.put("timestamp", date);
            // The sign encrypts the nonce followed by the date with AESUtil. The token and device
            // fields are not part of the sign.
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign", aes3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is still reached after a JSONException, so the body then holds only the keys put
        // before the failure.
        String loginstring = map.toString();
        return loginstring;
    }
}
