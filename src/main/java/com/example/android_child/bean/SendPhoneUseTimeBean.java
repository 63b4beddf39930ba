package com.example.android_child.bean;

/**
 * 上传手机使用时间的回复
 */
public class SendPhoneUseTimeBean {

}
