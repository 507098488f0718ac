/*
 * Holds one token string behind a getter; nothing in the class sets it.
 */
package com.example.admin.auction.bean;

public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }
}
