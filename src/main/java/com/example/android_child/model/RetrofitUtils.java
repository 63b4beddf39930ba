package com.example.android_child.model;

import com.example.android_child.R;
import com.example.android_child.base.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the one Service that every presenter uses. The backend's address is the base_url
 * setting (res/values/config.xml); a run may point it elsewhere with -Dbase_url=....
 */
public class RetrofitUtils {

    private static RetrofitUtils retrofitUtils;
    private final Service service;

    private RetrofitUtils() {
        String baseUrl = System.getProperty("base_url", MyApplication.context.getString(R.string.base_url));
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static synchronized RetrofitUtils getRetrofitUtils() {
        if (retrofitUtils == null) {
            retrofitUtils = new RetrofitUtils();
        }
        return retrofitUtils;
    }

    public Service getService() {
        return service;
    }
}
