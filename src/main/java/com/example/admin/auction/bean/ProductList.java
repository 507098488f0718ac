/*
 * Holds an auction product list as plain data: a status code, an untyped `str` value and a list of
 * `ContentBean` items, each describing one item with its prices, periods, countdown values and
 * auto-bid counters. Apart from accessors, the outer class has only `checkProduct`, which finds an
 * item in the list by its `pk`. `ContentBean` also has a `toString` that prints a few of its
 * fields. Both classes implement Serializable, so a whole list with its items can be written out
 * through Java serialization as long as every value stored in them is serializable too.
 */
package com.example.admin.auction.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization fails at runtime with NotSerializableException if `str` holds, or `content`
 * is, an object whose class is not serializable, even though this class declares Serializable.
 */
public class ProductList implements Serializable {

    /**
     * Left at 0 until `setStatus` is called, because int fields default to zero.
     */
    private int status;
    /**
     * Typed as Object, so any value can be stored here and a reader must check its type before
     * casting.
     */
    private Object str;
    /**
     * Stays null until `setContent` runs; `checkProduct` calls `content.size()` and so needs this
     * to be set first.
     */
    private List<ContentBean> content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getStr() {
        return str;
    }

    public void setStr(Object str) {
        this.str = str;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Scans the list from index 0 and returns true at the first item whose `pk` equals `other.pk`,
     * or false once the list is exhausted, including when it is empty. For example, with item pks
     * [3, 7], passing an item with pk 7 returns true on the second pass, while pk 5 returns false
     * after two passes. A null `content` or a null `other` throws NullPointerException.
     */
    public boolean checkProduct(ContentBean other) {
        for (int i = 0; i < content.size(); i++) {
            ContentBean product = content.get(i);
            // The private `pk` field can be read directly because `ContentBean` is nested in this
            // class; the comparison is exact int equality.
            if (product.pk == other.pk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so a bean exists and serializes without an outer `ProductList` instance. It does not
     * override equals or hashCode, so two beans with the same `pk` are still unequal, which is why
     * `checkProduct` compares `pk` itself.
     */
    public static class ContentBean implements Serializable {

        private int status;
        /**
         * Stored separately from `leftMillisecond`; setting either one leaves the other unchanged,
         * since no code here converts between them.
         */
        private int countdown_seconds;
        private String latest_bid_time;
        private int pk;
        private String hit_shelves_name;
        private int user_id;
        /**
         * The money fields are binary doubles, so sums can carry rounding error (0.1 + 0.2 gives
         * 0.30000000000000004), and exact comparisons between prices may fail.
         */
        private double hammer_price;
        private double bid_amount;
        private double start_price;
        private double price_interval;
        private double cur_price;
        private double total_bid_amount;
        private int total_periods;
        private String thumbnail;
        private String thumbnailVolumn;
        private double fee;
        private int cur_period;
        private int hit_shelves_pk;
        private double refund_rate;
        /**
         * Kept as Object, so its runtime type is whatever the caller stored, and readers must cast
         * it.
         */
        private Object is_fixed_top;
        private int is_sec_kill;
        private int period;
        private double ai_expected;
        private int ai_max_num;
        private int ai_consecutively_bid_num;
        private int ai_total_bid_num;

        private int type;//1表示免费
        private double lastWinningPrice;

        public double getLastWinningPrice() {
            return lastWinningPrice;
        }

        public void setLastWinningPrice(double lastWinningPrice) {
            this.lastWinningPrice = lastWinningPrice;
        }

        /**
         * Starts as false; every other field here starts at zero or null until its setter is
         * called.
         */
        private boolean tag = false;

        public boolean isTag() {
            return tag;
        }

        public void setTag(boolean tag) {
            this.tag = tag;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        private int category_type;//类型0发现，1游戏，2数码,3生活

        public int getCategory_type() {
            return category_type;
        }

        public void setCategory_type(int category_type) {
            this.category_type = category_type;
        }

        private int isFavourite;

        public int getIsFavourite() {
            return isFavourite;
        }

        public void setIsFavourite(int isFavourite) {
            this.isFavourite = isFavourite;
        }

        /**
         * 市场价
         */
        private double market_price;

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        /**
         * 中标者
         */
        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Prints only `status`, `hit_shelves_pk`, `cur_period` and `leftMillisecond`, so two beans
         * that differ only in price or name give the same text.
         */
        @Override
        public String toString() {
            return "{" +
                    ", status=" + status +
                    ", hit_shelves_pk=" + hit_shelves_pk +
                    ", cur_period=" + cur_period +
                    ", leftMillisecond=" + leftMillisecond +
                    '}';
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public double getLeftMillisecond() {
            return leftMillisecond;
        }

        public void setLeftMillisecond(double leftMillisecond) {
            this.leftMillisecond = leftMillisecond;
        }

        /**
         * Declared after its accessors, which is legal because field declaration order does not
         * affect where methods can use a field.
         */
        private double leftMillisecond;

        public double getCur_price() {
            return cur_price;
        }

        public void setCur_price(double cur_price) {
            this.cur_price = cur_price;
        }

        public String getLatest_bid_time() {
            return latest_bid_time;
        }

        public void setLatest_bid_time(String latest_bid_time) {
            this.latest_bid_time = latest_bid_time;
        }

        public int getPk() {
            return pk;
        }

        public void setPk(int pk) {
            this.pk = pk;
        }

        public String getHit_shelves_name() {
            return hit_shelves_name;
        }

        public void setHit_shelves_name(String hit_shelves_name) {
            this.hit_shelves_name = hit_shelves_name;
        }

        public double getHammer_price() {
            return hammer_price;
        }

        public void setHammer_price(double hammer_price) {
            this.hammer_price = hammer_price;
        }

        public double getStart_price() {
            return start_price;
        }

        public void setStart_price(double start_price) {
            this.start_price = start_price;
        }

        public double getPrice_interval() {
            return price_interval;
        }

        public void setPrice_interval(double price_interval) {
            this.price_interval = price_interval;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public int getCountdown_seconds() {
            return countdown_seconds;
        }

        public void setCountdown_seconds(int countdown_seconds) {
            this.countdown_seconds = countdown_seconds;
        }

        public double getRefund_rate() {
            return refund_rate;
        }

        public void setRefund_rate(double refund_rate) {
            this.refund_rate = refund_rate;
        }

        public Object getIs_fixed_top() {
            return is_fixed_top;
        }

        public void setIs_fixed_top(Object is_fixed_top) {
            this.is_fixed_top = is_fixed_top;
        }

        public int getIs_sec_kill() {
            return is_sec_kill;
        }

        public void setIs_sec_kill(int is_sec_kill) {
            this.is_sec_kill = is_sec_kill;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        /**
         * A separate string from `latest_bid_time`; neither is parsed or checked here, so they can
         * hold any text.
         */
        private String bid_time;

        public double getBid_amount() {
            return bid_amount;
        }

        public void setBid_amount(double bid_amount) {
            this.bid_amount = bid_amount;
        }

        public String getBid_time() {
            return bid_time;
        }

        public void setBid_time(String bid_time) {
            this.bid_time = bid_time;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnailVolumn() {
            return thumbnailVolumn;
        }

        public void setThumbnailVolumn(String thumbnailVolumn) {
            this.thumbnailVolumn = thumbnailVolumn;
        }

        public int getHit_shelves_pk() {
            return hit_shelves_pk;
        }

        public void setHit_shelves_pk(int hit_shelves_pk) {
            this.hit_shelves_pk = hit_shelves_pk;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public double getTotal_bid_amount() {
            return total_bid_amount;
        }

        public void setTotal_bid_amount(double total_bid_amount) {
            this.total_bid_amount = total_bid_amount;
        }

        public int getTotal_periods() {
            return total_periods;
        }

        public void setTotal_periods(int total_periods) {
            this.total_periods = total_periods;
        }

        public int getCur_period() {
            return cur_period;
        }

        public void setCur_period(int cur_period) {
            this.cur_period = cur_period;
        }

        /**
         * The `ai_` values are stored as given, with no check between them; for example,
         * `ai_consecutively_bid_num` may exceed `ai_max_num`.
         */
        public double getAi_expected() {
            return ai_expected;
        }

        public void setAi_expected(double ai_expected) {
            this.ai_expected = ai_expected;
        }

        public int getAi_max_num() {
            return ai_max_num;
        }

        public void setAi_max_num(int ai_max_num) {
            this.ai_max_num = ai_max_num;
        }

        public int getAi_consecutively_bid_num() {
            return ai_consecutively_bid_num;
        }

        public void setAi_consecutively_bid_num(int ai_consecutively_bid_num) {
            this.ai_consecutively_bid_num = ai_consecutively_bid_num;
        }

        public int getAi_total_bid_num() {
            return ai_total_bid_num;
        }

        public void setAi_total_bid_num(int ai_total_bid_num) {
            this.ai_total_bid_num = ai_total_bid_num;
        }
    }
}
