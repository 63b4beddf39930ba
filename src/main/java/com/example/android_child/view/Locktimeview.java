/*
 * Callback pair for lock time: showlocktimeData takes a LockTimebean, the F variant an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LockTimebean;

public interface Locktimeview  {
    void showlocktimeData(LockTimebean lockTimebean);
    void showlocktimeDataF(FFbean ffbean);

}
