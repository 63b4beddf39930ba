/*
 * Callback pair for the child account's activation check: a SendSafebean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SendSafebean;

/**
 * 儿童账号断激活检测
 */
public interface SendSafeview {
    void SendSafeData(SendSafebean SendSafeBean);
    void SendSafeDataF(FFbean FFbean);
}
