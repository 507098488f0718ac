/*
 * Holds a status int and a single record with a key, name, thumbnail name and price. Here the
 * price is the camelCase curPrice, not the cur_price used in MyAuction and CreateOrder, so the two
 * spellings are separate fields.
 */
package com.example.admin.auction.bean;

public class Compensate {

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
        private String thumbnail;
        private double curPrice;

        public int getPk() {
            return pk;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public double getCurPrice() {
            return curPrice;
        }
    }
}
