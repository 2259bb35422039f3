/*
 * Opens a file in another app through an ACTION_VIEW intent instead of rendering it in place, so
 * it needs no attached view. genImplicitIntent picks a video or audio MIME type from the extension
 * and builds the data URI. onPreview reports a missing intent or a failed startActivity through
 * onError, and otherwise calls onComplete.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.common.Constant;

import java.util.Arrays;

/**
 * Description :隐式Intent打开文件
 */

@SupportFileType(supportList = FileType.UN_KNOW)
@SupportUriType(supportList = {UriType.LOCAL, UriType.REMOTE})
public class ImplicitIntentFilePreviewer extends AbstractFilePreviewer {
    private final String MIME_VIDEO = "video/*";
    private final String MIME_AUDIO = "audio/*";

    public ImplicitIntentFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    protected void onAttach() {

    }

    @Override
    protected void onPreview() {
        String uri = getUriArgument();
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }
        // A null intent means a remote file that is neither video nor audio, or a path that
        // produced no URI. Either case is reported as a NullPointerException.
        Intent intent = genImplicitIntent(mContext, uri);
        if (intent == null) {
            if (mRenderListener != null) {
                mRenderListener.onError(new NullPointerException());
            }
        } else {
            try {
                // onComplete means only that an activity was launched, not that the file opened. A
                // launch failure, such as no app matching the intent, lands in the catch.
                mContext.startActivity(intent);
                if (mRenderListener != null) {
                    mRenderListener.onComplete();
                }
            } catch (Exception e) {
                if (mRenderListener != null) {
                    mRenderListener.onError(e);
                }
            }

        }
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public boolean isNeedToAttach() {
        return false;
    }

    private Intent genImplicitIntent(Context context, String strUri) {
        Intent intent = null;
        Uri uri = null;
        UriType uriType = UriType.match(strUri);
        String type = null;
        String extension = FileUtils.getFileExtension(strUri).toLowerCase();
        if (Arrays.asList(Constant.VIDEO_EXTENSIONS).contains(extension)) {
            type = MIME_VIDEO;
        } else if (Arrays.asList(Constant.AUDIO_EXTENSIONS).contains(extension)) {
            type = MIME_AUDIO;
        }

        // remote files can only be opened as video or audio
        if (uriType == UriType.REMOTE) {
            if (MIME_VIDEO.equals(type) || MIME_AUDIO.equals(type)) {
                uri = Uri.parse(strUri);
            } else {
                return null;
            }
        } else if (uriType == UriType.LOCAL) {
            uri = FileUtils.getUriForPath(context, strUri);
        }
        if (uri != null) {
            intent = new Intent(Intent.ACTION_VIEW);
            // With no known type, only the URI is set, leaving the receiving side to work out the
            // type from the data.
            if (TextUtils.isEmpty(type)) {
                intent.setData(uri);
            } else {
                intent.setDataAndType(uri, type);
            }
            // Lets the chosen app read a content URI it does not own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
