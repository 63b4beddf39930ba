package com.example.android_child.bean;

/**
 * LockPeriod（锁屏）的回复：锁屏时段
 */
public class ScreenLockBean extends Lockbean {

}
