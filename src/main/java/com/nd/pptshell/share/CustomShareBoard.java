/*
 * Builds a horizontal row of share entries, one for each platform the current environment config
 * allows. The constructors add no entries; the row is filled only when a click listener is set.
 * Setting the listener rebuilds the whole row: it clears the old entries, reads the config once,
 * then tries seven platforms in a fixed order. Each entry that is kept passes its taps to that
 * same listener.
 */
package com.nd.pptshell.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.thirdLogin.ThirdConstants;

/**
 * The share board of the share screen: one entry per platform that the env config
 * (Support_Share, by platform name) allows.
 */
public class CustomShareBoard extends LinearLayout {

    public CustomShareBoard(Context context) {
        this(context, null);
    }

    public CustomShareBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShareBoardItemClickListener(ShareBoardItemView.OnShareBoardItemClickListener listener) {
        // Clears first, so setting a listener again replaces the entries rather than adding a
        // second set.
        removeAllViews();
        // Read once per rebuild, so a config change shows only after the listener is set again; a
        // null config leaves the row empty.
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        // The order of these calls is the left-to-right order on screen; the two WeChat entries
        // share one icon, as do the two QQ entries, so only the name tells them apart.
        addItem(config, listener, ThirdConstants.ShareType.WEIXIN, R.drawable.img_share_wechat, R.string.third_login_wechat);
        addItem(config, listener, ThirdConstants.ShareType.WEIXIN_CIRCLE, R.drawable.img_share_wechat, R.string.share_weixin_circle);
        addItem(config, listener, ThirdConstants.ShareType.QQ, R.drawable.img_share_qq, R.string.third_login_qq);
        addItem(config, listener, ThirdConstants.ShareType.QZONE, R.drawable.img_share_qq, R.string.share_qzone);
        addItem(config, listener, ThirdConstants.ShareType.WEIBO, R.drawable.img_share_weibo, R.string.third_login_weibo);
        addItem(config, listener, ThirdConstants.ShareType.Facebook, R.drawable.img_share_facebook, R.string.thirdlogin_platform_facebook);
        addItem(config, listener, ThirdConstants.ShareType.Google, R.drawable.img_share_google, R.string.third_login_google_text);
    }

    private void addItem(EnvConfigDetail config, ShareBoardItemView.OnShareBoardItemClickListener listener,
                         ThirdConstants.ShareType type, int iconResId, int nameResId) {
        // An entry appears only when the config exists and lists the platform's name as supported;
        // otherwise it is skipped and takes no space.
        if (config != null && config.isSupportThirdShare(type.getPlatName())) {
            // each column as wide as its name, the room left shared evenly
            addView(new ShareBoardItemView(getContext(), type, iconResId, getContext().getString(nameResId), listener),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
