/*
 * Contract for banner and child-keyed requests, each with a timestamp.
 */
package com.example.android_child.presenter.banner;

public interface IBannerpresenter {
    //banner
    void loadData(String clientType,String date);

    //child
    void loadDatach(String childid, String date);
}
