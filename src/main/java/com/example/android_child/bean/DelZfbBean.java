package com.example.android_child.bean;

/**
 * child_delZfb（解绑支付宝）的回复
 */
public class DelZfbBean {

}
