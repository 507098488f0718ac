/*
 * Builds the app's request URLs from NetworkConfig constants. Every endpoint method passes one
 * path constant through the private url() helper, which joins it to NetworkConfig.ROOT_URL with a
 * single slash at the seam. imageUrl instead joins two image constants and a file name with no
 * slash handling. All methods are static, no instance or state is kept, and each call builds a
 * fresh string.
 */
package com.example.admin.auction.net;

public class NetworkApi {

    /**
     * Adds a slash to the root if it is missing and drops one leading slash from the path. For
     * example, root "a" with path "/b" gives "a/b", and root "a/" with path "b" also gives "a/b".
     * Only one slash is trimmed on each side, so path "//b" yields "a//b", and an empty path
     * yields the root with a trailing slash. A null root or path throws NullPointerException at
     * endsWith or startsWith.
     */
    private static String url(String path) {
        String root = NetworkConfig.ROOT_URL;
        return (root.endsWith("/") ? root : root + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Plain concatenation, so any separator must already sit in the two constants or in the name.
     * A null name appends the text "null", as Java string concatenation does; AuctionIngAdapter
     * only calls this for non-empty thumbnails.
     */
    public static String imageUrl(String name) {
        return NetworkConfig.IMAGE_URL_BUCKET + NetworkConfig.IMAGE_URL_OOS + name;
    }

    /**
     * Like every endpoint method after it, this returns url() applied to one constant, so the
     * result follows url()'s slash rules and is rebuilt on each call.
     */
    public static String addAddress() {
        return url(NetworkConfig.ADD_ADDRESS);
    }

    public static String addFavourite() {
        return url(NetworkConfig.ADD_FAVORITE);
    }

    public static String addressList() {
        return url(NetworkConfig.ADDRESS_LIST);
    }

    public static String appStoreStatus() {
        return url(NetworkConfig.APP_STORE_STATUS);
    }

    public static String auctionHistory() {
        return url(NetworkConfig.AUCTION_HISTORY);
    }

    public static String auctionOnce() {
        return url(NetworkConfig.AUCTION_ONCE);
    }

    public static String autoBid() {
        return url(NetworkConfig.AUTO_BID);
    }

    public static String banner() {
        return url(NetworkConfig.BANNER);
    }

    public static String biddingNotFinished() {
        return url(NetworkConfig.BIDDING_NOT_FINISHED);
    }

    public static String compensate() {
        return url(NetworkConfig.COMPENSATE);
    }

    public static String compensateAuction() {
        return url(NetworkConfig.COMPENSATE_AUCTION);
    }

    public static String createOrder() {
        return url(NetworkConfig.CREATE_ORDER);
    }

    public static String defaultProductDetial() {
        return url(NetworkConfig.DEFAULT_PRODUCT_DETIAL);
    }

    public static String defaultProductList() {
        return url(NetworkConfig.DEFAULT_PRODUCT_LIST);
    }

    public static String deleteAddress() {
        return url(NetworkConfig.DELETE_ADDRESS);
    }

    public static String deleteFavourite() {
        return url(NetworkConfig.DELETE_FAVORITE);
    }

    public static String draw() {
        return url(NetworkConfig.DRAW);
    }

    public static String favourite() {
        return url(NetworkConfig.FAVOURITE);
    }

    public static String firstChargeCheck() {
        return url(NetworkConfig.FIRST_CHARGE_CHECK);
    }

    public static String headLine() {
        return url(NetworkConfig.HEAD_LINE);
    }

    public static String info() {
        return url(NetworkConfig.INFO);
    }

    public static String isCompensate() {
        return url(NetworkConfig.IS_COMPENSATE);
    }

    public static String login() {
        return url(NetworkConfig.LOGIN);
    }

    public static String mjbAddFavorite() {
        return url(NetworkConfig.MJB_ADD_FAVORITE);
    }

    public static String mjbDeleteFavorite() {
        return url(NetworkConfig.MJB_DELETE_FAVORITE);
    }

    public static String mjbFavorite() {
        return url(NetworkConfig.MJB_FAVORITE);
    }

    /**
     * The mjb-prefixed builders read their own constants, separate from those behind
     * productDetialUrl(), productList() and favourite(), so the two groups can resolve to
     * different paths.
     */
    public static String mjbProductDetial() {
        return url(NetworkConfig.MJB_PRODUCT_DETIAL);
    }

    public static String mjbProductKind() {
        return url(NetworkConfig.MJB_PRODUCT_KIND);
    }

    public static String mjbProductKindList() {
        return url(NetworkConfig.MJB_PRODUCT_KIND_LIST);
    }

    public static String mjbProductList() {
        return url(NetworkConfig.MJB_PRODUCT_LIST);
    }

    public static String msgStatus() {
        return url(NetworkConfig.MSG_STATUS);
    }

    public static String myAuction() {
        return url(NetworkConfig.MY_AUCTION);
    }

    public static String order() {
        return url(NetworkConfig.ORDER);
    }

    public static String orderTimeLine() {
        return url(NetworkConfig.ORDER_TIME_LINE);
    }

    public static String pay() {
        return url(NetworkConfig.PAY);
    }

    public static String priceSpread() {
        return url(NetworkConfig.PRICE_SPREAD);
    }

    /**
     * Despite the Url suffix its neighbours lack, this builds its string in the same way as they
     * do.
     */
    public static String productDetialUrl() {
        return url(NetworkConfig.PRODUCT_DETIAL);
    }

    public static String productKind() {
        return url(NetworkConfig.PRODUCT_KIND);
    }

    public static String productList() {
        return url(NetworkConfig.PRODUCT_LIST);
    }

    public static String record() {
        return url(NetworkConfig.RECORD);
    }

    public static String regist() {
        return url(NetworkConfig.REGIST);
    }

    public static String removeConnection() {
        return url(NetworkConfig.REMOVE_CONNECTION);
    }

    public static String setDefault() {
        return url(NetworkConfig.SET_DEFAULT);
    }

    public static String showList() {
        return url(NetworkConfig.SHOW_LIST);
    }

    public static String sign() {
        return url(NetworkConfig.SIGN);
    }

    public static String sureOrder() {
        return url(NetworkConfig.SURE_ORDER);
    }

    public static String systemMsg() {
        return url(NetworkConfig.SYSTEM_MSG);
    }

    public static String systemMsgIsread() {
        return url(NetworkConfig.SYSTEM_MSG_ISREAD);
    }

    public static String tenYuan() {
        return url(NetworkConfig.TEN_YUAN);
    }

    public static String thirdLogin() {
        return url(NetworkConfig.THIRD_LOGIN);
    }

    public static String updata() {
        return url(NetworkConfig.UPDATA);
    }

    public static String updataHeader() {
        return url(NetworkConfig.UPDATA_HEADER);
    }

    public static String updataName() {
        return url(NetworkConfig.UPDATA_NAME);
    }

    public static String uptataAddress() {
        return url(NetworkConfig.UPTATA_ADDRESS);
    }

    public static String webpayStatus() {
        return url(NetworkConfig.WEBPAY_STATUS);
    }

    public static String winnerMsg() {
        return url(NetworkConfig.WINNER_MSG);
    }

    public static String winnerMsgIsread() {
        return url(NetworkConfig.WINNER_MSG_ISREAD);
    }

    public static String winnerRecord() {
        return url(NetworkConfig.WINNER_RECORD);
    }
}
