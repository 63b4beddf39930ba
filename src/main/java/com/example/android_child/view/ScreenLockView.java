/*
 * Callback pair after setting the system unlock method: a ScreenLockBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.ScreenLockBean;

/**
 * 设置系统解锁方式
 */
public interface ScreenLockView {
    void ScreenLockData(ScreenLockBean ScreenLockBean);
    void ScreenLockDataF(FFbean FFbean);
}
