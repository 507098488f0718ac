/*
 * Holds a status int, a message and a list of the user's auction rows. AuctionIngAdapter binds
 * each row's thumbnail, name, period, price and times, and on a click passes hit_shelves_pk and
 * period to the detail screen.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class MyAuction {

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

        private int hit_shelves_pk;
        private int period;
        private String hit_shelves_name;
        private String thumbnail;
        private double cur_price;
        /**
         * Shown as the count in the 已出价N次 label, so 3 becomes 已出价3次.
         */
        private int times;

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public int getPeriod() {
            return period;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public double getCur_price() {
            return cur_price;
        }

        public int getTimes() {
            return times;
        }
    }
}
