/*
 * Reply whose data carries an account string and a name string. Check getData() for null before
 * reading either field.
 */
package com.example.android_child.bean;

/**
 * child_getMyZfb 的回复：支付宝账号，data 为 null 表示未绑定
 */
public class GetMyZfbBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String zfbAccount;
        private String realName;

        public String getZfbAccount() {
            return zfbAccount;
        }

        public String getRealName() {
            return realName;
        }
    }
}
