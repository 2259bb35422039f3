// Stand-in for the maker's avatar module (not served): the settings of one avatar load (uid, URL factory, size,
// transformation) and the Glide loader that shows it.
package com.nd.sdp.android.common.ui.avatar.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.nd.sdp.android.common.ui.avatar.urlfactory.UrlFactory;

import rx.Observable;

public abstract class NDAvatarLoader<T extends NDAvatarLoader<T>> {
    private static final java.util.Map<String, Long> SIGNATURES = new java.util.concurrent.ConcurrentHashMap<>();
    protected final Context mContext;
    protected String mUid;
    protected UrlFactory mUrlFactory;
    protected BitmapTransformation mTransformation;
    protected int mForceSize;
    protected boolean mInvalidateCache;
    protected final AvatarImageLoader mAvatarImageLoader = new AvatarImageLoader();

    protected NDAvatarLoader(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public T uid(String uid, UrlFactory factory) {
        mUid = uid;
        mUrlFactory = factory;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T forceSize(int size) {
        mForceSize = size;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T invalidateCache() {
        mInvalidateCache = true;
        return (T) this;
    }

    /** Marks the avatar of uid as changed, so the next load fetches it again. */
    protected Observable<Boolean> forceInvalidateCache(Context context, String uid, UrlFactory factory) {
        SIGNATURES.put(factory.getId() + uid, System.currentTimeMillis());
        return Observable.just(true);
    }

    public static class AvatarImageLoader {
        public void loadImage(Context context, String url, Drawable placeHolder, ImageView view, BitmapTransformation transformation) {
            Long sig = null;
            for (java.util.Map.Entry<String, Long> e : SIGNATURES.entrySet()) {
                sig = url != null && url.contains(e.getKey()) ? e.getValue() : sig;
            }
            Glide.with(context).load(url).placeholder(placeHolder).error(placeHolder)
                    .signature(new StringSignature(String.valueOf(sig))).bitmapTransform(transformation).into(view);
        }
    }
}
