/*
 * Callback pair: showData takes a Lockbean, showDataf an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Lockbean;

public interface Lockview  {
    void showData(Lockbean lockbean);

    void showDataf(FFbean ffbean);

}
