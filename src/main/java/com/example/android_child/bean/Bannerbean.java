/*
 * Reply holding a list of entries, each with an image string and a url string.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * banner 的回复：轮播图列表
 */
public class Bannerbean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so each list element can be built on its own.
     */
    public static class DataBean {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
