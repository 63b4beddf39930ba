package com.example.android_child.bean;

/**
 * 未读消息数的回复
 */
public class Readallnobean {

}
