/*
 * Contract for a presenter that sends a user's location and message.
 */
package com.example.android_child.presenter.sendsafe;

public interface Isendsafepresenter {
    void sendsafe(String userid, String latitude, String longitude, String info, String timestamp);
}
