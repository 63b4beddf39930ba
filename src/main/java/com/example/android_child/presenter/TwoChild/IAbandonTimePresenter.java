package com.example.android_child.presenter.TwoChild;

/**
 * Implemented by AbandonTimePresenter, which posts to child_abandtime.
 */
public interface  IAbandonTimePresenter{
    void showAbandonTimeData(String childId,String date);
}
