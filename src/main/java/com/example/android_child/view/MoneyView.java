/*
 * Callback pair for the child's coins: a MoneyBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.MoneyBean;

/**
 * 获取孩子金币
 */
public interface MoneyView {
    void MoneyData(MoneyBean MoneyBean);
    void MoneyDataF(FFbean FFbean);
}
