/*
 * One-method contract that takes a user id and a date string for its request.
 */
package com.example.android_child.presenter.TwoChild;

//获取我的支付宝账号
public interface IGetMyZfbPresenter {
    void showGetMyZfbData(String userId,String date);
}
