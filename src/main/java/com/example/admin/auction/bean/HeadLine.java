/*
 * Holds three strings, a name, a nickname and a portrait, with no status wrapper, unlike most
 * classes in this package.
 */
package com.example.admin.auction.bean;

public class HeadLine {

    private String hit_shelves_name;
    private String nickname;
    private String portrait;

    public String getHit_shelves_name() {
        return hit_shelves_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }
}
