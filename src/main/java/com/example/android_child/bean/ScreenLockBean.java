package com.example.android_child.bean;

/**
 * LockPeriod（锁屏）的回复
 */
public class ScreenLockBean {

}
