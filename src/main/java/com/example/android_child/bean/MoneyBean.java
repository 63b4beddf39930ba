/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.example.android_child.bean;

public class MoneyBean {

}
