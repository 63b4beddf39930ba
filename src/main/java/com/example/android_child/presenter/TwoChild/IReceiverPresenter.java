package com.example.android_child.presenter.TwoChild;

//领取任务
public interface IReceiverPresenter {
    /**
     * ReceiverPresenter sends date as the timestamp and signs it with the nonce.
     */
    void showReceiverData(String taskId,String taskType,String date);
}
