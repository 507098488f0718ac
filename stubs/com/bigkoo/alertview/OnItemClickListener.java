// Stand-in for bigkoo's AlertView OnItemClickListener: position of the tapped button, -1 = cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
