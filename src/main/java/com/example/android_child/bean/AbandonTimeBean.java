package com.example.android_child.bean;

/**
 * child_abandtime 的回复
 */
public class AbandonTimeBean {

}
