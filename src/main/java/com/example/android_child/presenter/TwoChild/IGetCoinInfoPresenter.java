/*
 * Single call a presenter implements, given a user id and a date string.
 */
package com.example.android_child.presenter.TwoChild;

// 获取金币信息
public interface IGetCoinInfoPresenter {
    void showGetCoinInfoData(String userId,String date);
}
