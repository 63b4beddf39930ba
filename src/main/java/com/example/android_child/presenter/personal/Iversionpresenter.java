/*
 * Contract for a presenter whose loadData takes one string argument.
 */
package com.example.android_child.presenter.personal;

public interface Iversionpresenter {
    void loadData(String child);
}
