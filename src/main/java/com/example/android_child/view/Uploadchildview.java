/*
 * Callback pair: uploadchild takes an Uploadchildid, uploadchildF an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Uploadchildid;

public interface Uploadchildview {
    void uploadchild(Uploadchildid uploadchildid);

    void uploadchildF(FFbean ffbean);

}
