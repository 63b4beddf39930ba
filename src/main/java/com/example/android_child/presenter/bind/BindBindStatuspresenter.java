/*
 * Posts a signed JSON body carrying a child id through Service.getBindStatus and reports the
 * outcome to a BindStatusview. BindBindStatusData builds the body with bangzt, subscribes on a new
 * thread and observes on the Android main thread. It then reads the reply text once and parses it
 * as FFbean to check the code before choosing the type handed to the view. Stream errors are
 * wrapped in an FFbean and sent to the same failure callback as non-200 replies.
 */
package com.example.android_child.presenter.bind;

import com.example.android_child.bean.BindBindStatus;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.BindStatusview;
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

public class BindBindStatuspresenter implements IBindBindStatuspresenter {
    private BindStatusview bindStatusview;
    /**
     * Obtained once when the presenter is built and reused for every request.
     */
    private final Service service;

    public BindBindStatuspresenter(BindStatusview bindStatusview) {
        this.bindStatusview = bindStatusview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void BindBindStatusData(String child_id,String date) {
        String child_id1 = bangzt(child_id,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id1);
        // Each subscription gets its own new thread, and observeOn moves onNext and onError to the
        // main thread, where the view is called.
        service.getBindStatus(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() consumes the body, so the text is kept in a local and parsed twice
                    // from there.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // A reply whose code is 200 is parsed as BindBindStatus. Every other
                    // reply becomes FFbean and goes to BindStatusDataF.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        BindBindStatus bindBindStatus = gson.fromJson(string, BindBindStatus.class);
                        bindStatusview.BindStatusData(bindBindStatus);
                    }else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bindStatusview.BindStatusDataF(fFbean);
                    }

                } catch (IOException e) {
                    // A read failure is only printed, and the view hears nothing for that request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Connection and stream failures become an FFbean holding only the exception
                // message.
                bindStatusview.BindStatusDataF(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Produces childId, nonce, timestamp and sign, where sign is AESUtil.encrypt over the nonce
     * followed by the timestamp. The nonce comes from Suijinumber.getRandomString with 11 as its
     * argument. A JSONException is printed, and the partly filled object is still returned as
     * text.
     */
    private String bangzt(String childId, String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("childId",childId);
            map.put("nonce", randomString);
            map.put("timestamp",date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map.toString();
    }
}
