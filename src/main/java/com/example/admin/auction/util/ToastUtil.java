/*
 * Shows short toasts, either the plain system one or one of two custom layouts. Each custom form
 * inflates its layout, fills the text view (the winner form also loads a portrait), and passes the
 * view to a shared helper that builds and centres the Toast.
 */
package com.example.admin.auction.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.squareup.picasso.Picasso;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A custom toast with one line of text, e.g. "积分+5".
     */
    public static void ToastShow(Context context, ViewGroup root, String text) {
        // Inflating with attachToRoot false means root only supplies layout params; the view
        // belongs to the toast rather than to root.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, root, false);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(text);
        show(context, view);
    }

    /**
     * The winner toast: "恭喜" + nickname + "获得" + product name, beside the winner's round portrait.
     */
    public static void ToastShow(Context context, ViewGroup root, String text1, String nickname, String text2, String name, String portraitUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_winner, root, false);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(text1 + nickname + text2 + name);
        // Picasso loads the portrait asynchronously, so the toast can already be showing with the
        // placeholder when the picture arrives.
        Picasso.with(context).load(portraitUrl).placeholder(R.mipmap.header_unlogin).into((ImageView) view.findViewById(R.id.iv_portrait));
        show(context, view);
    }

    /**
     * Both custom toasts go through here, so they share the same short duration and are shown in
     * the screen centre with no offset.
     */
    private static void show(Context context, View view) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
