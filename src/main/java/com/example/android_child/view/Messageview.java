/*
 * Message list callbacks: showData takes a Messagebean, while the All, delete and read callbacks
 * and every f variant take an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Messagebean;

public interface Messageview  {
    void showData(Messagebean messagebean);
    void showDataf(FFbean ffbean);
    void showDataAll(FFbean ffbean);
    void showDataAllf(FFbean ffbean);
    void showDatadelete(FFbean ffbean);
    void showDatadeletef(FFbean ffbean);
    void showDataread(FFbean ffbean);
    void showDatareadf(FFbean ffbean);
}
