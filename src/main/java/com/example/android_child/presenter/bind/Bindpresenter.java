/*
 * Posts a signed JSON body carrying a child id through Service.bind and hands the reply to a
 * Bindview. loadData builds the body with bang, subscribes on a new thread and observes on the
 * Android main thread. The reply text is checked as FFbean for code 200 before the view gets
 * either a Bindbean through showData or an FFbean through showDataf. Stream errors also reach
 * showDataf.
 */
package com.example.android_child.presenter.bind;

import com.example.android_child.bean.Bindbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Bindview;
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

public class Bindpresenter implements IBindpresenter {
    private Bindview bindview;
    /**
     * Fetched once in the constructor and shared by all loadData calls.
     */
    private final Service service;

    public Bindpresenter(Bindview bindview) {
        this.bindview = bindview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadData(String childid,String date) {
        String child_id = bang(childid,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        // Each request runs on its own new thread, and results return to the main thread before
        // the view is called.
        service.bind(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, so the text is held here for both Gson
                    // parses.
                    String string = responseBody.string();
                    Gson gson = new Gson();
                    // A reply whose code is 200 is parsed as Bindbean. Anything else
                    // becomes FFbean for showDataf.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        Bindbean bindbean = gson.fromJson(string, Bindbean.class);
                        bindview.showData(bindbean);
                    }else{
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        bindview.showDataf(fFbean);
                    }
                } catch (IOException e) {
                    // A failure while reading is only printed, and no view method runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Connection and stream errors become an FFbean carrying the exception message.
                bindview.showDataf(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Builds childId, nonce, timestamp and sign, with sign set to AESUtil.encrypt over nonce +
     * timestamp. The nonce comes from Suijinumber.getRandomString called with 11. A JSONException
     * is printed, and the partial object is still returned.
     */
    private String bang(String childId,String date) {
        JSONObject map = new JSONObject();
        String randomString = Suijinumber.getRandomString(11);
        try {
            map.put("childId",childId);
            map.put("nonce", randomString);
            map.put("timestamp", date);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", randomString+date));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map.toString();
    }


}
