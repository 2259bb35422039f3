// Stand-in for the maker's filter component (not served): opens a filter page and reports a selection.
package com.nd.sdp.android.ele.common.ui.filter.data;

import android.content.Context;
import android.content.Intent;

import com.nd.sdp.android.ele.common.ui.filter.view.panel.PanelFilterActivity;

public class FilterUtil {
    public static final String ACTION_NODE_SELECTED_IN_2_PAGE = "com.nd.sdp.android.sort.filter.NODE_SELECTED_IN_2_PAGE";

    public static void openFilterPage(Context context, int btnId, int nodeId, String title) {
        context.startActivity(new Intent(context, PanelFilterActivity.class).putExtra("btn_id", btnId)
                .putExtra("node_id", nodeId).putExtra("title", title));
    }

    public static void sendBroadcastFromSecondPage(Context context, int btnId, int nodeId) {
        context.sendBroadcast(new Intent(ACTION_NODE_SELECTED_IN_2_PAGE).setPackage(context.getPackageName())
                .putExtra("btn_id", btnId).putExtra("node_id", nodeId));
    }
}
