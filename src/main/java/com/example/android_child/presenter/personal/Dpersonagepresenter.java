/*
 * Fetches a child's personal record and reports it to a Personageview. loadDate builds a signed
 * JSON body with bang, posts it through the Service's child_personage call on a new background
 * thread, and handles the reply on the Android main thread. The view receives a PersonageidBean on
 * success, or an FFbean for a non-200 code or a request error.
 */
package com.example.android_child.presenter.personal;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.PersonageidBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Personageview;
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

public class Dpersonagepresenter implements IDpersonagepresenter {

    /**
     * Receives every outcome of loadDate; it is fixed at construction and never replaced.
     */
    private Personageview personageview;
    private Service service;

    public Dpersonagepresenter(Personageview personageview) {
        this.personageview = personageview;
        // The Service is looked up once here and reused for every loadDate call on this presenter.
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void loadDate(String childid, String timestamp) {
        // Each call makes a new nonce inside bang, so two calls with the same timestamp still send
        // different bodies and signs.
        String child_id = bang(childid, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        service.child_personage(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        // If reading the body throws IOException, the stack trace is printed and
                        // the view gets no callback for this request.
                        try {
                            // The body is read into a string once, because an OkHttp ResponseBody
                            // can be consumed only once. The same text is then parsed twice: as
                            // FFbean to test the code, and as the specific bean.
                            String string = value.string();
                            Gson gson=new Gson();
                            // Only code 200 counts as success. A 200 reply whose data is null
                            // produces no callback at all, neither success nor failure.
                            if (gson.fromJson(string, FFbean.class).getCode() == 200){
                                PersonageidBean childid = gson.fromJson(string, PersonageidBean.class);
                                if (childid.getData()!=null){
                                    personageview.personageData(childid);
                                }
                            }else {
                                FFbean fFbean = gson.fromJson(string, FFbean.class);
                                personageview.PersonageDataF(fFbean);
                            }
                        } catch (IOException e) {e.printStackTrace();}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors reach the view through the same failure callback
                        // as non-200 codes, wrapped in an FFbean built from the exception message.
                        personageview.PersonageDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the JSON text {childId, nonce, timestamp, sign}. The sign is AESUtil.encrypt of the
     * nonce followed by the timestamp; for example, nonce "a1b2" and timestamp "123" encrypt
     * "a1b2123". A null childId or timestamp leaves that key out, because Android's JSONObject.put
     * removes the mapping for a null value.
     */
    private String bang(String childid, String timestamp) {
        JSONObject map = new JSONObject();
        String suiji = Suijinumber.getRandomString(11);
        try {
            map.put("childId",childid);
            map.put("nonce",suiji);
            map.put("timestamp",timestamp);
            String ss=suiji+timestamp;
            String key="YOUR_AES_KEY";
            String s = AESUtil.encrypt(key, ss);
            map.put("sign",s);
        } catch (JSONException e) {
            // On JSONException the object built so far is still serialized and sent, possibly
            // without a sign.
            e.printStackTrace();
        }
        String string3 = map.toString();
         // Logs the whole request body, sign included, under the tag "string3".
         Log.i("string3",string3);
        return string3;
    }


}
