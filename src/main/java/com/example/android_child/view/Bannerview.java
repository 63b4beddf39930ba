/*
 * Banner data arrives as a Bannerbean; the other banner callback and both date callbacks each take
 * an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Bannerbean;
import com.example.android_child.bean.FFbean;

public interface Bannerview {
    void showDatabanner(Bannerbean javabean);
    void showDatafbanner(FFbean javabean);
    void showDatadate(FFbean javabean);
    void showDatadatef(FFbean javabean);
}
