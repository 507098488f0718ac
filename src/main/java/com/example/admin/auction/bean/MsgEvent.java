/*
 * Holds one message string set in the constructor. No setter exists, so every getMessage call
 * returns that same string.
 */
package com.example.admin.auction.bean;

public class MsgEvent {

    private String message;

    public MsgEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
