package com.example.android_child.presenter.TwoChild;

/**
 * Argument order is childId, status, date, all passed as plain strings.
 */
public interface IGetChildTaskPresenter {
    void loadGetChildTaskData(String childId, String status,String date);
}
