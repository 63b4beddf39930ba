/*
 * Contract for requesting screen-lock data by user id and date.
 */
package com.example.android_child.presenter.child_three;

public interface IScreenLockPresenter {
    void showScreenLockData(String userId,String date);
}
