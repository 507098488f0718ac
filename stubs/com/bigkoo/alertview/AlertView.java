// Stand-in for bigkoo's AlertView: a message with buttons, shown as an android.app.AlertDialog.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { Alert }

    private final AlertDialog.Builder builder;

    /** Buttons: destructive then others, numbered from 0; cancel reports -1. */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        final List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onItemClick(AlertView.this, -1);
                }
            });
        }
        // An AlertDialog has at most two more buttons besides cancel.
        for (int i = 0; i < items.size() && i < 2; i++) {
            // Items past the second get no button here, unlike bigkoo's AlertView, which lists
            // every destructive and other item as a button.
            final int pos = i;
            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onItemClick(AlertView.this, pos);
                }
            };
            if (i == 0) builder.setPositiveButton(items.get(i), l);
            else builder.setNeutralButton(items.get(i), l);
        }
    }

    public void show() {
        builder.show();
    }
}
