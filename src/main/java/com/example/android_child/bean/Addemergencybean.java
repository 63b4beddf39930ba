/*
 * Holds only the msg field of the reply, read through getMsg.
 */
package com.example.android_child.bean;

/**
 * child_addemergency 的回复
 */
public class Addemergencybean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
