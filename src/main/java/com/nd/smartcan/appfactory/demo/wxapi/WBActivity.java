/*
 * Subclass of the Umeng Weibo share callback activity; it adds only a constructor whose guarded
 * branch never runs.
 */
package com.nd.smartcan.appfactory.demo.wxapi;

import com.nd.sdp.imapp.fix.Hack;
import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 用于处理，分享微博的返回值
 */
public class WBActivity extends WBShareCallBackActivity {
    public WBActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
