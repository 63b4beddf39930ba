/*
 * Callback pair for the device's remaining usage time: a GetTimeBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetTimeBean;

/**
 * 拉取儿童账号断设备剩余使用时间
 */
public interface GetTimeView {
    void loadGetTimeData(GetTimeBean GetTimeBean);
    void loadGetTimeDataF(FFbean FFbean);
}
