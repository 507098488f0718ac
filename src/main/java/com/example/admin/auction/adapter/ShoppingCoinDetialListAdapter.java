/*
 * Renders a fixed list of coin records as rows of period, refunded coins and time, reusing child
 * views through a ViewHolder in the view tag. Rows keep the list's own order.
 */
package com.example.admin.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.ShoppingCoinDetial;

import java.util.List;

/**
 * The shopping-coin records of one product: period, coins returned and time.
 */
public class ShoppingCoinDetialListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is final, so updates must edit this same list and then notify the adapter.
     */
    private final List<ShoppingCoinDetial.ContentBean> list;

    public ShoppingCoinDetialListAdapter(Context context, List<ShoppingCoinDetial.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        TextView tvPeriod;
        TextView tvRefund;
        TextView tvTime;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shopping_coin_detial_list, parent, false);
            holder = new ViewHolder();
            holder.tvPeriod = view.findViewById(R.id.tv_period);
            holder.tvRefund = view.findViewById(R.id.tv_refund);
            holder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShoppingCoinDetial.ContentBean bean = list.get(position);
        // Period 2 shows as 第2期.
        holder.tvPeriod.setText("第" + bean.getPeriod() + "期");
        // The cast truncates toward zero before concatenation, so a refund of 3.9 shows as +3购物币
        // and is never rounded up to 4.
        holder.tvRefund.setText("+" + (int) bean.getRefund() + "购物币");
        // The time string is shown unchanged.
        holder.tvTime.setText(bean.getBid_time());
        return view;
    }
}
