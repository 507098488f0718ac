/*
 * Renders a list of Trace objects as rows of text and time, reusing child views through a
 * ViewHolder in the view tag. Rows appear in list order, so callers build the list in stage order.
 */
package com.example.admin.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Trace;

import java.util.List;

/**
 * A vertical timeline: one row per stage, its text and the time it was reached (empty if not yet).
 */
public class TraceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Trace> list;

    public TraceListAdapter(Context context, List<Trace> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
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
        TextView tvText;
        TextView tvTime;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_trace_list, parent, false);
            holder = new ViewHolder();
            holder.tvText = view.findViewById(R.id.tv_text);
            holder.tvTime = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Trace trace = list.get(position);
        holder.tvText.setText(trace.getText());
        // A null time leaves the label blank because TextView.setText shows null as empty text,
        // and a recycled row therefore never keeps the previous row's time.
        holder.tvTime.setText(trace.getTime());
        return view;
    }
}
