/*
 * Single-call contract Suopresenter implements to send a signed childId request.
 */
package com.example.android_child.presenter;

public interface ISuopresenter {
    void loadData(String childId,String date);
}
