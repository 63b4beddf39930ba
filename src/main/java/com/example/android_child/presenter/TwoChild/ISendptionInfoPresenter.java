/*
 * Contract that SendptionInfoPresenter implements, taking userId, amount and date as plain
 * strings.
 */
package com.example.android_child.presenter.TwoChild;

//显示详细信息
public interface ISendptionInfoPresenter {
    void showSendptionInfoData(String userId,String amount,String date);
}
