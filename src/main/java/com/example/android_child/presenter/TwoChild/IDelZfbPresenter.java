/*
 * One-method contract a presenter implements, taking a user id and a date string.
 */
package com.example.android_child.presenter.TwoChild;

public interface IDelZfbPresenter {
    void showDelZfbData(String userId, String date);
}
