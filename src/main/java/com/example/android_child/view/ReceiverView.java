/*
 * Callback pair for fetching usage-time limits: a ReceiverBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.ReceiverBean;

/**
 * 拉取限制使用时间
 */
public interface ReceiverView {
    void loadReceiverData(ReceiverBean ReceiverBean);
    void loadReceiverDataF(FFbean FFbean);
}
