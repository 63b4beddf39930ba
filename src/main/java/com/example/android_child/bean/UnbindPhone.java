/*
 * Gson reads code and msg from the reply's top level, not from a data object.
 */
package com.example.android_child.bean;

/**
 * unbindphone 的回复
 */
public class UnbindPhone {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
