/*
 * Renders a fixed list of bid entries as rows of nickname, price and time, reusing each row's
 * child views through a ViewHolder kept in the view tag. Rows appear in the order the list already
 * has, because nothing here sorts it.
 */
package com.example.admin.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.AuctionHistory;

import java.util.List;

/**
 * The latest bids of a product, newest first: bidder, price and time.
 */
public class DetialAuctionListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is final, so to change rows the caller edits this same list and then notifies the
     * adapter.
     */
    private final List<AuctionHistory.ContentBean> list;

    public DetialAuctionListAdapter(Context context, List<AuctionHistory.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView tvNickname;
        TextView tvPrice;
        TextView tvTime;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_detial_auction_list, parent, false);
            holder = new ViewHolder();
            holder.tvNickname = view.findViewById(R.id.tv_nickname);
            holder.tvPrice = view.findViewById(R.id.tv_price);
            holder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AuctionHistory.ContentBean bean = list.get(position);
        holder.tvNickname.setText(bean.getNickname());
        // The double price follows a ￥ sign, so 99.0 shows as ￥99.0.
        holder.tvPrice.setText("￥" + bean.getCur_price());
        // bid_time is shown as received, with no parsing or reformatting.
        holder.tvTime.setText(bean.getBid_time());
        return view;
    }
}
