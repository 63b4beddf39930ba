/*
 * Contract TakeCoinPresenter implements; all four strings are passed through into its JSON
 * request.
 */
package com.example.android_child.presenter.TwoChild;

//提现
public interface ITakeCoinPresenter {
    void  showTakeCoinData(String userId,String zfbAccount,String realName,String date);
}
