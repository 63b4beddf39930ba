/*
 * Sends a signed JSON request for a child's lock-period data and hands the reply to a
 * LockPeriodView. showLockPeriodData builds the body with period, posts it through
 * Service.LockPeriod off the main thread, and reports back on the main thread. The view gets
 * LockPeriodData for a code of 200, and LockPeriodDatF for any other code or for a transport
 * error.
 */
package com.example.android_child.presenter.child_three;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LockPeriodBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.LockPeriodView;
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

public class LockPeriodPresenter implements ILockPeriodPresenter {
    private LockPeriodView periodView;
    private Service service;

    public LockPeriodPresenter(LockPeriodView periodView) {
        this.periodView=periodView;
        // The Service is fetched once, from RetrofitUtils.getRetrofitUtils(), and every request
        // from this presenter uses it.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showLockPeriodData(String childId,String date) {
        String hyzm= period(childId,date);
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json"), hyzm);
        // subscribeOn runs the network call on a new thread. observeOn delivers the callbacks on
        // the Android main thread, so the view can update widgets directly.
        service.LockPeriod(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is read once into a string and then parsed twice. If
                            // string() throws IOException, the trace is printed and neither view
                            // callback runs.
                            String string = responseBody.string();
                            Gson gson=new Gson();
                            // A body whose code is 200 is treated as success; everything else is
                            // parsed as FFbean.
                            if(gson.fromJson(string, FFbean.class).getCode() == 200){
                                LockPeriodBean lockperiodbean= gson.fromJson(string, LockPeriodBean.class);
                                periodView.LockPeriodData(lockperiodbean);
                            }
                            else{

                                FFbean fFbean= gson.fromJson(string,FFbean.class);
                                periodView.LockPeriodDatF(fFbean);
                            }



                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure, such as no connection, reaches the view through the
                        // same failure callback as a non-200 reply, in an FFbean built from the
                        // exception message.
                        periodView.LockPeriodDatF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String period(String childId,String date){
        JSONObject map = new JSONObject();
        // The nonce from Suijinumber.getRandomString(11) is made on every call. It is sent in
        // plain form and is also part of the sign.
        String random = Suijinumber.getRandomString(11);
        try {
            map.put("childId", childId);
            map.put("nonce",random);
            map.put("timestamp",date);
            // The sign's plaintext is the nonce followed by the date. For example, nonce n and
            // date "123" give n + "123". A null date becomes the text null through string
            // concatenation.
            String aes3 = AESUtil.encrypt("YOUR_16_BYTE_KEY", random + date);
            map.put("sign",aes3);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is serialized even after a JSONException, so a failed put leaves only the
        // keys stored before it.
        String string3 = map.toString();
        return string3;
    }
}
