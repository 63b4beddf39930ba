package com.example.android_child.bean;

/**
 * loctime 的回复
 */
public class LockTimebean {

}
