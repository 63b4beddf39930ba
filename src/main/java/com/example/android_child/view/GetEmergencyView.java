/*
 * Callback pair for checking for an emergency link: a CemergencyBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.CemergencyBean;
import com.example.android_child.bean.FFbean;

/**
 * 判断是否有紧急链接
 */
public interface GetEmergencyView {
    void getEmergency(CemergencyBean CemergencyBean);
    void getEmergencyF(FFbean FFbean);
}
