/*
 * Sends a signed childId body through Service.suo and reports back to the Suoview supplied at
 * construction. loadData builds the JSON with suo(), runs the request on a new thread, logs the
 * raw reply, and on the main thread calls showDatasuot or showDataffff by the reply's code;
 * request errors also reach showDataffff as an FFbean.
 */
package com.example.android_child.presenter;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Suobean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Suoview;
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

public class Suopresenter implements ISuopresenter {
    private Service service;
    private Suoview suoview;
    public Suopresenter(Suoview suoview) {
        this.suoview = suoview;
        // One Service lookup per presenter; each loadData call reuses it.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadData(String childId, String date) {
        String s=suo(childId,date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), s);
        service.suo(requestBody).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be consumed only once, so its text is held here for the log and
                    // both parses.
                    String string = responseBody.string();
                    // Every reply, success or not, is written to the log at error level under tag
                    // v22222.
                    Log.e("v22222",string);
                    Gson gson=new Gson();
                    // The success test is the reply's code, 200. All other
                    // replies are parsed as FFbean.
                    if(gson.fromJson(string, FFbean.class).getCode() == 200){
                        // Suobean comes from a second parse of the same text, after the FFbean
                        // parse that read the code.
                        Suobean suobean = gson.fromJson(string, Suobean.class);
                        suoview.showDatasuot(suobean);
                    }else {
                        FFbean fFbean = gson.fromJson(string, FFbean.class);
                        suoview.showDataffff(fFbean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors skip onNext and land here; the FFbean is built from just the
                // throwable's message, which can be null.
                suoview.showDataffff(new FFbean(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private String suo(String childid, String date) {
        JSONObject jsonObject = new JSONObject();
        String ran = Suijinumber.getRandomString(11);
        //拼接sign参数
        String z = ran + date;
        try {
            jsonObject.put("childId",childid);
            jsonObject.put("nonce", ran);
            jsonObject.put("timestamp", date);
            // The plaintext is nonce then date, so nonce N and date 123 give N123; the timestamp
            // field repeats that same date.
            jsonObject.put("sign", AESUtil.encrypt("YOUR_AES_KEY_16B", z));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        return s;
    }
}
