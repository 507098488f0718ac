/*
 * Holds a status int, a message and a list of per-product totals: key, name, thumbnail, a double
 * totalRefund, an int totalCount and ship_type.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCoinList {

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

    /**
     * Implements Serializable, so one record can travel as a Serializable Intent or Bundle extra.
     * Its fields are only ints, doubles and Strings, which serialize by default.
     */
    public static class ContentBean implements Serializable {

        private int hit_shelves_pk;
        private String hit_shelves_name;
        private String thumbnail;
        private double totalRefund;
        private int totalCount;
        private int ship_type;

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public double getTotalRefund() {
            return totalRefund;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getShip_type() {
            return ship_type;
        }
    }
}
