/*
 * Single-method contract taking a user id and a date string for a presenter.
 */
package com.example.android_child.presenter.TwoChild;

//得到现在的日期时间
public interface IGetTimePresenter {
    void showGetTimeData(String userId,String date);
}
