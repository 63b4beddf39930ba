/*
 * Callback pair receiving either a Deletechild result or an FFbean; implementers handle both.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Deletechild;
import com.example.android_child.bean.FFbean;

/**
 * 退出登录
 */
public interface Addeletechildview {
    void Addelete(Deletechild deletechild);
    void AddeleteF(FFbean ffbean);
}
