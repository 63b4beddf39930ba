package com.example.android_child.presenter.delete;

/**
 * childId and parentId are sent under the same keys; date feeds timestamp and sign.
 */
public interface IHpresenter {
   void  loadData(String childId,String parentId,String date);
}
