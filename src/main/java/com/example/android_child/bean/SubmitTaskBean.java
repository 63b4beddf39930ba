package com.example.android_child.bean;

/**
 * child_subtask（提交任务）的回复
 */
public class SubmitTaskBean {

}
