package com.example.android_child.presenter.delete;

/**
 * child is sent as childId and userid as parentId; date feeds timestamp and sign.
 */
public interface IHpresenter {
   void  loadData(String child,String userid,String date);
}
