/*
 * Holds a status int and a list of coin records, each a period, a double refund and a time string.
 * ShoppingCoinDetialListAdapter shows the refund truncated to an int.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class ShoppingCoinDetial {

    private int status;
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private int period;
        private double refund;
        private String bid_time;

        public int getPeriod() {
            return period;
        }

        public double getRefund() {
            return refund;
        }

        public String getBid_time() {
            return bid_time;
        }
    }
}
