/*
 * Holds a status int and one flat order record. The record has the product name, thumbnail, a
 * nickname, current and market prices as doubles, an int order_status, six time strings, express
 * details, two contact pairs and a shipping address. Everything is read through getters, and
 * nothing here derives or checks the values.
 */
package com.example.admin.auction.bean;

public class OrderTimeLine {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String hit_shelves_name;
        private String thumbnail;
        private String nickname;
        private double cur_price;
        private double market_price;
        /**
         * An int code whose values this class does not interpret; it reads 0 when unset.
         */
        private int order_status;
        /**
         * The six time_ fields are plain strings, not parsed dates, so comparing or ordering them
         * needs parsing first, and an unset one reads null. Passed into a Trace, a null time lets
         * TraceListAdapter leave that stage's time blank.
         */
        private String time_winning;
        private String time_pay;
        private String time_prepare;
        private String time_delivery;
        private String time_sign;
        private String time_post;
        /**
         * The express number is kept as a string, so leading zeros, as in 0012, survive because it
         * is never parsed as a number.
         */
        private String express_company_name;
        private String express_no;
        /**
         * The qq_ and mobile_ name/number pairs are strings too, and neither pair is checked for
         * format or emptiness here.
         */
        private String qq_number;
        private String qq_name;
        private String mobile_number;
        private String mobile_name;
        /**
         * These four address fields match those in Address.ContentBean but sit flat in this record
         * rather than in a nested object.
         */
        private String addressee;
        private String addr_region;
        private String addr_detail;
        private String tel;

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getNickname() {
            return nickname;
        }

        public double getCur_price() {
            return cur_price;
        }

        public double getMarket_price() {
            return market_price;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getTime_winning() {
            return time_winning;
        }

        public String getTime_pay() {
            return time_pay;
        }

        public String getTime_prepare() {
            return time_prepare;
        }

        public String getTime_delivery() {
            return time_delivery;
        }

        public String getTime_sign() {
            return time_sign;
        }

        public String getTime_post() {
            return time_post;
        }

        public String getExpress_company_name() {
            return express_company_name;
        }

        public String getExpress_no() {
            return express_no;
        }

        public String getQq_number() {
            return qq_number;
        }

        public String getQq_name() {
            return qq_name;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getMobile_name() {
            return mobile_name;
        }

        public String getAddressee() {
            return addressee;
        }

        public String getAddr_region() {
            return addr_region;
        }

        public String getAddr_detail() {
            return addr_detail;
        }

        public String getTel() {
            return tel;
        }
    }
}
