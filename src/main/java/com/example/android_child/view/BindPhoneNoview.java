/*
 * Callback pair for binding a phone: a GetBindPhoneNo result, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetBindPhoneNo;

/**
 * 绑定手机练习儿童
 */
public interface BindPhoneNoview {
    void showBindPhoneNoData(GetBindPhoneNo getBindPhoneNo);
    void showBindPhoneNoDataF(FFbean ffbean);
}
