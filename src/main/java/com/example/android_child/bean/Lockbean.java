/*
 * Gson maps the reply's data.periods array to PeriodsDTO objects by field name; begin and end stay
 * unparsed strings, and data or periods is null when its key is absent.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * lock_s 的回复：锁屏时段
 */
public class Lockbean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<PeriodsDTO> periods;

        public List<PeriodsDTO> getPeriods() {
            return periods;
        }

        public static class PeriodsDTO {
            private String begin;
            private String end;

            public String getBegin() {
                return begin;
            }

            public String getEnd() {
                return end;
            }
        }
    }
}
