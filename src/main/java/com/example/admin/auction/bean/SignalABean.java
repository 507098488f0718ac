/*
 * Holds a status int and one bid record with all-camelCase fields: hitShelvesPk, uid, nickName,
 * curPrice, badeTime and bonusPoints. These spellings differ from the hit_shelves_pk, cur_price
 * and bid_time of other records, so values match across the two styles only when copied by hand.
 */
package com.example.admin.auction.bean;

public class SignalABean {

    private int status;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int hitShelvesPk;
        private int uid;
        private String nickName;
        private double curPrice;
        private String badeTime;
        private int bonusPoints;

        public int getHitShelvesPk() {
            return hitShelvesPk;
        }

        public int getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public double getCurPrice() {
            return curPrice;
        }

        public String getBadeTime() {
            return badeTime;
        }

        public int getBonusPoints() {
            return bonusPoints;
        }
    }
}
