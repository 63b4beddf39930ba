/*
 * Contract for deleting a child record by id and date.
 */
package com.example.android_child.presenter.delete;

public interface Ideletechildpresenter {
    void deletechild(String id,String date);
}
