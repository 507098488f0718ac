/*
 * Holds a status int and one flat product record. The record has a key and name, the current,
 * market and start prices, a bid step, a fee, two remaining-time values, a refund rate, a running
 * bid total, a winner id, a bid count, a ship type and two image strings. Nothing here computes
 * the next price or runs the countdown.
 */
package com.example.admin.auction.bean;

public class ProductDetial {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int pk;
        private String hit_shelves_name;
        private double cur_price;
        private int cur_period;
        private double market_price;
        private double start_price;
        /**
         * A double step, so adding it to a price such as 10.0 + 0.1 gives 10.1 only approximately.
         */
        private double price_interval;
        private int fee;
        /**
         * The two time values differ in unit and type: countdown_seconds holds whole seconds as an
         * int, while leftMillisecond holds milliseconds as a double. For example, 1500.0 ms is 1.5
         * s, so converting between them must scale by 1000.
         */
        private int countdown_seconds;
        private double leftMillisecond;
        private double refund_rate;
        private double curTotalBidAmount;
        /**
         * An unset winnerId reads 0, the same as an id of 0.
         */
        private int winnerId;
        private int times;
        private int ship_type;
        private String thumbnailVolumn;
        private String ios_image;

        public int getPk() {
            return pk;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public double getCur_price() {
            return cur_price;
        }

        public int getCur_period() {
            return cur_period;
        }

        public double getMarket_price() {
            return market_price;
        }

        public double getStart_price() {
            return start_price;
        }

        public double getPrice_interval() {
            return price_interval;
        }

        public int getFee() {
            return fee;
        }

        public int getCountdown_seconds() {
            return countdown_seconds;
        }

        public double getLeftMillisecond() {
            return leftMillisecond;
        }

        public double getRefund_rate() {
            return refund_rate;
        }

        public double getCurTotalBidAmount() {
            return curTotalBidAmount;
        }

        public int getWinnerId() {
            return winnerId;
        }

        public int getTimes() {
            return times;
        }

        public int getShip_type() {
            return ship_type;
        }

        public String getThumbnailVolumn() {
            return thumbnailVolumn;
        }

        public String getIos_image() {
            return ios_image;
        }
    }
}
