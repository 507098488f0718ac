/*
 * Holds a status int and a bare int content rather than a record, so the payload is a single whole
 * number.
 */
package com.example.admin.auction.bean;

public class PriceSpread {

    private int status;
    private int content;

    public int getStatus() {
        return status;
    }

    public int getContent() {
        return content;
    }
}
