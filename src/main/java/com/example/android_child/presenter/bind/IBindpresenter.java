/*
 * Contract for the bind request keyed by child id and timestamp.
 */
package com.example.android_child.presenter.bind;

public interface IBindpresenter {
    //绑定
    void loadData(String childid,String date);

}
