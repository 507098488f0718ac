/*
 * Holds a status int, a message and a list of entries with a product key, period, user id, bid
 * time and product name.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

public class ShowList {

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
     * Implements Serializable, so an entry can be passed as a Serializable extra. All its fields
     * are ints and Strings.
     */
    public static class ContentBean implements Serializable {

        private int hit_shelves_pk;
        private int period;
        private int user_id;
        /**
         * The bid time is a raw string, not a parsed date.
         */
        private String bid_time;
        private String hit_shelves_name;

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public int getPeriod() {
            return period;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getBid_time() {
            return bid_time;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }
    }
}
