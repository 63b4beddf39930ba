package com.example.android_child.bean;

/**
 * baopingan（报平安）的回复
 */
public class SendSafebean {

}
