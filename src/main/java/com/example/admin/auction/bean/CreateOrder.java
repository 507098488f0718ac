/*
 * Holds a status int, a message and one order record. The record has pay parameters and a gateway
 * URL as strings, the new order's int key, and the product's name, thumbnail and double price.
 */
package com.example.admin.auction.bean;

public class CreateOrder {

    private int status;
    private String str;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        /**
         * payParams and gatewayUrl are opaque strings to this class, which neither parses nor
         * checks them.
         */
        private String payParams;
        private String gatewayUrl;
        private int orderPk;
        private String hit_shelves_name;
        private String thumbnail;
        private double cur_price;

        public String getPayParams() {
            return payParams;
        }

        public String getGatewayUrl() {
            return gatewayUrl;
        }

        public int getOrderPk() {
            return orderPk;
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
    }
}
