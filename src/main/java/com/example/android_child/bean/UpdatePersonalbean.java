package com.example.android_child.bean;

/**
 * update_child（修改个人资料）的回复
 */
public class UpdatePersonalbean {

}
