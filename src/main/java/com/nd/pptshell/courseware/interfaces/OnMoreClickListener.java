/*
 * Callback for a "more" tap that receives the item position and the tapped view.
 */
package com.nd.pptshell.courseware.interfaces;

import android.view.View;

/**
 * 介绍：更多点击的监听器
 */
public interface OnMoreClickListener {
    void onClick(int position, View view);
}
