package com.example.android_child.bean;

/**
 * LockPeriod 的回复：锁屏时段
 */
public class LockPeriodBean extends Lockbean {

}
