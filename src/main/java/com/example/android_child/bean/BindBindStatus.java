/*
 * Reply with an int code and a data object whose int status is read through getData().getStatus().
 * Both ints are 0 when left unset.
 */
package com.example.android_child.bean;

/**
 * getBindStatus 的回复：绑定状态
 */
public class BindBindStatus {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
