/*
 * Gson reads data.childId from the reply into these fields; getData returns null if the reply has
 * no data object.
 */
package com.example.android_child.bean;

/**
 * login 的回复：孩子 id
 */
public class LoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String childId;

        public String getChildId() {
            return childId;
        }
    }
}
