/*
 * Holds only a status int and a message string, both exposed through getters.
 */
package com.example.admin.auction.bean;

public class Auction {

    private int status;
    private String str;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }
}
