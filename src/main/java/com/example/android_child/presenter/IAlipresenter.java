/*
 * Single-call contract Alipresenter implements to send its signed date request.
 */
package com.example.android_child.presenter;

public interface IAlipresenter {
    void loadDataali(String date);
}
