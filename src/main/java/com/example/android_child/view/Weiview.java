/*
 * Callback pair for authorization login: loadData takes a Weibean, showDataf an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Weibean;

/**
 * 微信授权登录
 */
public interface Weiview {
    void loadData(Weibean bean);

    void showDataf(FFbean ffbean);

}
