/*
 * Contract for showing the user's level and badge inside a LinearLayout, and the head frame inside
 * a RelativeLayout.
 */
package com.nd.pptshell.experience.domain.business;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface IUserLevelPrivilegeBusiness {

    void showLevelAndBadge(Context context, LinearLayout linearLayout);

    void showHeadFrame(Context context, RelativeLayout ivCardTagFrame);
}
