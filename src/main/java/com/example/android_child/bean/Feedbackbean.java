package com.example.android_child.bean;

/**
 * 意见反馈的回复
 */
public class Feedbackbean {

}
