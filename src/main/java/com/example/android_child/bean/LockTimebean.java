/*
 * Gson fills these private fields from the reply; DataDTO extends Lockbean.DataDTO, so one reply
 * yields both minutesLeft and the periods list.
 */
package com.example.android_child.bean;

/**
 * loctime 的回复：剩余分钟数和锁屏时段
 */
public class LockTimebean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO extends Lockbean.DataDTO {
        private int minutesLeft;

        public int getMinutesLeft() {
            return minutesLeft;
        }
    }
}
