/*
 * Callback pair for the child's binding status: a BindBindStatus, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.BindBindStatus;
import com.example.android_child.bean.FFbean;

/**
 * 判断儿童绑定上级
 */
public interface BindStatusview {
    void BindStatusData(BindBindStatus BindBindStatus);
    void BindStatusDataF(FFbean ffbean);
}
