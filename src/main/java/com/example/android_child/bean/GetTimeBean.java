/*
 * Reply holding a list of time slots, each with begin and end strings and an int status.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * child_gettime 的回复：时段列表
 */
public class GetTimeBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String begin;
        private String end;
        /**
         * status is 0 when left unset.
         */
        private int status;

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public int getStatus() {
            return status;
        }
    }
}
