package com.example.android_child.bean;

/**
 * 失败回复（以及 child_date、read、delete、read_all 的回复）：只读 msg
 */
public class FFbean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
