/*
 * Sends a signed userId request to Service.child_getMyZfb and passes the result to the
 * GetMyZfbView supplied at construction. showGetMyZfbData gets its body from getZfb(), sends it on
 * a new thread, and on the main thread hands the reply to loadgetMyZfbData or loadgetMyZfbDtaF
 * according to its code; errors in the request stream also reach loadgetMyZfbDtaF as an FFbean.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetMyZfbBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.GetMyZfbView;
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

public class GetMyZfbPresenter implements IGetMyZfbPresenter {

    private GetMyZfbView getMyZfbView;
    private Service service;

    public GetMyZfbPresenter(GetMyZfbView getMyZfbView) {
        this.getMyZfbView = getMyZfbView;
        // Looked up once; every showGetMyZfbData call on this presenter reuses the same Service.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showGetMyZfbData(String userId, String date) {
        String childtask = getZfb(userId, date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), childtask);
        service.child_getMyZfb(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body, so the text is read a single time and reused.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // The success bean is chosen when the reply's code is 200. Every
                    // other reply is parsed as FFbean.
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        // A second parse of the same text yields GetMyZfbBean; the FFbean parse
                        // above only chose the branch.
                        GetMyZfbBean getMyZfbBean = gson.fromJson(string, GetMyZfbBean.class);
                        getMyZfbView.loadgetMyZfbData(getMyZfbBean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        getMyZfbView.loadgetMyZfbDtaF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors bypass onNext; the view gets an FFbean built from the throwable's
                // message, which can be null.
                getMyZfbView.loadgetMyZfbDtaF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String getZfb(String userId, String date) {
        JSONObject jsonObject = new JSONObject();
        // A new nonce each call, written as nonce and also placed before the date in the signed
        // text.
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // Nonce N and date 123 give plaintext N123. On JSONException the remaining keys are
            // skipped and the partial JSON is returned.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
