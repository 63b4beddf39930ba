/*
 * Sends a signed userId request to Service.child_delZfb and reports to the DelZfbView given to the
 * constructor. showDelZfbData builds the JSON with getdezfb(), sends it from a new thread, and on
 * the Android main thread calls loadDelZfbData or loadDelZfbDataF according to the reply's code;
 * request errors also reach loadDelZfbDataF as an FFbean.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.DelZfbBean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.DelZfbView;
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

//删除支付宝
public class DelZfbPresenter implements IDelZfbPresenter {
    private DelZfbView delZfbView;
    private Service service;

    public DelZfbPresenter(DelZfbView delZfbView) {
        this.delZfbView = delZfbView;
        // The Service is obtained once here and shared by every showDelZfbData call on this
        // presenter.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showDelZfbData(String userId, String date) {
        String childtask = getdezfb(userId,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),childtask);
        service.child_delZfb(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is consumed by this read, so json is the only copy used by
                            // the parses below.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A body whose code is 200 is parsed as DelZfbBean.
                            // Any other body is parsed as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                // DelZfbBean is built by parsing json a second time, after the
                                // FFbean parse above read the code.
                                DelZfbBean delZfbBean = gson.fromJson(json,DelZfbBean.class);
                                delZfbView.loadDelZfbData(delZfbBean);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                delZfbView.loadDelZfbDataF(fFbean);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are delivered here, not to onNext; the FFbean is built
                        // from just the throwable's message, which may be null.
                        delZfbView.loadDelZfbDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String getdezfb(String userId,String date) {
        JSONObject map = new JSONObject();
        // A fresh nonce per call; it is stored under nonce and also prefixes the signed text.
        String noce = Suijinumber.getRandomString(11);
        try {
            // JSONObject.put removes the mapping for a null value, so a null userId is simply
            // absent from the body.
            map.put("userId",userId);
            map.put("nonce",noce);
            map.put("timestamp",date);
            // The plaintext is nonce followed by date, e.g. nonce N and date 123 give N123;
            // timestamp carries that same date.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }
}
