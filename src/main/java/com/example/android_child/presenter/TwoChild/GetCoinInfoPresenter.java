/*
 * Sends a signed userId request through Service.child_getCoinInfo and reports to the
 * GetCoinInfoView passed in at construction. showGetCoinInfoData builds the JSON with getCoin(),
 * runs the request on a new thread, and on the Android main thread calls loadGetCoinInfoData or
 * loadGetCoinInfoDataF by the reply's code; stream errors are wrapped in an FFbean for
 * loadGetCoinInfoDataF.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetCoinInfoBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.GetCoinInfoView;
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

public class GetCoinInfoPresenter implements IGetCoinInfoPresenter {

    private GetCoinInfoView getCoinInfoView;
    private Service service;

    public GetCoinInfoPresenter(GetCoinInfoView getCoinInfoView) {
        this.getCoinInfoView = getCoinInfoView;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showGetCoinInfoData(String userId, String date) {
        String childtask = getCoin(userId, date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), childtask);
        // Each call subscribes anew on its own newly created thread, so overlapping calls each
        // produce their own callback.
        service.child_getCoinInfo(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so its text is stored for the parses below.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // Code 200 means GetCoinInfoBean. Otherwise the
                    // text is parsed as FFbean.
                    if (gson.fromJson(string, FFbean.class).getCode() == 200) {
                        // GetCoinInfoBean is parsed from the same text again, after the FFbean
                        // parse read the code.
                        GetCoinInfoBean getCoinInfoBean = gson.fromJson(string, GetCoinInfoBean.class);
                        getCoinInfoView.loadGetCoinInfoData(getCoinInfoBean);
                    } else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        getCoinInfoView.loadGetCoinInfoDataF(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request-stream errors come here; the view receives an FFbean built from only the
                // throwable's message, which may be null.
                getCoinInfoView.loadGetCoinInfoDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String getCoin(String userId, String date) {
        JSONObject jsonObject = new JSONObject();
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            // A null userId is removed by JSONObject.put, so it would be missing from the body.
            jsonObject.put("userId", userId);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // The signed text is nonce then date: nonce N with date 123 gives N123, and timestamp
            // carries the same date.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
