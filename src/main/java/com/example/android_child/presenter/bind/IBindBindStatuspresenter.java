/*
 * Contract for a child bind-status request with a timestamp.
 */
package com.example.android_child.presenter.bind;

public interface IBindBindStatuspresenter {
    void BindBindStatusData(String child_id, String date);
}
