/*
 * Callback pair for the child account's remaining coins: a GetCoinInfoBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetCoinInfoBean;

/**
 * 获取儿童账号断剩余金币
 */
public interface GetCoinInfoView {
    void loadGetCoinInfoData(GetCoinInfoBean GetCoinInfoBean);
    void loadGetCoinInfoDataF(FFbean FFbean);
}
