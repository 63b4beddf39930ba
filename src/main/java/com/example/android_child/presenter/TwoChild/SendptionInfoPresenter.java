/*
 * Posts a request to Service.child_muchmess and reports the reply to a SendptionInfoView.
 * showSendptionInfoData builds the body with sendCon from userId, amount, a nonce and the date,
 * and then subscribes on a new thread with callbacks on the main thread. If the reply's code is
 * 200, it reaches loadSendptionInfoData as a SendptionInfoBean. Any other code, and any error,
 * reaches loadSendptionInfoDataF as an FFbean. Both the view and the Service are fixed in the
 * constructor.
 */
package com.example.android_child.presenter.TwoChild;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SendptionInfoBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.SendptionInfoView;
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

//详细任务
public class SendptionInfoPresenter implements ISendptionInfoPresenter {
    private SendptionInfoView sendptionInfoView;
    private Service service;


    public SendptionInfoPresenter(SendptionInfoView sendptionInfoView) {
        this.sendptionInfoView = sendptionInfoView;

        // The Service is looked up once and reused for every request this presenter makes.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showSendptionInfoData(String userId, String amount,String date) {
        // sendCon must run first, because the request body is the JSON text it returns.
        String shang = sendCon(userId,amount,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),shang);
        service.child_muchmess(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The text is read once and kept, since the reply stream cannot be
                            // read a second time.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // Code 200 in the reply means success and
                            // SendptionInfoBean. Otherwise the reply is parsed as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                SendptionInfoBean sendptionInfoBean = gson.fromJson(json,SendptionInfoBean.class);
                                sendptionInfoView.loadSendptionInfoData(sendptionInfoBean);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                sendptionInfoView.loadSendptionInfoDataF(fFbean);
                            }
                        } catch (IOException e) {
                            // If reading fails, the exception is only printed, and the view is not
                            // called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures use the same failure path as a non-200 reply, with
                        // the exception message carried in an FFbean.
                        sendptionInfoView.loadSendptionInfoDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String sendCon(String userId,String amount,String date) {
        JSONObject map = new JSONObject();
        // The nonce is generated for each request and is used twice, once as a field and once in
        // the sign input.
        String noce = Suijinumber.getRandomString(11);
        try {
            map.put("userId",userId);
            map.put("amount",amount);
            map.put("nonce",noce);
            map.put("timestamp",date);
            // Like the other presenters here, the sign covers only nonce plus date, so userId and
            // amount do not affect it.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            // A failed put leaves a partial object, which is still serialized and returned.
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }
}
