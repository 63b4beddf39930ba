/*
 * Callback pair: showDatasuot takes a Suobean, showDataffff an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Suobean;

public interface Suoview {
    void showDatasuot(Suobean suobean);

    void showDataffff(FFbean ffbean);

}
