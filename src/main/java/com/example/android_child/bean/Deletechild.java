package com.example.android_child.bean;

/**
 * child_delete（删除紧急联系人）的回复
 */
public class Deletechild {

}
