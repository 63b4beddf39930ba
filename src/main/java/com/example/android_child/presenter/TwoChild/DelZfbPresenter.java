package com.example.android_child.presenter.TwoChild;

/**
 * Argument order is userId, then date. Callers must keep that order.
 */
public interface DelZfbPresenter {
    void showDelZfbData(String userId, String date);
}
