/*
 * Reply with an int count, which is 0 when left unset, and a data string beside it.
 */
package com.example.android_child.bean;

/**
 * getbindphone 的回复：count 和绑定的手机号
 */
public class GetBindPhoneNo {
    private int count;
    private String data;

    public int getCount() {
        return count;
    }

    public String getData() {
        return data;
    }
}
