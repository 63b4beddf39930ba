/*
 * Contract for a presenter that loads a child's personal record.
 */
package com.example.android_child.presenter.personal;

public interface IDpersonagepresenter {
    void loadDate(String childid, String timestamp);
}
