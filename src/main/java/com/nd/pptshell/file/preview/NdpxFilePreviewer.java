/*
 * Previews an ndpx file by first extracting a PPT file from it on an IO thread, then converting
 * that file into page images shown in the inherited list view. mReleased and mPptPath are shared
 * between the asynchronous extraction and onRelease. A release before extraction ends makes onNext
 * delete the new file, and a release after it deletes the stored one.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.browser.officereader.callback.IConvertCallback;
import com.nd.browser.officereader.converter.ConverterFactory;
import com.nd.pptshell.util.PPTFileUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@SupportFileType(supportList = FileType.NDPX)
@SupportUriType(supportList = UriType.LOCAL)
public class NdpxFilePreviewer extends BasePptFilePreviewer {
    private String mPptPath;
    /**
     * Set by onRelease and cleared at the start of each preview; read on the main thread when
     * extraction finishes.
     */
    private boolean mReleased;
    private String MSG_FAILED_EXTRACT_FILE = "Failed to extract the ndpx file.";

    public NdpxFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    protected void onPreview() {
        mReleased = false;
        setOnlyOneViewVisible(mLoadingView);
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }

        final String uri = getUriArgument();
        // The extraction call sits inside flatMap so it runs on the IO scheduler when subscribed.
        // Observable.just(value) alone would evaluate it on the calling thread.
        Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                return Observable.just(PPTFileUtil.getPPTFilePath(2, uri));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                setOnlyOneViewVisible(mErrorView);
                if (mRenderListener != null) {
                    mRenderListener.onError(e);
                }
            }

            @Override
            public void onNext(String pptPath) {
                if (mReleased) {
                    // Released before extraction finished: discard the extracted file.
                    if (!TextUtils.isEmpty(pptPath)) {
                        new File(pptPath).delete();
                    }
                    return;
                }
                mPptPath = pptPath;

                if(TextUtils.isEmpty(mPptPath)){
                    setOnlyOneViewVisible(mErrorView);
                    if (mRenderListener != null) {
                        mRenderListener.onError(new Exception(MSG_FAILED_EXTRACT_FILE));
                    }
                }else {
                    // The extracted path replaces the uri argument; previewInternal then reads
                    // getUriArgument and converts that file.
                    mArguments.putString("argument_uri", mPptPath);
                    previewInternal();
                }
            }
        });
    }

    private void previewInternal() {
        final String uri = getUriArgument();
        mFilePath = uri;

        // Each finished page adds its image path to mUriList. Only on overall success is the
        // adapter cleared and refilled with the whole list, so no partial list is ever shown.
        IConvertCallback callback = new SimpleConvertCallback() {
            @Override
            public void onConvertSuccess(String htmlString) {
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

        // With no converter, the error view is shown and onError receives null rather than an
        // exception.
        mConverter = ConverterFactory.createConverter(mContext, new ConverterHandler(callback), uri);
        if (mConverter != null) {
            mConverter.setName(getClass().getName());
            mConverter.start();
        } else {
            setOnlyOneViewVisible(mErrorView);
            if (mRenderListener != null) {
                mRenderListener.onError(null);
            }
        }
    }

    @Override
    protected void onRelease() {
        mReleased = true;
        // The flag is set before anything else, so an extraction still running will discard its
        // result.
        super.onRelease();
        if(!TextUtils.isEmpty(mPptPath)){
            File temp = new File(mPptPath);
            if(temp.exists()){
                temp.delete();
            }
        }
    }
}
