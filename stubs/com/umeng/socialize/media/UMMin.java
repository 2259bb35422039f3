// Stand-in for the Umeng share SDK (not served): a WeChat mini-program to share.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String mPath;
    private String mUserName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
