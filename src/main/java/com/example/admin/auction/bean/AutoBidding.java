/*
 * Holds a status int and a single record, not a list, with two int counters, setTimes and
 * usedTimes. Both read 0 until set from outside.
 */
package com.example.admin.auction.bean;

public class AutoBidding {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int setTimes;
        private int usedTimes;

        public int getSetTimes() {
            return setTimes;
        }

        public int getUsedTimes() {
            return usedTimes;
        }
    }
}
