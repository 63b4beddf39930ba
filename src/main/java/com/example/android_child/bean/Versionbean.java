package com.example.android_child.bean;

/**
 * 版本检查的回复
 */
public class Versionbean {

}
