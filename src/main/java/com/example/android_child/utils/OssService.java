package com.example.android_child.utils;

import com.alibaba.sdk.android.oss.OSS;

/**
 * Holds an OSS client with its bucket and displayer.
 */
public class OssService {

    private OSS oss;
    private String bucket;
    private UIDisplayer displayer;

    public OssService(OSS oss, String bucket, UIDisplayer displayer) {
        this.oss = oss;
        this.bucket = bucket;
        this.displayer = displayer;
    }
}
