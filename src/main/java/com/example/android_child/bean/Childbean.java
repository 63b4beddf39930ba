package com.example.android_child.bean;

/**
 * hc 的回复
 */
public class Childbean {

}
