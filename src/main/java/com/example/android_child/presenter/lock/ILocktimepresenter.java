/*
 * Declares one call that requests lock-time data for a child.
 */
package com.example.android_child.presenter.lock;

public interface ILocktimepresenter {
    void locktimeData(String childid, String timestamp);
}
