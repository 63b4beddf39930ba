/*
 * Callback pair for giving up remaining time: one receives an AbandonTimeBean, the other an
 * FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.AbandonTimeBean;
import com.example.android_child.bean.FFbean;

/**
 * 设置放弃剩余时间
 */
public interface AbandonTimeView {
    void loadAbandonTimeData(AbandonTimeBean AbandonTimeBean);
    void loadAbandonTimeDataF(FFbean FFbean);
}
