/*
 * Holds the values for a WeChat mina share: a cover bitmap that may be null, a cover image URL and
 * the mina page path. It has plain getters and setters with no checks, so any field stays null
 * until it is set.
 */
package com.nd.pptshell.thirdLogin.share.bean;

import android.graphics.Bitmap;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Webchat mina params
 */
public class WeChatMinaParam {
    /**bitmap maybe null*/
    private Bitmap coverImage;
    /**url of Image*/
    private String  coverUrl;
    /**mina pagePath*/
    private String  pagePath;

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setCoverImage(Bitmap coverImage) {
        this.coverImage = coverImage;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
