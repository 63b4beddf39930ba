/*
 * Saves a child's edited profile and reports the outcome to an UpdatePersonalview.
 * UpdatepersonalData passes all seven strings to update, which returns a signed JSON body. That
 * body is posted through the Service's update_child call on a new thread, and the reply is parsed
 * on the Android main thread. The view gets UpdatePersonalD with an UpdatePersonalbean for code
 * 200, and UpdatePersonalDF with an FFbean for any other code or a request error.
 */
package com.example.android_child.presenter.personal;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.UpdatePersonalbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.UpdatePersonalview;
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

public class Updatepersonalpresenter implements IUpdatepersonalpresenter {
    /**
     * Target of both callbacks; it is set once in the constructor.
     */
    private UpdatePersonalview updatePersonalview;
    private Service service;

    public Updatepersonalpresenter(UpdatePersonalview updatePersonalview) {
        this.updatePersonalview = updatePersonalview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        // The Service is fetched once and shared by every UpdatepersonalData call made through
        // this instance.
        service = retrofitUtils.getService();
    }

    @Override
    public void UpdatepersonalData(String child_id, String name, String avatar, String gender, String birthday, String grade, String timestamp) {
        // The argument order must match update's parameter list, since all seven are plain strings
        // and a swap would compile silently.
        String update = update(child_id, name, avatar, gender, birthday, grade, timestamp);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), update);
        service.update_child(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        // If value.string() throws IOException, the trace is printed and neither
                        // view callback runs.
                        try {
                            // The body is buffered into a string because a ResponseBody can be
                            // read only once, and it is parsed more than once below.
                            String string = value.string();
                            Gson gson=new Gson();
                            // Unlike Dpersonagepresenter, a 200 reply is passed on without
                            // checking its data for null.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200){
                                UpdatePersonalbean childid = gson.fromJson(string, UpdatePersonalbean.class);
                                updatePersonalview.UpdatePersonalD(childid);
                            }else {
                                FFbean fFbean = gson.fromJson(string, FFbean.class);
                                updatePersonalview.UpdatePersonalDF(fFbean);
                            }

                        } catch (IOException e) {e.printStackTrace();}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request stream, such as network or HTTP failures, use
                        // the same failure callback, with the exception message wrapped in an
                        // FFbean.
                        updatePersonalview.UpdatePersonalDF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds {childId, name, avatar, gender, birthday, grade, nonce, timestamp, sign} as JSON
     * text. Any field passed as null is omitted, because Android's JSONObject.put removes the key
     * for a null value. The sign covers only the nonce plus the timestamp, not the profile fields:
     * nonce "x9" with timestamp "55" encrypts "x955".
     */
    private String update(String child_id, String name, String avatar, String gender, String birthday, String grade, String timestamp) {
        JSONObject map = new JSONObject();
        // The nonce is drawn fresh on every call, so repeated saves produce different signs.
        String suiji = Suijinumber.getRandomString(11);
        try {
            map.put("childId",child_id);
            map.put("name",name);
            map.put("avatar",avatar);
            map.put("gender",gender);
            map.put("birthday",birthday);
            map.put("grade",grade);
            map.put("nonce",suiji);
            map.put("timestamp",timestamp);
            String ss=suiji+timestamp;
            String key="YOUR_AES_KEY";
            String s = AESUtil.encrypt(key, ss);
            map.put("sign",s);
        } catch (JSONException e) {
            // After a JSONException the partly filled object is still serialized and sent.
            e.printStackTrace();
        }
        String string3 = map.toString();
        // The full body, including the profile fields and sign, is logged under the tag "string3".
        Log.i("string3",string3);
        return string3;
    }

}
