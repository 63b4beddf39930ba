/*
 * Callback pair for the child account's used time: a SendPhoneUseTimeBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SendPhoneUseTimeBean;

/**
 * 儿童账号端已用时间
 */
public interface SendPhoneUseTimeview {
    void SendPhoneTimeData(SendPhoneUseTimeBean SendPhoneUseTimeBean);
    void SendPhoneTimeDataF(FFbean FFbean);
}
