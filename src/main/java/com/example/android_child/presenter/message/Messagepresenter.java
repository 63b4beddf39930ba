/*
 * Handles four signed server calls for one user: a paged message list, a read call for one
 * messageId, a delete call for a list of ids, and a read_all call. Each public method pairs with a
 * private builder that returns the request JSON, posts it to its own Service endpoint and gets a
 * success or failure callback on Messageview on the main thread. Only the paged list parses its
 * success reply into a type other than FFbean. The calls share no state beyond the view and
 * service fields, so they may be issued in any order.
 */
package com.example.android_child.presenter.message;

import android.util.Log;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Messagebean;
import com.example.android_child.model.RetrofitUtils;
import com.example.android_child.model.Service;
import com.example.android_child.utils.AESUtil;
import com.example.android_child.utils.Suijinumber;
import com.example.android_child.view.Messageview;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All four calls share one pattern: build a signed JSON body, post it off the main thread, then
 * route the reply to Messageview depending on whether its code is 200.
 */
public class Messagepresenter implements IMessagepresenter {
    /**
     * Receives every result; each of the four calls has its own pair of success and failure
     * callbacks on it.
     */
    private Messageview messageview;
    /**
     * Set once in the constructor from RetrofitUtils and shared by all four calls.
     */
    private Service service;

    public Messagepresenter(Messageview messageview) {
        this.messageview = messageview;
        RetrofitUtils retrofitUtils = RetrofitUtils.getRetrofitUtils();
        service = retrofitUtils.getService();
    }

    @Override
    public void loadData(String timestamp, String userid, int pageNum, int pageSize) {
        // Here timestamp is sent under the timestamp key and signed together with the nonce.
        String child_id = message(timestamp, userid, pageNum, pageSize);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), child_id);
        // Posts to service.message; the request runs on a new thread and the callbacks return on
        // the main thread.
        service.message(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The text is read once into json because an OkHttp ResponseBody can
                            // be consumed only once.
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A reply with code 200 is parsed as Messagebean; any other reply
                            // goes to showDataf as FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                // The second parse reads the same text as Messagebean, since the
                                // first parse kept only the FFbean fields.
                                Messagebean messagebean = gson.fromJson(json, Messagebean.class);
                                messageview.showData(messagebean);
                            } else {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                messageview.showDataf(ff);
                            }

                        } catch (IOException e) {
                            // An IOException while reading the body is printed and no view
                            // callback runs for this request.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors reach showDataf, the same callback as a non-200 reply,
                        // with the throwable's message, which may be null.
                        messageview.showDataf(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadData(String userid,String messageId, String timestamp) {
        // read takes (timestamp, userid, messageId), an order different from this method's
        // parameters.
        String read = read(timestamp, userid, messageId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), read);
        // Goes to service.read; its body differs from the paged list only by messageId in place of
        // pageNum and pageSize.
        service.read(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // Both branches parse the same FFbean; only the code picks
                            // showDataread or showDatareadf.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                FFbean read = gson.fromJson(json, FFbean.class);
                                messageview.showDataread(read);
                            } else {
                                FFbean read = gson.fromJson(json, FFbean.class);
                                messageview.showDatareadf(read);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty-string prefix logs a null message as the text null.
                        Log.e("read", "" + e.getMessage());
                        // A transport failure goes to the same showDatareadf as a non-200 reply.
                        messageview.showDatareadf(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadDatadelete(String userid, String timestamp, List<String> ids) {
        // delete takes timestamp before userid, the reverse of this method's parameters, so the
        // two are passed in swapped positions.
        String deletemess = delete(timestamp, userid, ids);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), deletemess);
        // Posts the id list to service.delete, again on a new thread with main-thread callbacks.
        service.delete(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // This uses the same code test as the other calls, and both
                            // outcomes are FFbean.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                FFbean deleteff = gson.fromJson(json, FFbean.class);
                                messageview.showDatadelete(deleteff);
                            } else {
                                FFbean deleteff = gson.fromJson(json, FFbean.class);
                                messageview.showDatadeletef(deleteff);
                            }

                        } catch (IOException e) {
                            // As in the other calls, an IOException here is only printed and no
                            // callback runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors go to showDatadeletef, so the view sees them like a
                        // rejected delete.
                        messageview.showDatadeletef(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadDataall(String timestamp, String userid) {
        // all takes (timestamp, userid), the same order as this method's parameters.
        String readall = all(timestamp,userid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), readall);
        // Posts to service.read_all; the body carries userId with nonce, timestamp and sign and
        // nothing else.
        service.read_all(requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Gson gson = new Gson();
                            // A 200 code goes to showDataAll and anything else to showDataAllf,
                            // both with the same FFbean parse.
                            if (gson.fromJson(json, FFbean.class).getCode() == 200) {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                messageview.showDataAll(ff);
                            } else {
                                FFbean ff = gson.fromJson(json, FFbean.class);
                                messageview.showDataAllf(ff);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors reach showDataAllf with the throwable's message, which
                        // may be null.
                        messageview.showDataAllf(new FFbean(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the paged list body: userId, pageNum, pageSize, nonce, timestamp and sign. The int
     * page values are written as JSON numbers, so pageNum 2 and pageSize 20 appear as 2 and 20
     * without quotes.
     */
    private String message(String timestamp, String userid, int pageNum, int pageSize) {
        JSONObject map = new JSONObject();

        // A new nonce is drawn on every call and is also part of the signed text.
        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("userId", userid);
            map.put("pageNum", pageNum);
            map.put("pageSize", pageSize);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // For example, nonce "abc" with timestamp "42" signs "abc42"; userId and the paging
            // values are not part of the sign.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));
        } catch (JSONException e) {
            // If a put fails, the keys added before it remain and the partial object is returned.
            e.printStackTrace();
        }
        return map.toString();
    }

    /**
     * Builds userId, messageId, nonce, timestamp and sign; messageId is written as the string
     * given, and a null one drops the key.
     */
    private String read(String timestamp, String userid, String messageId) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("userId", userid);
            map.put("messageId", messageId);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // As in the other builders, only nonce and timestamp are signed; e.g. nonce r2 with
            // timestamp 8 encrypts r28, so messageId is not covered.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }

    /**
     * Builds userId, ids, nonce, timestamp and sign, then logs the finished body before returning
     * it.
     */
    private String delete(String timestamp, String userid, List<String> ids) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("userId", userid);
            // The ids go as a JSON array; a null list sends an empty one.
            map.put("ids", new JSONArray(ids));
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));
        } catch (JSONException e) {
            // A failed put leaves earlier keys in place and the partial body is still logged and
            // returned.
            e.printStackTrace();
        }

        String string3 = map.toString();

        Log.e("string3", string3);
        return string3;
    }

    /**
     * Builds the read_all body from userId, nonce, timestamp and sign, logging it before returning
     * it.
     */
    private String all(String timestamp,String userid) {
        JSONObject map = new JSONObject();

        String nonce = Suijinumber.getRandomString(11);

        try {
            map.put("userId", userid);
            map.put("nonce", nonce);
            map.put("timestamp", timestamp);
            // The same nonce-then-timestamp rule applies here, so userId is not part of the signed
            // text.
            map.put("sign", AESUtil.encrypt("YOUR_AES_KEY", nonce + timestamp));

        } catch (JSONException e) {
            // On a failed put, the keys already added are kept in the returned text.
            e.printStackTrace();
        }
        String string3 = map.toString();

        Log.e("string3", string3);
        return string3;
    }

}
