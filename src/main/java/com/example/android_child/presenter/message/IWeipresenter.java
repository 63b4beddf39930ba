package com.example.android_child.presenter.message;

public interface IWeipresenter {
    /**
     * Weipresenter sends userid under the userId key and timestamp under the timestamp key.
     */
    void loadData(String userid, String timestamp);
}
