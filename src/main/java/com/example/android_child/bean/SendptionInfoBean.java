package com.example.android_child.bean;

/**
 * child_muchmess（发起提现）的回复
 */
public class SendptionInfoBean {

}
