/*
 * Callback pair after starting a withdrawal request: a SendptionInfoBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SendptionInfoBean;

/**
 * 发起提现请求
 */
public interface SendptionInfoView {
    void loadSendptionInfoData(SendptionInfoBean SendptionInfoBean);
    void loadSendptionInfoDataF(FFbean FFbean);
}
