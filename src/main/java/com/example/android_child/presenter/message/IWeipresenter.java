package com.example.android_child.presenter.message;

public interface IWeipresenter {
    /**
     * Weipresenter sends username as userId and information as the timestamp.
     */
    void loadData(String username, String information);
}
