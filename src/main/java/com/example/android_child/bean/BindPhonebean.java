/*
 * Reply holding only an int code, which is 0 when left unset.
 */
package com.example.android_child.bean;

/**
 * bindphone 的回复
 */
public class BindPhonebean {
    private int code;

    public int getCode() {
        return code;
    }
}
