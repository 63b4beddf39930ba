/*
 * Declares the device login request taking id, info and timestamp.
 */
package com.example.android_child.presenter.login;

public interface IDloginpresenter {
    void loadDate(String deviceId,String deviceInfo,String timestamp);
}
