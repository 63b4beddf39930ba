/*
 * Single-call contract Lockpresenter implements to send a signed childid request.
 */
package com.example.android_child.presenter;

public interface ILockpresenter {
    void loadData(String childid,String date);
}
