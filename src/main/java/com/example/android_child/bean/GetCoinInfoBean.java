/*
 * Reply whose data pairs an int coin count with a cash string, and MyQingBiActivity shows both as
 * received.
 */
package com.example.android_child.bean;

/**
 * child_getCoinInfo 的回复：青币和可提现金额
 */
public class GetCoinInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * coin is 0 when left unset.
         */
        private int coin;
        private String cash;

        public int getCoin() {
            return coin;
        }

        public String getCash() {
            return cash;
        }
    }
}
