/*
 * Gson fills data from the reply; status and remainForceUnlockCnt read 0 when absent, while begin,
 * end and forceUnlockCD stay unparsed strings or null.
 */
package com.example.android_child.bean;

/**
 * suo 的回复：锁屏状态
 */
public class Suobean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private String begin;
        private String end;
        /**
         * Field names must match the reply's keys exactly, since no renaming annotation is used.
         */
        private int remainForceUnlockCnt;
        private String forceUnlockCD;

        public int getStatus() {
            return status;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public int getRemainForceUnlockCnt() {
            return remainForceUnlockCnt;
        }

        public String getForceUnlockCD() {
            return forceUnlockCD;
        }
    }
}
