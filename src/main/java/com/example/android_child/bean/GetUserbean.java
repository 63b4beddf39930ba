package com.example.android_child.bean;

/**
 * 获取用户信息的回复
 */
public class GetUserbean {

}
