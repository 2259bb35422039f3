// Stand-in for the maker's banner widget (not served): makes the page views of a banner.
package com.nd.sdp.android.common.ui.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface NdBannerItemCreator {
    int getCount();

    View getItem(ViewGroup parent, int position);
}
