package com.example.android_child.bean;

/**
 * sendcode（发送验证码）的回复
 */
public class Huoqubean {

}
