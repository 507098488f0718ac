/*
 * Holds a status int, a message and a list of winner notices, each an int key, product name,
 * double price and an int is_read flag of the same shape as in SystemMsg.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class WinnerMsg {

    private int status;
    private String str;
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private int pk;
        private String hit_shelves_name;
        private double cur_price;
        private int is_read;

        public int getPk() {
            return pk;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public double getCur_price() {
            return cur_price;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
