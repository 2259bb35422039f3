/*
 * Shows one image, local or remote, in an ImageView. onAttach must run before onPreview, because
 * it inflates the layout and finds the ImageView that onPreview hands to Glide. The Glide request
 * listener turns load success or failure into the render listener's onComplete or onError.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nd.pptshell.R;

@SupportFileType(supportList = {FileType.PNG, FileType.JPG, FileType.JPEG, FileType.BMP, FileType.GIF, FileType.WEBP})
@SupportUriType(supportList = {UriType.LOCAL, UriType.REMOTE})
public class ImageFilePreviewer extends AbstractFilePreviewer {
    private ImageView mIvContent;

    public ImageFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    protected void onAttach() {
        View contentView = mInflater.inflate(R.layout.view_file_preview_image, mContainerView, true);
        mIvContent = (ImageView) contentView.findViewById(R.id.iv_content);
    }

    @Override
    protected void onPreview() {
        String uri = getUriArgument();
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }
        // Binding to the application context ties the request to the app's lifetime rather than an
        // activity's. SOURCE disk caching keeps the original downloaded data, and the same
        // placeholder drawable is shown both while loading and after a failure.
        Glide.with(mContext.getApplicationContext())
                .load(uri)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.bg_placeholder).error(R.drawable.bg_placeholder)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (mRenderListener != null) {
                            mRenderListener.onError(e);
                        }
                        // Returning false leaves Glide's own handling in place, so the error
                        // drawable is still shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (mRenderListener != null) {
                            mRenderListener.onComplete();
                        }
                        // Returning false lets Glide set the loaded drawable on the ImageView with
                        // the cross-fade.
                        return false;
                    }
                })
                .into(mIvContent);
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRelease() {

    }
}
