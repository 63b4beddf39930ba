/*
 * Callback pair after the child account submits a task: a SubmitTaskBean, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.SubmitTaskBean;

/**
 * 儿童账号断提交任务
 */
public interface SubmitTaskView {
    void ShowSubmitTaskData(SubmitTaskBean SubmitTaskBean);
    void ShowSubmitTaskDataF(FFbean FFbean);
}
