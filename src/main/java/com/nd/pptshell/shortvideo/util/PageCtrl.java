/*
 * Opens the short video play list screen at a given index. The resource list goes through the
 * static Variable.likeResList, not the Intent.
 */
package com.nd.pptshell.shortvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.shortvideo.common.Variable;
import com.nd.pptshell.shortvideo.ui.activity.ShortVideoPlayListActivity;

import java.util.ArrayList;

public class PageCtrl {
    /**
     * 显示短视频列表页
     *
     * @param context
     * @param list
     * @param index
     */
    public static void startVideoPlayListActivity(Context context, ArrayList<NdrResource> list, int index) {
        Intent intent = new Intent(context, ShortVideoPlayListActivity.class);
        intent.putExtra("key_video_index",index);
        // Below Android N, a non-Activity context gets FLAG_ACTIVITY_NEW_TASK so it can start the
        // activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // addAll appends, so entries already in likeResList stay ahead of this list.
        Variable.likeResList.addAll(list);
        context.startActivity(intent);
    }
}
