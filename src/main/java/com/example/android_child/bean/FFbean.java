package com.example.android_child.bean;

/**
 * 失败回复（以及 child_date、read、delete、read_all 的回复）：读 code 和 msg；请求本身失败时由
 * presenter 以异常信息构造
 */
public class FFbean {
    private int code;
    private String msg;

    public FFbean() {
    }

    public FFbean(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
