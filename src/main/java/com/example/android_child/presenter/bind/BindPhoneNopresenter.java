/*
 * Sends a signed JSON body carrying a user id through Service.getbindphone and passes the parsed
 * reply to a BindPhoneNoview. BindPhoneNoData builds the body with bangno and runs the request on
 * a new thread. Results arrive on the Android main thread. The reply text is parsed first as
 * FFbean to read its code. Code 200 leads to a GetBindPhoneNo for the success callback, and
 * everything else, including stream errors, ends in showBindPhoneNoDataF.
 */
package com.example.android_child.presenter.bind;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetBindPhoneNo;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.BindPhoneNoview;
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

public class BindPhoneNopresenter implements IBindPhoneNopresenter {
    private BindPhoneNoview bindPhoneNoview;
    /**
     * Fetched once in the constructor; every call of BindPhoneNoData shares it.
     */
    private final Service service;

    public BindPhoneNopresenter(BindPhoneNoview bindPhoneNoview) {
        this.bindPhoneNoview = bindPhoneNoview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void BindPhoneNoData(String user_id,String date) {
        String unbang = bangno(user_id,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), unbang);
        // The request runs on a fresh thread per call, and callbacks are delivered on the main
        // thread so the view can touch the UI.
        service.getbindphone(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be consumed only once, so its text is held here for both
                    // parses.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // A reply whose code is 200 is parsed as GetBindPhoneNo. Anything else
                    // becomes FFbean for showBindPhoneNoDataF.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        GetBindPhoneNo bindbean = gson.fromJson(string, GetBindPhoneNo.class);
                        bindPhoneNoview.showBindPhoneNoData(bindbean);
                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bindPhoneNoview.showBindPhoneNoDataF(fFbean);
                    }
                } catch (IOException e) {
                    // If reading fails, the trace is printed and neither view method runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network and stream errors are reported through the same failure method as a
                // non-200 code.
                bindPhoneNoview.showBindPhoneNoDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds userId, nonce, timestamp and sign. The sign is AESUtil.encrypt over nonce +
     * timestamp, so the user id itself is not part of it. A JSONException is printed and the keys
     * put so far are still returned.
     */
    private String bangno(String userId, String date) {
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
