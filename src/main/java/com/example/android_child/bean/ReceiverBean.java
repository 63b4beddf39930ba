package com.example.android_child.bean;

/**
 * child_receivetask（领取奖励）的回复
 */
public class ReceiverBean {

}
