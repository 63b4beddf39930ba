/*
 * Callback pair after filling in personal information: an UpdatePersonalbean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.UpdatePersonalbean;

/**
 * 填补信息
 */
public interface UpdatePersonalview {
    void UpdatePersonalD(UpdatePersonalbean UpdatePersonalbean);
    void UpdatePersonalDF(FFbean FFbean);
}
