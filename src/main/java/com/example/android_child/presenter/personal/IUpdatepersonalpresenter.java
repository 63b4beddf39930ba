/*
 * Contract for a presenter that saves edited child profile fields.
 */
package com.example.android_child.presenter.personal;

public interface IUpdatepersonalpresenter {
    void UpdatepersonalData(String child_id, String name, String avatar, String gender, String birthday, String grade, String timestamp);
}
