/*
 * Contract for requesting lock-period data by child id and date.
 */
package com.example.android_child.presenter.child_three;

public interface ILockPeriodPresenter {
    void showLockPeriodData(String childId,String date);
}
