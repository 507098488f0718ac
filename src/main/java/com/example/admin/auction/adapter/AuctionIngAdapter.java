/*
 * Binds MyAuction.ContentBean rows into recycled list rows and makes each row open
 * CommodityDetialActivity when tapped. The host passes an Activity and a list, may swap the list
 * with setData, and the ListView then pulls rows through getCount and getView. Each getView reuses
 * the ViewHolder kept in the view's tag, fills the picture, formats three labels and attaches a
 * click listener that sends the row's key and period as Intent extras.
 */
package com.example.admin.auction.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.MyAuction;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.CommodityDetialActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the user's auctions (picture, name, period, current price, own bids); a row opens the
 * product's detail for its period.
 */
public class AuctionIngAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, so the click listener can call startActivity
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    private final Activity activity;
    private List<MyAuction.ContentBean> list;

    public AuctionIngAdapter(Activity activity, List<MyAuction.ContentBean> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must trigger the
     * redraw, for example with notifyDataSetChanged.
     */
    public void setData(List<MyAuction.ContentBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView requests no views.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list is replaced.
        return position;
    }

    private static class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvPeriod;
        TextView tvPrice;
        TextView tvTimes;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_auction_ing, parent, false);
            holder = new ViewHolder();
            holder.ivPic = view.findViewById(R.id.iv_pic);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPeriod = view.findViewById(R.id.tv_period);
            holder.tvPrice = view.findViewById(R.id.tv_price);
            holder.tvTimes = view.findViewById(R.id.tv_times);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyAuction.ContentBean bean = list.get(position);
        // A null or empty thumbnail falls back to a bundled image, while any other value is loaded
        // by Picasso with R.mipmap.load shown until it arrives. Both branches set the image, so a
        // recycled view never keeps the previous row's picture.
        if (bean.getThumbnail() == null || bean.getThumbnail().equals("")) {
            holder.ivPic.setImageResource(R.mipmap.test_main_item_pic);
        } else {
            Picasso.with(activity).load(NetworkApi.imageUrl(bean.getThumbnail())).placeholder(R.mipmap.load).into(holder.ivPic);
        }
        holder.tvName.setText(bean.getHit_shelves_name());
        holder.tvPeriod.setText("第" + bean.getPeriod() + "期");
        // cur_price is a double, so 12.0 renders as 当前价：￥12.0 and 12.5 as 当前价：￥12.5.
        holder.tvPrice.setText("当前价：￥" + bean.getCur_price());
        holder.tvTimes.setText("已出价" + bean.getTimes() + "次");
        // A new listener is set on every bind and captures this row's final bean, so a recycled
        // view opens the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommodityDetialActivity.class);
                // Both extras are ints: a row with key 7 and period 3 puts pk=7 and period=3.
                intent.putExtra("pk", bean.getHit_shelves_pk());
                intent.putExtra("period", bean.getPeriod());
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
