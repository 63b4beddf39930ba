package com.example.android_child.presenter.TwoChild;

import java.util.ArrayList;

//提交任务过程
public interface ISubmitTaskPresenter {
    /**
     * SubmitTaskPresenter sends url1 as "urls", and date feeds timestamp and sign.
     */
    void loadSubmitTaskData(String taskId, String info, ArrayList<String> url1,String date);
}
