// Stand-in for the maker's fork of Universal Image Loader (not served): its listener adds download progress to
// the library's listener.
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    void onLoadingProgress(long current, long total);
}
