/*
 * Callback pair for the child's profile: personageData takes a PersonageidBean, PersonageDataF an
 * FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.PersonageidBean;

/**
 * 拉取儿童个人信息
 */
public interface Personageview {
    void personageData(PersonageidBean PersonageidBean);
    void PersonageDataF(FFbean FFbean);
}
