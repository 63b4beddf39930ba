/*
 * Single-call contract Getlockpresenter implements to send a signed userId request.
 */
package com.example.android_child.presenter;

public interface IGetlockpresenter {
    void lockDataLoad(String userId,String date);
}
