/*
 * Callback pair for binding a superior: showData takes a Bindbean, showDataf an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Bindbean;
import com.example.android_child.bean.FFbean;

/**
 * 绑定上级
 */
public interface Bindview {
    void showData(Bindbean javabean);

    void showDataf(FFbean javabean);

}
