/*
 * Holds a status int and a list of bid entries: period, nickname, a double price and a time
 * string. DetialAuctionListAdapter shows each entry's price after a ￥ sign and its time unchanged,
 * and does not show period.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class AuctionHistory {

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
        private String nickname;
        private double cur_price;
        private String bid_time;

        public int getPeriod() {
            return period;
        }

        public String getNickname() {
            return nickname;
        }

        public double getCur_price() {
            return cur_price;
        }

        public String getBid_time() {
            return bid_time;
        }
    }
}
