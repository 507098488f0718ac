/*
 * Carries a status int and a list of records whose only field is the int app_check_status.
 * getContent returns null when no list was set, so check it before indexing.
 */
package com.example.admin.auction.bean;

import java.util.List;

public class AppStoreStatus {

    private int status;
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private int app_check_status;

        public int getApp_check_status() {
            return app_check_status;
        }
    }
}
