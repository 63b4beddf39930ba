package com.example.android_child.bean;

/**
 * child_muchmess（上传应用信息）的回复
 */
public class SendptionInfoBean {

}
