package com.example.android_child.bean;

/**
 * child_getlock 的回复
 */
public class Getlockbean {

}
