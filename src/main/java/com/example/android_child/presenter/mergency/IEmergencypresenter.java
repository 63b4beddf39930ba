package com.example.android_child.presenter.mergency;

public interface IEmergencypresenter {
    /**
     * Declares one emergency load taking userId, name, phone and timestamp strings.
     */
    void loadData(String userId, String name, String phone, String timestamp);

}
