/*
 * Contract for sending user id, phone, code and timestamp together.
 */
package com.example.android_child.presenter.bind;

public interface IBindPhonepresenter {
    void BindPhoneData(String user_id, String phone, String code, String date);
}
