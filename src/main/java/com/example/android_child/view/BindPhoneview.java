package com.example.android_child.view;

import com.example.android_child.bean.BindPhonebean;
import com.example.android_child.bean.FFbean;

/**
 * 绑定手机
 */
public interface BindPhoneview {
    /**
     * BindPhonebean and FFbean arrive through separate callbacks.
     */
    void showBindPhoneData(BindPhonebean BindPhonebean);
    void showBindPhoneDataF(FFbean ffbean);
}
