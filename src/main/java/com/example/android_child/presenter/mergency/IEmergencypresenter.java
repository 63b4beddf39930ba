package com.example.android_child.presenter.mergency;

public interface IEmergencypresenter {
    /**
     * Declares one emergency load taking username, password, code and information strings.
     */
    void loadData(String username, String password, String code, String information);

}
