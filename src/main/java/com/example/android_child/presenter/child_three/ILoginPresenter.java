/*
 * Contract for logging in with token, device id, device info and date.
 */
package com.example.android_child.presenter.child_three;

public interface ILoginPresenter {
    void showLoginData(String accessToken,String deviceId,String deviceInfo, String date);
}
