/*
 * Being Serializable, an implementation can be put into an Intent extra or a Bundle.
 */
package com.nd.sdp.android.netdisk.interfaces;

import java.io.Serializable;

/**
 * 加载选择列表后回调接口
 */
public interface ChoosedFileCallback extends Serializable {

    void onFileChecked(String filePath);

    void onLoadDataFinished();

}
