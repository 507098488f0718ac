/*
 * Keeps the server base address, the two image address parts and every API path as static strings
 * in one place. Each path is relative, so a full request address is formed by appending a path to
 * `ROOT_URL`. All fields except `APP_STORE` are public, static and non-final, so any code can
 * reassign one at runtime, and every later reader in the same JVM sees the new value.
 */
package com.example.admin.auction.net;

public class NetworkConfig {


    /**
     * Being final and initialized with a literal makes it a compile-time constant, so classes that
     * use it copy its value when compiled and see a new value only after they are recompiled.
     */
    public final static String APP_STORE="40";


    /**
     * Read once, from the `auction.root_url` system property, when this class is initialized, and
     * the default applies if the property is absent. The property must therefore be set before the
     * class is first used. It ends with a slash, so paths without a leading slash can be appended
     * directly.
     */
    public static String ROOT_URL = System.getProperty("auction.root_url", "http://203.0.113.10:8000/");
    /**
     * Ends with a dot and `IMAGE_URL_OOS` ends with a slash, so appending them in that order gives
     * a host name followed by a slash, to which an object key can be added.
     */
    public static String IMAGE_URL_BUCKET = "http://media-bucket.";
    public static String IMAGE_URL_OOS = "oss-cn-hangzhou.aliyuncs.com/";


    /**
     * These fields are not final, so assigning one does not affect a copy another class already
     * read.
     */
    public static String LOGIN = "api/Auth/Login";
    public static String REGIST = "api/Auth/Register";
    public static String BANNER = "api/Banner/GetAllBannerImages";


    public static String PRODUCT_LIST = "api/ShelvesManagement/GetAllCommoditiesOnAuction";
    public static String PRODUCT_DETIAL = "api/ShelvesManagement/GetOnAuctionCommodityByOnshelvesPk";
    public static String AUCTION_ONCE = "api/BiddingManagement/Bid";
    public static String AUCTION_HISTORY = "api/BiddingManagement/QueryBidHistoryByhitShelvesPk";
    public static String CHECK_WINNER = "api/BiddingManagement/CheckWinner";
    public static String WINNER_RECORD = "api/BiddingManagement/QueryPastWinnerRecordByHitShelvesPk";
    public static String REMOVE_CONNECTION = "api/ShelvesManagement/RemoveConnectionFromGroup";
    public static String MY_AUCTION = "api/BiddingManagement/QueryInvolvedRecord";
    public static String REFRESH_PRODUCT_LIST = "api/Latest/GetCommoditiesLatestBidInfo";//刷新数据
    public static String HEAD_LINE = "api/Latest/LatestHeadline";
    public static String AUTO_BID = "api/BiddingManagementAuto/SetAutoBidding";//自动出价
    public static String CANCEL_AUTO_BID = "api/BiddingManagementAuto/CancelAutoBidding";//取消自动出价
    public static String BIDDING_NOT_FINISHED = "api/BiddingManagementAuto/GetAutoBiddingNotFinished";


    public static String THIRD_LOGIN = "api/Auth/LoginQQ";


    /**
     * The only path here that begins with a slash; all the others start with `api/`.
     */
    public static String INFO = "/api/User/Info";

    public static String ADD_ADDRESS = "api/Addr/AddAddrToUser";
    public static String ADDRESS_LIST = "api/Addr/GetAllAddrByUserId";
    public static String DELETE_ADDRESS = "api/Addr/DeleteAddr";
    public static String UPTATA_ADDRESS = "api/Addr/Modifyddr";
    public static String SET_DEFAULT = "api/Addr/SetAddrDefault";
    public static String PAY = "api/OrderPay/ToIapPay";
    public static String LASTEST_WINNER = "api/Latest/LatestWinningRecord";


    public static String CREATE_ORDER = "api/OrderConfirm/CreateOrder";
    public static String ORDER = "api/OrderConfirm/SubmitOrder";


    public static String UPDATA = "api/App/GetLatesetVersion";


    public static String COMPENSATE = "api/WinningInsurance/GetWinningInsuranceCommodity";
    public static String IS_COMPENSATE = "api/WinningInsurance/GetLeftTimes";
    public static String COMPENSATE_AUCTION = "api/WinningInsurance/SetWinningInsuranceBidding";

    public static String FIRST_CHARGE_CHECK = "api/FirstCharge/FirstChargeCheck";

    public static String SHOW_LIST = "api/Post/GetPosters";//浮窗

    public static String UPDATA_NAME = "api/User/ModifyNickname";//更改昵称
    public static String UPDATA_HEADER = "api/User/ModifyPortrait";//更改头像


    /**
     * Holds the same path as `PRODUCT_LIST`, but each is a separate field, so reassigning one
     * leaves the other unchanged.
     */
    public static String TEN_YUAN = "api/ShelvesManagement/GetAllCommoditiesOnAuction";


    public static String FAVOURITE = "api/Favourite/GetFavourite";
    public static String ADD_FAVORITE = "api/Favourite/AddToFavourite";
    public static String DELETE_FAVORITE = "api/Favourite/RemoveFromFavourite";


    public static String PRODUCT_KIND = "api/Category/GetAllCategories";


    public static String IS_REGISTED = "api/Sms/IsPhoneNoExisted";


    public static String IS_ACTIVITED = "api/Charge50_188/Charge50_188Check";//是否激活188
    public static String IS_ACTIVITED_TODAY = "api/Charge50_188/TodayBonusCheck";//是否完行签到
    public static String GET_BOUNS_TODAY = "api/Charge50_188/ObtainBonus";//签到
    public static String GET_BONUS_HISTORY = "api/Charge50_188/GetObtainRecord";//签到记录


    public static String MY_BIDDING = "api/ShelvesManagement/GetMyBidding";//我的竞拍
    public static String MY_COLLECT = "api/ShelvesManagement/GetMyFavourite";

    public static String RECORD = "api/UserAnalyse/AddNewOne";//log
    public static String PRICE_SPREAD = "api/BiddingManagement/GetTotalCost";

    public static String SIGN = "api/LuckyWheel/BonusPointsEveryDay";//积分签到
    public static String DRAW = "api/LuckyWheel/LuckyWheelStart";//抽奖


    public static String DEFAULT_PRODUCT_LIST = "api/BuyBalance/GetBuyBalanceByUid";//额度商品
    public static String DEFAULT_PRODUCT_DETIAL = "api/BuyBalance/GetBuyBalanceDetail";//额度商品详情
    public static String DEFAULT_BUY = "api/BuyBalance/GetBuyBalanceBuyingRecord";//额度商品最近一次购买

    public static String APP_STORE_STATUS = "api/Apple/GetStatusByChannel";//AU登陆状态
    public static String MSG_STATUS = "api/SystemInfo/GetMessageStatus";//获取系统消息状态

    public static String SYSTEM_MSG = "api/SystemInfo/GetSystemInfo";//获取系统消息
    public static String SYSTEM_MSG_ISREAD = "api/SystemInfo/ReadOneSystemInfo";//设置系统消息已读

    public static String WINNER_MSG = "api/SystemInfo/GetWinningInfo";//中奖信息
    public static String WINNER_MSG_ISREAD = "api/SystemInfo/ReadOneWinningInfo";//中奖信息已读

    public static String ORDER_TIME_LINE = "api/OrderConfirm/GetWinningOrderTimeLine";//获取订单流水
    public static String ORDER_INFO = "api/BiddingManagement/GetOrderInfo";//订单详情
    public static String SURE_ORDER = "api/OrderConfirm/WinningOrderReceiveConfirm";//确认是否收货

    public static String SHOW_SUCCESS = "api/OrderConfirm/WinningOrderPostSuccess";//是否已晒单

    /**
     * These paths, like `APP_STORE_STATUS`, all sit under the `api/Apple/` prefix, so a base
     * change for that group has to be made in each field.
     */
    public static String MJB_PRODUCT_LIST = "api/Apple/GetCommodities";//mjb商品列表
    public static String MJB_PRODUCT_DETIAL = "api/Apple/GetIosCommidityDetail";//mjb商品详情

    public static String MJB_FAVORITE="api/Apple/GetIosFavourite";//mjb收藏
    public static String MJB_ADD_FAVORITE="api/Apple/IosAddFavourite";
    public static String MJB_DELETE_FAVORITE="api/Apple/IosRemoveFavourite";

    public static String MJB_PRODUCT_KIND="api/Apple/GetAllIosCategories";//mjb商品种类
    public static String MJB_PRODUCT_KIND_LIST="api/Apple/GetIosCommodies";//mjb根据种类的商品列表


    /**
     * Like every other path, it is a plain string that can be reassigned at runtime.
     */
    public static String WEBPAY_STATUS="api/OrderPay/WebPayStatusCallback";//微信、支付宝支付状态查询接口


}
