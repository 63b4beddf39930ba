/*
 * Reply whose data holds a single int status, read through getData().getStatus().
 */
package com.example.android_child.bean;

/**
 * bind 的回复：绑定状态，1 = 已绑定
 */
public class Bindbean {
    private DataBean data;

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
