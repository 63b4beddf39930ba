/*
 * Deletes a child record on the server and tells an Addeletechildview how it went. deletechild
 * turns the id and date into a signed JSON body with delete, posts it through Service.child_delete
 * on a new thread, and handles the reply on the main thread. A code of 200 is parsed into
 * Deletechild and passed to Addelete. Any other code, or a transport error, goes to AddeleteF as
 * an FFbean.
 */
package com.example.android_child.presenter.delete;

import android.util.Log;

import com.example.android_child.bean.Deletechild;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Addeletechildview;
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

public class Deletechildpresenter implements Ideletechildpresenter {
    private Addeletechildview addeletechildview;
    private Service service;

    public Deletechildpresenter(Addeletechildview addeletechildview) {
        this.addeletechildview=addeletechildview;
        // The Service is taken from RetrofitUtils.getRetrofitUtils() once, when the presenter is
        // built.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void deletechild(String id,String date) {
        String child_id=delete(id,date);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), child_id);
        // The delete call runs on Schedulers.newThread(), and its results are delivered on the
        // Android main thread, where the view can safely change widgets.
        service.child_delete(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body string can be read only once, so it is kept in s and parsed
                            // from there.
                            String s= responseBody.string();
                            Gson gson=new Gson();
                            // Code 200 selects the success bean.
                            if(gson.fromJson(s, FFbean.class).getCode() == 200){
                                Deletechild deletechild= gson.fromJson(s, Deletechild.class);
                                addeletechildview.Addelete(deletechild);
                                // The bean is logged through its toString after the view has been
                                // notified.
                                Log.i("onNext: ",deletechild+"");
                            }
                            else{

                                FFbean fFbean= gson.fromJson(s,FFbean.class);
                                addeletechildview.AddeleteF(fFbean);
                            }

                        } catch (IOException e) {
                            // If the body cannot be read, the trace is printed and the view hears
                            // nothing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP failures reuse the failure callback with an FFbean
                        // made from the exception message.
                        addeletechildview.AddeleteF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String delete(String id,String date){
        JSONObject map = new JSONObject();
        String random = Suijinumber.getRandomString(11);
        try {
            // The id goes under the key id. A null id removes the key instead of sending null.
            map.put("id", id);
            map.put("nonce", random);
            map.put("timestamp", date);
            // The sign is AESUtil.encrypt applied to the nonce followed by the date. For example,
            // nonce n and date "7" give the plaintext n + "7".
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign", aes3);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is serialized even after a JSONException, keeping only the keys put before it.
        String string3 = map.toString();
        // The full request body, with nonce and sign, is logged at info level under the tag
        // string3.
        Log.i("string3", string3);
        return string3;
    }
}
