/*
 * Callback pair after uploading lock periods: a LockPeriodBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LockPeriodBean;

/**
 *  上传锁定时段
 */
public interface LockPeriodView {
    void LockPeriodData(LockPeriodBean LockPeriodBean);
    void LockPeriodDatF(FFbean FFbean);
}
