/*
 * Callback pair for querying unread notifications: a Readallnobean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Readallnobean;

/**
 * 查询当前没读通知消息
 */
public interface Readallnoview {
    void showReadallnoData(Readallnobean readallnobean);
    void showReadallnoDataF(FFbean ffbean);
}
