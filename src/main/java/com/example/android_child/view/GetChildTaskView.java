/*
 * Callback pair for fetching unhandled tasks: a GetChildTasks result, or an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetChildTasks;

/**
 * 拉取未处理的任务
 */
public interface GetChildTaskView {
    void GetChildTaskData(GetChildTasks GetChildTasks);
    void GetChildTaskDataF(FFbean FFbean);
}
