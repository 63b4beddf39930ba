/*
 * Callback pair for withdrawal data: a TakeCoinBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.TakeCoinBean;

/**
 * 显示提现上次接口方法
 */
public interface TakeCoinView {
    void loadTakeCoinData(TakeCoinBean TakeCoinBean);

    void loadTakeCoinDataF(FFbean FFbean);
}
