/*
 * Contract for a presenter that uploads a child's location and info.
 */
package com.example.android_child.presenter.upload;

public interface Iuploadchildpresenter {
    void uploadchildData(String userid,  String latitude, String  longitude, String info,String timestamp);
}
