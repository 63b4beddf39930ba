/*
 * Callback pair after adding an emergency button: an Addemergencybean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Addemergencybean;
import com.example.android_child.bean.FFbean;

/**
 * 添加紧急按钮
 */
public interface Emergencyview {
    void addshowData(Addemergencybean addemergencybean);
    void addshowDataF(FFbean ffbean);
}
