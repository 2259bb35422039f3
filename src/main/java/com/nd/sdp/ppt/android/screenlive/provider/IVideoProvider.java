/*
 * Contract for any source that supplies a list of VideoInfo entries.
 */
package com.nd.sdp.ppt.android.screenlive.provider;

import java.util.List;

public interface IVideoProvider {
    List<VideoInfo> getList();
}
