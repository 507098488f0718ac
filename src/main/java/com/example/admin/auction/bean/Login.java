/*
 * Holds a status int, a message and one user record with uid, a token string, nickname, portrait
 * and four account figures. Three of those figures are doubles, while account_bonus_points is an
 * int, so the points never carry a fraction.
 */
package com.example.admin.auction.bean;

public class Login {

    private int status;
    private String str;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public String getStr() {
        return str;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private int uid;
        /**
         * Returned as stored; this class never decodes or checks the token string.
         */
        private String jwt;
        private String nickname;
        private String portrait;
        /**
         * The balances are binary doubles, so a value such as 0.1 + 0.2 is not exact and sums may
         * need rounding before display.
         */
        private double account_balance;
        private double account_bonus_balance;
        private int account_bonus_points;
        private double account_new_buy_balance;

        public int getUid() {
            return uid;
        }

        public String getJwt() {
            return jwt;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public double getAccount_balance() {
            return account_balance;
        }

        public double getAccount_bonus_balance() {
            return account_bonus_balance;
        }

        public int getAccount_bonus_points() {
            return account_bonus_points;
        }

        public double getAccount_new_buy_balance() {
            return account_new_buy_balance;
        }
    }
}
