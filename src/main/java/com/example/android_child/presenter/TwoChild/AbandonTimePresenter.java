package com.example.android_child.presenter.TwoChild;

/**
 * Implemented by IAbandonTimePresenter, which posts to child_abandtime.
 */
public interface  AbandonTimePresenter{
    void showAbandonTimeData(String childId,String date);
}
