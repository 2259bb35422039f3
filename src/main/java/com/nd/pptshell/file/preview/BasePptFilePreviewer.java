/*
 * Previews a local PPT or PPTX file as a vertical list of page images. onAttach inflates a layout
 * with loading, error and list views. onPreview shows the loading view and starts a converter from
 * ConverterFactory. The converter's callbacks go through ConverterHandler, which moves them onto
 * the main thread and hands them to an inline SimpleConvertCallback. Each image path reported per
 * part is added to mUriList. On success the adapter is refilled from that list and the list is
 * shown; on failure the error view is shown. onStop finishes the converter.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.browser.officereader.callback.IConvertCallback;
import com.nd.browser.officereader.converter.AbsConverter;
import com.nd.browser.officereader.converter.ConverterFactory;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.file.preview.ui.adapter.ImageListAdapter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * CheckSupportUtils reads these annotations, so this class accepts only ppt or pptx files given as
 * local URIs.
 */
@SupportFileType(supportList = {FileType.PPT, FileType.PPTX})
@SupportUriType(supportList = UriType.LOCAL)
public class BasePptFilePreviewer extends AbstractFilePreviewer {


    // Filled by onPartComplete; getImageUriList returns this same list object.
    protected List<String> mUriList = new ArrayList<>();
    protected ImageListAdapter mListAdapter;

    protected View mLoadingView;
    protected View mErrorView;
    protected RecyclerView mRvList;


    protected String mFilePath;
    protected AbsConverter mConverter;


    public BasePptFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
        // The adapter exists from construction, so setOnItemClickListener and setShowPageIndex
        // work before attach.
        mListAdapter = new ImageListAdapter(mContext);
    }

    @Override
    protected void onAttach() {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the container's whole tree.
        View rlContent = mInflater.inflate(R.layout.view_file_preview_office, mContainerView, true);
        mLoadingView = rlContent.findViewById(R.id.v_loading);
        mErrorView = rlContent.findViewById(R.id.v_error);
        mRvList = (RecyclerView) rlContent.findViewById(R.id.rv_list);

        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(new DividerGridItemDecoration(mContext));
        mRvList.setAdapter(mListAdapter);

        setOnlyOneViewVisible(mLoadingView);
    }

    @Override
    protected void onPreview() {
        // The views set up in onAttach must exist here; preview() enforces attach before calling
        // this.
        setOnlyOneViewVisible(mLoadingView);

        String uri = getUriArgument();
        mFilePath = uri;

        // Every method here runs on the main thread, because the converter receives it wrapped in
        // ConverterHandler.
        IConvertCallback converterHandler = new SimpleConvertCallback() {
            @Override
            public void onConvertSuccess(String htmlString) {
                // The adapter is cleared and rebuilt from every path collected so far, then the
                // list replaces the loading view.
                mListAdapter.clear();
                mListAdapter.addAll(mUriList);
                mListAdapter.notifyDataSetChanged();
                setOnlyOneViewVisible(mRvList);
            }

            @Override
            public void onConvertFail(String reason) {
                setOnlyOneViewVisible(mErrorView);
            }

            @Override
            public void onPartComplete(int completeIndex, int totalIndex, String imagePath) {
                mUriList.add(imagePath);
            }
        };

        // The factory may return null for a URI it cannot convert; the error view is shown then,
        // and the render listener gets no event.
        mConverter = ConverterFactory.createConverter(mContext, new ConverterHandler(converterHandler), uri);
        if (mConverter != null) {
            mConverter.setName(this.getClass().getName());
            mConverter.start();
            if (mRenderListener != null) {
                mRenderListener.onLoading();
            }
        } else {
            setOnlyOneViewVisible(mErrorView);
        }

    }

    @Override
    protected void onStop() {
        if (mConverter != null) {
            mConverter.finish();
        }
    }

    @Override
    protected void onRelease() {

    }

    // The target should be one of the three views; all three are hidden first, so exactly one ends
    // up visible.
    protected void setOnlyOneViewVisible(View target) {
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mRvList.setVisibility(View.GONE);

        target.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(Callback3<View, Integer, String> listener) {
        mListAdapter.setOnItemClickListener(listener);
    }

    public void setShowPageIndex(boolean showPageIndex) {
        mListAdapter.setShowPageIndex(showPageIndex);
    }

    /**
     * 获取图片的local uri列表
     */
    public List<String> getImageUriList() {
        return mUriList;
    }

    public void resetItemViewSize() {
        if (mListAdapter != null) {
            mListAdapter.resetItemViewSize();
        }
    }

    // Empty implementation of every IConvertCallback method, so an anonymous subclass overrides
    // only the events it needs.
    public static class SimpleConvertCallback implements IConvertCallback {

        @Override
        public void onConvertSuccess(String htmlString) {

        }

        @Override
        public void onPartComplete(int completeIndex, int totalIndex) {

        }

        @Override
        public void onPartComplete(int completeIndex, int totalIndex, String imagePath) {

        }

        @Override
        public void onConvertFail(String reason) {

        }

        @Override
        public void onReuse(List<String> sheetNames) {

        }

        @Override
        public void onTabParsed(List<String> sheetNames) {

        }

        @Override
        public void onSheetRowComplete(int sheetIndex, String htmlString, int rowIndex) {

        }
    }


    // Moves each converter callback onto the main thread before passing it on. On success and on
    // failure it also notifies the render listener after the callback, and a failure reason is
    // wrapped in an Exception.
    protected class ConverterHandler implements IConvertCallback {
        IConvertCallback mCallback;

        public ConverterHandler(IConvertCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onConvertSuccess(final String htmlString) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onConvertSuccess(htmlString);
                    if (mRenderListener != null) {
                        mRenderListener.onComplete();
                    }
                }
            });
        }

        @Override
        public void onPartComplete(final int completeIndex, final int totalIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onPartComplete(completeIndex, totalIndex);
                }
            });
        }

        @Override
        public void onPartComplete(final int completeIndex, final int totalIndex, final String imagePath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onPartComplete(completeIndex, totalIndex, imagePath);
                }
            });
        }

        @Override
        public void onConvertFail(final String reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onConvertFail(reason);
                    if (mRenderListener != null) {
                        mRenderListener.onError(new Exception(reason));
                    }
                }
            });
        }

        @Override
        public void onReuse(final List<String> sheetNames) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onReuse(sheetNames);
                }
            });
        }

        @Override
        public void onTabParsed(final List<String> sheetNames) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onTabParsed(sheetNames);
                }
            });

        }

        @Override
        public void onSheetRowComplete(final int sheetIndex, final String htmlString, final int rowIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSheetRowComplete(sheetIndex, htmlString, rowIndex);
                }
            });
        }

    }


}
