package com.example.android_child.bean;

/**
 * LockPeriod 的回复
 */
public class LockPeriodBean {

}
