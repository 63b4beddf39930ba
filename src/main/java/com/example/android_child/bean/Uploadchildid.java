package com.example.android_child.bean;

/**
 * child_wei（上传孩子 id）的回复
 */
public class Uploadchildid {

}
