/*
 * Builds a floating add button inside a parent view group and controls where it appears and
 * whether it is visible. createFloatViewContainer must run first; every other method does nothing
 * while vFloatView is null. The first no-argument show places the button at a default spot near
 * the bottom-right corner, and later shows only change visibility.
 */
package com.nd.sdp.android.netdisk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.ScreenUtils;
import com.nd.pptshell.common.view.floatview.FloatView;
import com.nd.pptshell.common.view.floatview.FloatViewBuilder;
import com.nd.pptshell.common.view.floatview.FloatViewNormalListener;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.imapp.fix.Hack;

public class FloatViewHelper {
    public FloatView vFloatView; // 悬浮球
    private int width;
    private int x;
    private int y;
    /**
     * Set once the default placement has been applied. It is public, so a caller can clear it to
     * have the next show place the button again.
     */
    public boolean initLocation ;

    public FloatViewHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void createFloatViewContainer(Context context, ViewGroup parent, FloatViewNormalListener listener) {
        // The button is built only once. Later calls keep the existing view and its listener, even
        // if a different context, parent or listener is passed.
        if (vFloatView == null) {
            // 配置悬浮球（点击事件、风格、重叠资源等）
            FloatViewBuilder builder = new FloatViewBuilder();
            //上下文, 必须设置
            builder.setContext(context);
            //设置浮层流动风格
            builder.setStyle(FloatViewBuilder.FlowStyle.INNER_WINDOW_STYLE);
            //设置父容器，必须设置
            builder.setParent(parent);

            //正常时资源
            builder.setNormalResource(R.drawable.ic_net_disk_add);
            //按下时资源
            builder.setPressResource(R.drawable.ic_net_disk_add_s);
            //是否支持长按功能
            builder.setIsSupportLongClick(false);
            //非正常态半透明（可以改变默认值）
            builder.setTranslucentSec(30);
            //设置监听器
            builder.setListener(listener);
            //创建FloatView对象
            vFloatView = builder.build();

            // Default size is 64dp square, placed 18dp from the right edge and 50dp from the
            // bottom. For example, on a 1080x1920 px screen at 3x density: width 192, x =
            // 1080-192-54 = 834, y = 1920-192-150 = 1578.
            width = DeviceUtil.dp2px(context,64);
            x = ScreenUtils.getScreenWidth(context) - width -DeviceUtil.dp2px(context,18);
            y = ScreenUtils.getScreenHeight(context) - width - DeviceUtil.dp2px(context,50);

        }

    }

    public void showFloatView() {
        if (vFloatView != null) {
            // Only the first call uses the default placement. Later calls keep the current
            // position and only make the view visible.
            if (!initLocation) {
                vFloatView.showWmView(x, y, width, width);
                initLocation = true;
            }
            vFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void showFloatView(int x, int y, int w, int h) {
        if (vFloatView != null) {
            // Places the button at the given size and position, but leaves initLocation unchanged.
            // A later no-argument show still applies the default spot if it has not run yet.
            vFloatView.showWmView(x, y, w, h);
        }
    }


    public void hideFloatView() {
        if (vFloatView != null) {
            vFloatView.setVisibility(View.GONE);
        }
    }


    /**
     * Removes the view, but vFloatView stays set, so a later createFloatViewContainer call does
     * not build a new one.
     */
    public void destoryFloatView() {
        if (vFloatView != null) {
            vFloatView.removeWmView();
        }
    }
}
