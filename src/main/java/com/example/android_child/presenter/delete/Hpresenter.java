/*
 * Sends a signed request that links a child id to a parent id, and reports the reply to an
 * Hpreview. loadData builds the JSON with bind, posts it through Service.hc on a new thread, and
 * handles the answer on the main thread. A code of 200 is parsed into Childbean and passed to
 * showDatahpre. Any other code, and any transport error, reaches showDatahpref as an FFbean.
 */
package com.example.android_child.presenter.delete;

import com.example.android_child.bean.Childbean;
import com.example.android_child.bean.FFbean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Hpreview;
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

public class Hpresenter implements IHpresenter {
       private Hpreview hpreview;
        /**
         * The Service comes from RetrofitUtils.getRetrofitUtils() in the constructor, and every
         * call to loadData uses it.
         */
        private Service service;

    public Hpresenter(Hpreview hpreview) {
        this.hpreview=hpreview;
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void loadData(String childId,String parentId,String date) {
        // The nonce and sign are made inside bind on each call, so repeating loadData with the
        // same arguments still sends a different nonce.
        String hyzm= bind(childId,parentId,date);

        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), hyzm);
        // The request runs on Schedulers.newThread(). observeOn puts the callbacks on the main
        // thread, so Hpreview can update the UI.
        service.hc(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The reply is read into one string, because the body can be consumed
                            // only once, and the same string is then parsed twice.
                            String string= responseBody.string();
                            Gson gson=new Gson();
                            // Success is decided by the reply's code, 200; everything else is
                            // parsed as FFbean.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200){
                                // The second parse, into Childbean, happens only after the first
                                // parse into FFbean has shown a code of 200.
                                Childbean childbean= gson.fromJson(string, Childbean.class);
                                hpreview.showDatahpre(childbean);
                            }
                            else{

                                FFbean fFbean= gson.fromJson(string,FFbean.class);
                                hpreview.showDatahpref(fFbean);
                            }





                        } catch (IOException e) {
                            // An IOException while reading is printed, and neither showDatahpre
                            // nor showDatahpref is called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reaches the view as an FFbean built from the exception
                        // message, through the same callback as a non-200 reply.
                        hpreview.showDatahpref(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String all( String parentId,String date){

        JSONObject map =new JSONObject();
        String random = Suijinumber.getRandomString(11);
        try {
            map.put("parentId",parentId);
            map.put("nonce", random);
            map.put("timestamp", date);
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign", aes3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string4 = map.toString();
        return string4;
    }
    /**
     * The body carries childId and parentId. The sign is made from the nonce plus the
     * date, and both are also sent as plain fields.
     */
    private String bind(String childid,String parentId,String date){
        JSONObject map =new JSONObject();
        String random = Suijinumber.getRandomString(11);
        try {
            // JSONObject.put with a null value removes the key, so a null childid or parentId is
            // left out of the body.
            map.put("childId",childid);

            map.put("parentId",parentId);
            map.put("nonce", random);
            map.put("timestamp", date);
            // The ids are not part of the signed text, which is only the nonce followed by the
            // date. For example, nonce n and date "9" encrypt n + "9".
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign", aes3);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is serialized after the catch, so after a JSONException the body holds only
        // the keys stored before it.
        String string4 = map.toString();
       return string4;

    }
}
