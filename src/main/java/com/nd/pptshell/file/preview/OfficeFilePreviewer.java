/*
 * Renders Word and Excel files in a WordExcelRootView by running an office converter on the local
 * file path. onAttach builds the root view, and onPreview creates and starts the converter with a
 * ConverterHandler that wraps the root view's callback. onStop finishes the converter, and
 * onRelease clears the converter cache for the file's type on a background executor.
 * ConverterHandler is where converter results also reach the render listener.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nd.browser.officereader.Utils;
import com.nd.browser.officereader.callback.CallbackFactory;
import com.nd.browser.officereader.callback.IConvertCallback;
import com.nd.browser.officereader.converter.AbsConverter;
import com.nd.browser.officereader.converter.ConverterFactory;
import com.nd.browser.officereader.ui.RootView;
import com.nd.browser.officereader.ui.WordExcelRootView;
import com.nd.pptshell.R;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.util.List;

@SupportFileType(supportList = {FileType.DOC, FileType.DOCX, FileType.XLS, FileType.XLSX})
@SupportUriType(supportList = UriType.LOCAL)
public class OfficeFilePreviewer extends AbstractFilePreviewer {
    protected RootView mRootView;
    protected String mFilePath;
    protected AbsConverter mConverter;

    public OfficeFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    protected void onAttach() {
        // The root view is added at full size. Its top bar and panel holder are then collapsed to
        // zero width and height, so only the document area takes space.
        mRootView = new WordExcelRootView(mContext, new Intent());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.addView(mRootView, lp);

        // 隐藏头部
        View topbar = mRootView.findViewById(R.id.topbar);
        View panelHolder = mRootView.findViewById(R.id.panelHolder);
        ViewGroup.LayoutParams lp2 = topbar.getLayoutParams();
        lp2.width = 0;
        lp2.height = 0;
        topbar.setLayoutParams(lp2);
        lp2 = panelHolder.getLayoutParams();
        lp2.width = 0;
        lp2.height = 0;
        panelHolder.setLayoutParams(lp2);
    }

    @Override
    protected void onPreview() {
        String uri = getUriArgument();
        mFilePath = uri;
        // The callback from CallbackFactory updates the root view. Wrapping it in ConverterHandler
        // adds the render listener calls without changing what the view receives.
        IConvertCallback callback = CallbackFactory.createCallback(mRootView, uri);
        mConverter = ConverterFactory.createConverter(mContext,
                new ConverterHandler(callback), uri);
        if (mConverter != null) {
            mConverter.setName(getClass().getName());
            mConverter.start();
            // onLoading fires only once the converter has started. If no converter is created, the
            // root view shows its error and the render listener hears nothing.
            if (mRenderListener != null) {
                mRenderListener.onLoading();
            }
        } else {
            mRootView.displayError();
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
        if (!TextUtils.isEmpty(mFilePath)) {
            // Maps the stored path back to a FileType; a path whose type is unknown skips cache
            // cleanup entirely.
            final FileType fileType = FileType.match(mFilePath);
            if (fileType != null && fileType != FileType.UN_KNOW) {
                // Deletion runs on the shared common executor, off the calling thread. Example: a
                // path ending in .docx matches DOCX and clears the docx cache.
                ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (fileType == FileType.XLS) {
                            Utils.deleteCache("xls");
                        }
                        if (fileType == FileType.XLSX) {
                            Utils.deleteCache("xlsx");
                        }
                        if (fileType == FileType.DOC) {
                            Utils.deleteCache("doc");
                        }
                        if (fileType == FileType.DOCX) {
                            Utils.deleteCache("docx");
                        }
                    }
                });
            }
        }
    }

    // Forwards every converter callback unchanged to the wrapped callback. It also calls
    // onComplete after a success and onError with the failure reason after a failure, and the
    // wrapped callback always runs first.
    private class ConverterHandler implements IConvertCallback {
        IConvertCallback mCallback;

        public ConverterHandler(IConvertCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onConvertSuccess(String htmlString) {
            mCallback.onConvertSuccess(htmlString);
            if (mRenderListener != null) {
                mRenderListener.onComplete();
            }
        }

        @Override
        public void onPartComplete(int completeIndex, int totalIndex) {
            mCallback.onPartComplete(completeIndex, totalIndex);
        }

        @Override
        public void onPartComplete(int completeIndex, int totalIndex, String imagePath) {
            mCallback.onPartComplete(completeIndex, totalIndex, imagePath);
        }

        @Override
        public void onConvertFail(String reason) {
            mCallback.onConvertFail(reason);
            if (mRenderListener != null) {
                mRenderListener.onError(new Exception(reason));
            }
        }

        @Override
        public void onReuse(List<String> sheetNames) {
            mCallback.onReuse(sheetNames);
        }

        @Override
        public void onTabParsed(List<String> sheetNames) {
            mCallback.onTabParsed(sheetNames);
        }

        @Override
        public void onSheetRowComplete(int sheetIndex, String htmlString, int rowIndex) {
            mCallback.onSheetRowComplete(sheetIndex, htmlString, rowIndex);
        }
    }

}
