package com.nd.sdp.android.netdisk.interfaces;

import com.nd.sdp.android.netdisk.data.bean.FileItem;

/**
 * Description: 点击Item 回调接口
 */
public interface OnItemClickListener {

    /**
     * 选中框点击事件
     * @param position
     * @param fileItem
     */
    int onCheckedClick(int position, FileItem fileItem);

    /**
     * 文件夹点击事件
     * @param position
     * @param fileItem
     */
    void onFileClick(int position, FileItem fileItem);
}
