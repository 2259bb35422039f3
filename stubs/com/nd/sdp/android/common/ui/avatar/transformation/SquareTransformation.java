// Stand-in for the maker's avatar module (not served): crops an avatar to a centred square (Glide 3 transformation).
package com.nd.sdp.android.common.ui.avatar.transformation;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nd.smartcan.frame.util.AppContextUtils;

public class SquareTransformation extends BitmapTransformation {
    public SquareTransformation() {
        super(AppContextUtils.getContext());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap src, int outWidth, int outHeight) {
        int size = Math.min(src.getWidth(), src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
    }

    @Override
    public String getId() {
        return "SquareTransformation";
    }
}
