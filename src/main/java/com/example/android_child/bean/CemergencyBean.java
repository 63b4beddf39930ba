/*
 * Reply holding a list of entries, each with id, name and phone strings read through getters.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * child_emergency 的回复：紧急联系人列表
 */
public class CemergencyBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Static nested, so list elements need no outer instance.
     */
    public static class DataDTO {
        private String id;
        private String name;
        private String phone;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
