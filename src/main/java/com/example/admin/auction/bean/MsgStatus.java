/*
 * Holds a status int and one record with two int counters, sysInfo and winningInfo. An unset
 * counter reads 0, which cannot be told apart from a real zero.
 */
package com.example.admin.auction.bean;

public class MsgStatus {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int sysInfo;
        private int winningInfo;

        public int getSysInfo() {
            return sysInfo;
        }

        public int getWinningInfo() {
            return winningInfo;
        }
    }
}
