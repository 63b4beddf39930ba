/*
 * Callback pair delivering either a Huoqubean or an FFbean to the view.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Huoqubean;

public interface Hyzmview {
    void showDatahyzm(Huoqubean huoquBean);

    void showDatafhyzm(FFbean ffbean);

}
