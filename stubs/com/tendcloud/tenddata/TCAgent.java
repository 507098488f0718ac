// Stand-in for TalkingData's TCAgent: analytics calls that record nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> kv) {
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
    }
}
