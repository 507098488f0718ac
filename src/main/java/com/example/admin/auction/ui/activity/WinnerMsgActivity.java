/*
 * Winning-message screen built on SystemMsgActivity: it supplies the title and both urls, and
 * onReply turns each parsed message into a row before handing status and str to the base class.
 */
package com.example.admin.auction.ui.activity;

import com.example.admin.auction.bean.WinnerMsg;
import com.example.admin.auction.net.NetworkApi;
import com.google.gson.Gson;

/**
 * All winning messages (WINNER_MSG); tapping an unread one marks it read (WINNER_MSG_ISREAD).
 */
public class WinnerMsgActivity extends SystemMsgActivity {
    @Override
    protected String title() {
        return "中奖消息";
    }

    @Override
    protected String listUrl() {
        return NetworkApi.winnerMsg();
    }

    @Override
    protected String readUrl() {
        return NetworkApi.winnerMsgIsread();
    }

    @Override
    protected void onReply(String response) {
        WinnerMsg winnerMsg = new Gson().fromJson(response, WinnerMsg.class);
        if (winnerMsg.getContent() != null) {
            for (WinnerMsg.ContentBean m : winnerMsg.getContent()) {
                // is_read 0 makes the row unread; pk identifies the message when it is marked
                // read.
                addRow(m.getPk(), m.getIs_read() == 0, "恭喜您成功竞拍到" + m.getHit_shelves_name()
                        + ",请在3天内以成交价格" + m.getCur_price() + "购买商品。");
            }
        }
        // Called even when content is null, so status and str reach show either way.
        show(winnerMsg.getStatus(), winnerMsg.getStr());
    }
}
