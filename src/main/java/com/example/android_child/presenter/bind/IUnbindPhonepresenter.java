/*
 * Contract for the unbind-phone request keyed by user id and timestamp.
 */
package com.example.android_child.presenter.bind;

public interface IUnbindPhonepresenter {
    void UnbindPhoneData(String user_id,String date);
}
