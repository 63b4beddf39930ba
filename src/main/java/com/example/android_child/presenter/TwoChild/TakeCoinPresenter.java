/*
 * Sends a coin withdrawal request with an account and a real name, and reports the result to a
 * TakeCoinView. showTakeCoinData builds the body with getCoin, posts it through
 * Service.child_takeCoin on a new thread, and handles the reply on the main thread. Code 200 leads
 * to loadTakeCoinData with a TakeCoinBean. Other codes and errors lead to loadTakeCoinDataF with
 * an FFbean. Unlike the sibling presenters, it also logs transport errors before reporting them.
 */
package com.example.android_child.presenter.TwoChild;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.TakeCoinBean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.TakeCoinView;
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

//金币兑换
public class TakeCoinPresenter implements ITakeCoinPresenter {
    private TakeCoinView takeCoinView;
    private Service service;


    public TakeCoinPresenter(TakeCoinView takeCoinView) {
        this.takeCoinView = takeCoinView;
        // The Service is fetched once, when the presenter is made, and reused for every withdrawal
        // request.
        service = RetrofitUtils.getRetrofitUtils().getService();
    }

    @Override
    public void showTakeCoinData(String userId, String zfbAccount,String realName,String date) {
        // getCoin runs first, because its JSON text becomes the request body.
        String childtask = getCoin(userId,zfbAccount,realName,date);
        RequestBody requestBody = RequestBody.create((MediaType.parse("application/json")),childtask);

        service.child_takeCoin(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The reply text is read once into json, since the body stream can
                            // only be consumed one time.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // Text with code 200 is parsed as TakeCoinBean, and all other text as
                            // FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200){
                                TakeCoinBean takeCoinBeanCoin = gson.fromJson(json,TakeCoinBean.class);
                                takeCoinView.loadTakeCoinData(takeCoinBeanCoin);
                            }else {
                                FFbean fFbean = gson.fromJson(json,FFbean.class);
                                takeCoinView.loadTakeCoinDataF(fFbean);
                            }
                        } catch (IOException e) {
                            // On a read error, the stack trace is printed and the view receives no
                            // callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty-string concatenation turns a null message into the text
                        // "null", so Log.e always gets a non-null string.
                        Log.e("qiang","" + e.getMessage());
                        takeCoinView.loadTakeCoinDataF(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private String getCoin(String userId, String zfbAccount,String realName,String date) {
        JSONObject map = new JSONObject();
        // A fresh nonce is made for each request, and the same value goes into the body and into
        // the sign input.
        String noce = Suijinumber.getRandomString(11);
        try {
            map.put("userId",userId);
            map.put("zfbAccount",zfbAccount);
            map.put("realName",realName);
            map.put("nonce",noce);
            map.put("timestamp",date);
            // The sign covers only nonce plus date, so userId, zfbAccount and realName do not
            // affect it.
            map.put("sign",AESUtil.encrypt("YOUR_AES_KEY",noce+date));
        } catch (JSONException e) {
            // If a put fails, the keys added before it are still serialized and returned.
            e.printStackTrace();
        }
        String json = map.toString();
        return json;
    }

}
