/*
 * Callback pair after unbinding the phone: an UnbindPhone result, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.UnbindPhone;

/**
 * 解绑手机
 */
public interface UnbindPhoneview {
    void showUnbindPhone(UnbindPhone unbindPhone);
    void showUnbindPhoneF(FFbean ffbean);
}
