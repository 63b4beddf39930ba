/*
 * Sends a signed childId request through Service.child_gettime and reports to the GetTimeView
 * given to the constructor. showGetTimeData has gettime() build the JSON, sends it from a new
 * thread, and on the Android main thread calls loadGetTimeData or loadGetTimeDataF by the reply's
 * code; request errors reach loadGetTimeDataF as an FFbean.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetTimeBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.GetTimeView;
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

public class GetTimePresenter implements IGetTimePresenter {

    private GetTimeView getTimeView;
    private Service service;

    public GetTimePresenter(GetTimeView getTimeView) {
        this.getTimeView = getTimeView;
        service =RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showGetTimeData(String childId, String date) {
        String childtask = gettime(childId, date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), childtask);
        // Schedulers.newThread() creates a thread per subscription, so each call runs its request
        // independently.
        service.child_gettime(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Reading consumes the body; the text is kept so it can be parsed twice.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // Code 200 selects GetTimeBean. Every other reply is
                    // parsed as FFbean.
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        // GetTimeBean is built from a second parse of the same text, after the
                        // FFbean parse read the code.
                        GetTimeBean getTimeBean = gson.fromJson(string, GetTimeBean.class);
                        getTimeView.loadGetTimeData(getTimeBean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        getTimeView.loadGetTimeDataF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request stream come here; only the throwable's message, possibly
                // null, reaches the view.
                getTimeView.loadGetTimeDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String gettime(String childId, String date) {
        JSONObject jsonObject = new JSONObject();
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            // JSONObject.put drops a key whose value is null, so a null childId leaves childId
            // out.
            jsonObject.put("childId", childId);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // The plaintext is nonce followed by date, so nonce N and date 123 encrypt N123;
            // timestamp holds the same date.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
