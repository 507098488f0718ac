/*
 * Holds a status int, a message and a list of notices, each an int key, title, body and an int
 * is_read flag. The class never changes is_read, so the flag shows only whatever value it was
 * given.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class SystemMsg {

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

        private int pk;
        private String info_title;
        private String info_content;
        private int is_read;

        public int getPk() {
            return pk;
        }

        public String getInfo_title() {
            return info_title;
        }

        public String getInfo_content() {
            return info_content;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
