/*
 * Callback pair for the child account's message polling: a Childbean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Childbean;
import com.example.android_child.bean.FFbean;

/**
 * 儿童账号断消息轮询
 */
public interface Hpreview {
    void showDatahpre(Childbean childbean);
    void showDatahpref(FFbean ffb);
}
