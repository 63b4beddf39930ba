/*
 * Callback pair for the unbind request: a DelZfbBean result, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.DelZfbBean;
import com.example.android_child.bean.FFbean;

/**
 * 解绑支付宝
 */
public interface DelZfbView {
    void loadDelZfbData(DelZfbBean DelZfbBean);
    void loadDelZfbDataF(FFbean FFbean);
}
