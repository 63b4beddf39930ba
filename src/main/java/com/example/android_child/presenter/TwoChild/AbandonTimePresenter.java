/*
 * Sends a signed childId request to Service.child_abandtime and passes the result to the
 * AbandonTimeView held since construction. showAbandonTimeData has abandonTime() produce the JSON,
 * sends it on a new thread, and on the main thread gives the reply to loadAbandonTimeData or
 * loadAbandonTimeDataF depending on its code; stream errors also reach loadAbandonTimeDataF as an
 * FFbean.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.AbandonTimeBean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.AbandonTimeView;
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

public class AbandonTimePresenter implements IAbandonTimePresenter {

    private AbandonTimeView abandonTimeView;
    private Service service;

    public AbandonTimePresenter(AbandonTimeView abandonTimeView) {
        this.abandonTimeView = abandonTimeView;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showAbandonTimeData(String childId, String date) {
        String childtask = abandonTime(childId, date);
        // The JSON text is wrapped with the application/json media type and sent as the request
        // body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), childtask);
        service.child_abandtime(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Consumes the body, so the text is read once and kept for the parses below.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // Text with code 200 becomes AbandonTimeBean. All other text is
                    // parsed as FFbean.
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        // A second parse of the same text builds AbandonTimeBean after the FFbean
                        // parse settled the branch.
                        AbandonTimeBean abandonTimeBean = gson.fromJson(string, AbandonTimeBean.class);
                        abandonTimeView.loadAbandonTimeData(abandonTimeBean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        abandonTimeView.loadAbandonTimeDataF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Called for errors in the request stream; the view gets only the throwable's
                // message, possibly null.
                abandonTimeView.loadAbandonTimeDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String abandonTime(String childId, String date) {
        JSONObject jsonObject = new JSONObject();
        // Each call draws a fresh nonce, used both as the nonce field and as the start of the
        // signed text.
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            // A null childId is dropped by JSONObject.put, so the body then lacks childId.
            jsonObject.put("childId", childId);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // With nonce N and date 123 the encrypted text is N123; a JSONException leaves the
            // later keys out of the returned object.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
