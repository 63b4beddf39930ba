/*
 * Callback pair for display data of the bind screen: a GetMyZfbBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetMyZfbBean;

/**
 * 拉取绑定添加支付宝显示数据
 */
public interface GetMyZfbView {
    void loadgetMyZfbData(GetMyZfbBean GetMyZfbBean);
    void loadgetMyZfbDtaF(FFbean FFbean);
}
