/*
 * Callback pair for lock data: getlockData takes a Getlockbean, getlockDataF an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Getlockbean;

public interface Getlockview  {
    void getlockData(Getlockbean getlockbean);
    void getlockDataF(FFbean ffbean);

}
