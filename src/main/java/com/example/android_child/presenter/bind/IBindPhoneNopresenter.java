/*
 * Contract for a phone request keyed by user id and timestamp.
 */
package com.example.android_child.presenter.bind;

public interface IBindPhoneNopresenter {
    void BindPhoneNoData(String user_id, String date);
}
