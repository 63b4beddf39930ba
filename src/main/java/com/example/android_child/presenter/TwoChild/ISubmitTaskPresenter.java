package com.example.android_child.presenter.TwoChild;

import java.util.ArrayList;

//提交任务过程
public interface ISubmitTaskPresenter {
    /**
     * SubmitTaskPresenter sends urls under the "urls" key, and date feeds timestamp and sign.
     */
    void loadSubmitTaskData(String taskId, String info, ArrayList<String> urls,String date);
}
