// Stand-in for the maker's filter component (not served): remembers the filter item last clicked.
package com.nd.sdp.android.ele.common.ui.filter.view.widget;

public interface IViewClickedRecorder {
    void setCurrentColorTextView(FilterCheckTextView tv, boolean jumpToOtherActivity);
}
