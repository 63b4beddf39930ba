/*
 * Callback pair for binding the child to the parent client: a Childid, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Childid;
import com.example.android_child.bean.FFbean;

/**
 * 绑定儿童Kid练习家长客户端
 */
public interface Idview {
    void loginshowData(Childid childid);

    void loginshowDataF(FFbean ffbean);
}
