/*
 * One timeline row, a time and a text, both fixed at construction. The constructor takes time
 * before text, so swapped arguments still compile and put the text in the time column.
 */
package com.example.admin.auction.bean;

public class Trace {

    private String time;
    private String text;

    public Trace(String time, String text) {
        this.time = time;
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
