/*
 * Shows a vertical, divided list of images from the URI list argument through ImageListAdapter.
 * The adapter is built with the previewer, so the click listener, page index and item size can be
 * set on it before or after preview. onAttach must run before onPreview, because it creates the
 * RecyclerView that onPreview gives the adapter to.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.file.preview.ui.adapter.ImageListAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;

import java.util.List;

/**
 * Description :图片列表预览
 */
@SupportFileType(supportList = {FileType.PNG, FileType.JPG, FileType.JPEG, FileType.BMP, FileType.GIF, FileType.WEBP})
@SupportList(isSupportList = true)
@SupportUriType(supportList = {UriType.LOCAL, UriType.REMOTE})
public class ImageListFilePreviewer extends AbstractFilePreviewer {
    private RecyclerView mRvList;
    // Created at construction, before onAttach, so the delegating setters below can configure it
    // at any time.
    private ImageListAdapter mListAdapter = new ImageListAdapter(mContext, getUriListArgument());

    public ImageListFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }


    @Override
    protected void onPreview() {
        // Attaching the adapter is the whole preview step, so onLoading and onComplete fire back
        // to back within the same call.
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }
        mRvList.setAdapter(mListAdapter);
        if (mRenderListener != null) {
            mRenderListener.onComplete();
        }
    }

    @Override
    protected void onAttach() {
        View contentView = mInflater.inflate(R.layout.view_file_preview_image_list, mContainerView, true);
        mRvList = (RecyclerView) contentView.findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(new DividerGridItemDecoration(mContext));
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRelease() {

    }

    public void setOnItemClickListener(Callback3<View, Integer, String> listener) {
        mListAdapter.setOnItemClickListener(listener);
    }

    public void setShowPageIndex(boolean isShow) {
        mListAdapter.setShowPageIndex(isShow);
    }

    // Reads the list from the arguments on each call.
    public List<String> getImageUriList() {
        return getUriListArgument();
    }

    public void resetItemViewSize(){
        if(mListAdapter != null){
            mListAdapter.resetItemViewSize();
        }
    }
}
