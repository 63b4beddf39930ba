package com.example.android_child.presenter.TwoChild;

/**
 * Argument order is childId, taskDate, date, all passed as plain strings.
 */
public interface IGetChildTaskPresenter {
    void loadGetChildTaskData(String childId, String taskDate,String date);
}
