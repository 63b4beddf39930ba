/*
 * Unlike most replies here, data is a JSON array, so Gson builds a list of DataBean, one per
 * message, with fields matched to keys by name.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * message 的回复：消息列表
 */
public class Messagebean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String createTime;
        /**
         * A number, not a boolean; it reads 0 when the key is missing.
         */
        private int isRead;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsRead() {
            return isRead;
        }
    }
}
