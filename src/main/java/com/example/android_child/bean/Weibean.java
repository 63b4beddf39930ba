/*
 * The reply's data is a bare number, read here as an int.
 */
package com.example.android_child.bean;

/**
 * read_allno 的回复：未读消息数
 */
public class Weibean {
    private int data;

    public int getData() {
        return data;
    }
}
