package com.example.android_child.bean;

/**
 * child_takeCoin（绑定支付宝）的回复
 */
public class TakeCoinBean {

}
