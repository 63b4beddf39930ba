/*
 * Callback pair delivering either an Alibean or an FFbean to the implementing view.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Alibean;
import com.example.android_child.bean.FFbean;

public interface Aliview {
    void showDataAliyun(Alibean javabean);
    void showDatafAliyun(FFbean javabean);
}
