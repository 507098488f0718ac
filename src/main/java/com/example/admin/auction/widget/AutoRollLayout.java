/*
 * Supplies RollPager's page binding for url items: each page's ImageView is filled by Picasso from
 * its url.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.admin.auction.R;
import com.squareup.picasso.Picasso;

/**
 * Banner of pictures given by url (setItems(List&lt;String&gt;)), rolling while setAutoRoll(true).
 */
public class AutoRollLayout extends RollPager<String> {

    public AutoRollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void bind(ImageView imageView, String url, int position) {
        // The placeholder stays until the download finishes; the position argument is not used.
        Picasso.with(getContext()).load(url).placeholder(R.mipmap.load).into(imageView);
    }
}
