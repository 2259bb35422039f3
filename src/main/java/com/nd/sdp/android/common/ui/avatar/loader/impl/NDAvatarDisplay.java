/*
 * Builder for an avatar load: placeHolder, noCircle, clickListener and disableAutoRefresh set
 * options and return this, and into(ImageView) starts the load. into cancels any earlier request
 * stored on the view and tags the view with the url factory id and the uid. It may register this
 * object with a per-activity ListenerFragment, then runs an Rx chain that can invalidate the cache
 * on an io thread, finds a pixel size on the main thread and hands the url to mAvatarImageLoader.
 * View tags carry state between into calls on the same view and into onResume.
 */
package com.nd.sdp.android.common.ui.avatar.loader.impl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.android.skin.loader.SkinManager;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.sdp.android.common.ui.avatar.R;
import com.nd.sdp.android.common.ui.avatar.compat.ListenerFragment;
import com.nd.sdp.android.common.ui.avatar.loader.NDAvatarLoader;
import com.nd.sdp.android.common.ui.avatar.transformation.CircleTransformation;
import com.nd.sdp.android.common.ui.avatar.transformation.SquareTransformation;
import com.nd.sdp.android.common.ui.avatar.urlfactory.UrlFactory;
import com.nd.sdp.android.common.urlfactory.image.Utils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.commons.util.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NDAvatarDisplay extends NDAvatarLoader<NDAvatarDisplay> implements ListenerFragment
        .OnFragmentResume {
    private static final String TAG = "NDAvatarDisplay";
    /**
     * Tag by which the single ListenerFragment of an activity is found or added in
     * android.R.id.content.
     */
    private static final String TAG_SDP_AVATAR_FRAGMENT = "sdp_avatar_fragment";
    private ImageView mImageView;
    /**
     * When true, listenOnResume returns at once, so into neither registers nor removes any resume
     * listener.
     */
    private boolean mDisableAutoRefresh = false;
    /**
     * Set by clickListener even for a null listener, in which case into installs a click handler
     * that does nothing.
     */
    private boolean isSetClickListener = false;
    private OnAvatarClickListener mOnClickListener = null;
    private Drawable mPlaceHolder;

    public NDAvatarDisplay(Context context) {
        super(context);
        this.mPlaceHolder = CommonSkinUtils.getDrawable(R.drawable.common_ui_avatar_ic_circle_default);
    }


    public NDAvatarDisplay placeHolder(Drawable placeHolder) {
        this.mPlaceHolder = placeHolder;
        return this;
    }

    public NDAvatarDisplay noCircle() {
        // into installs CircleTransformation only when no transformation is set, so this must be
        // called before into to take effect.
        this.mTransformation = new SquareTransformation();
        return this;
    }

    public NDAvatarDisplay clickListener(OnAvatarClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        isSetClickListener = true;
        return this;
    }

    public NDAvatarDisplay disableAutoRefresh() {
        this.mDisableAutoRefresh = true;
        return this;
    }

    public void into(final ImageView imageView) {
        this.mImageView = imageView;

        // A Subscription stored by an earlier into on the same view; unsubscribing it keeps that
        // older load from reaching the view after this one, as when list rows are reused.
        Object tagObject = imageView.getTag(R.id.sdp_common_avatar_imageview_request_tag);
        if (tagObject != null) {
            Subscription subscription = (Subscription) tagObject;
            subscription.unsubscribe();
        }

        if (this.mTransformation == null) {
            this.mTransformation = new CircleTransformation();
        }

        // Both tags must be set before listenOnResume, because isSelf reads the id tag and
        // onResume later reads the uid tag to decide whether to reload.
        imageView.setTag(R.id.sdp_common_avatar_imageview_tag, this.mUrlFactory.getId());
        imageView.setTag(R.id.sdp_common_avatar_imageview_tag_uid, this.mUid);

        if (isSetClickListener) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onAvatarClick(v, mUid, mUrlFactory);
                    }
                }
            });
        }

        listenOnResume();

        //预处理
        Subscription subscription = Observable.just(this.mImageView)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<ImageView, Observable<ImageView>>() {
                    @Override
                    public Observable<ImageView> call(final ImageView imageView) {
                        // When a cache invalidation is requested, the chain waits for
                        // forceInvalidateCache to emit, ignores its Boolean and passes the same
                        // view on.
                        if (mInvalidateCache) {
                            return forceInvalidateCache(mContext, mUid, mUrlFactory)
                                    .map(new Func1<Boolean, ImageView>() {
                                        @Override
                                        public ImageView call(Boolean aBoolean) {
                                            return imageView;
                                        }
                                    });
                        } else {
                            return Observable.just(imageView);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ImageView, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final ImageView imageView) {
                        // The size is picked in order: mForceSize if positive, else the laid-out
                        // width, else the first nonzero width seen before a draw; with mForceSize
                        // 0 on a view not yet measured, this waits for the pre-draw callback.
                        return mForceSize > 0
                                ? Observable.just(mForceSize)
                                : imageView.getWidth() > 0
                                ? Observable.just(imageView.getWidth())
                                : Observable.create(new Observable.OnSubscribe<Integer>() {
                            @Override
                            public void call(final Subscriber<? super Integer> subscriber) {
                                imageView.getViewTreeObserver()
                                        .addOnPreDrawListener(new ViewTreeObserver
                                                .OnPreDrawListener() {
                                            @Override
                                            public boolean onPreDraw() {
                                                int width = imageView.getWidth();
                                                // Only a nonzero width removes the listener and
                                                // completes, so a zero width keeps waiting through
                                                // later passes.
                                                if (width != 0) {
                                                    imageView.getViewTreeObserver()
                                                            .removeOnPreDrawListener(this);
                                                    subscriber.onNext(width);
                                                    subscriber.onCompleted();
                                                }
                                                // Continue with the current layout pass
                                                return true;
                                            }
                                        });
                            }
                        });
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Utils.getSizeFromWidth turns the chosen width into a size value, which
                        // mUrlFactory puts into the url for mUid.
                        mAvatarImageLoader.loadImage(mContext,
                                mUrlFactory.getUrl(mUid, Utils.getSizeFromWidth(integer).getSize()),
                                mPlaceHolder, imageView, mTransformation);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure before loading, including one in cache invalidation, falls
                        // back to the placeholder and is reported with the uid.
                        imageView.setImageDrawable(mPlaceHolder);

                        reportException(throwable);
                        Logger.e(TAG, "into:" + throwable.getMessage());
                    }
                });

        // Stored so the next into on this view can cancel this request.
        mImageView.setTag(R.id.sdp_common_avatar_imageview_request_tag, subscription);

        //添加头像可读性
        try {
            // Only Resources.NotFoundException is caught here; the description comes from the skin
            // context rather than mContext.
            Context skinContext = SkinManager.getInstance().getSystemSkinContext();
            String contentDesc = skinContext.getResources()
                    .getString(R.string.avatar_content_desc);
            mImageView.setContentDescription(contentDesc);
        } catch (Resources.NotFoundException e) {
            reportException(e);
            Logger.e(TAG, "into:" + e.getMessage());
        }
    }

    /**
     * Wraps the error in a BusinessException at ERROR level whose detail names the uid, then hands
     * it to ExceptionReporter.
     */
    private void reportException(Throwable throwable) {
        String detail = "uid=" + mUid;
        BusinessException exception = new BusinessException("nd-avatar-imageview", TAG, detail);
        exception.setLevel(ExcLevel.ERROR);
        exception.setErrorStack(throwable);
        ExceptionReporter.reportException(exception);
    }

    /**
     * For the logged-in user's own avatar, this replaces the view's previous resume listener with
     * this instance and adds the ListenerFragment if the activity has none. For any other uid it
     * only unregisters and clears a listener left by an earlier into. Nothing happens when the
     * view's context chain holds no FragmentActivity.
     */
    private void listenOnResume() {
        if (this.mDisableAutoRefresh) {
            return;
        }

        //如果是登录用户的自己   start
        if (isSelf(mUid)) {
            Object presetListener = mImageView.getTag(R.id
                    .sdp_common_avatar_imageview_listener_tag);

            FragmentActivity activity = getActivityFromView(mImageView);
            if (activity != null) {
                ListenerFragment fragment = (ListenerFragment) activity
                        .getSupportFragmentManager()
                        .findFragmentByTag(TAG_SDP_AVATAR_FRAGMENT);

                // Unregistering the earlier instance first keeps one listener per view in the
                // fragment, however often into runs.
                if (fragment != null && presetListener != null && presetListener instanceof ListenerFragment.OnFragmentResume) {
                    fragment.removeOnFragmentResume((ListenerFragment.OnFragmentResume) presetListener);
                }

                // A new fragment is added only when none carries the tag; commitAllowingStateLoss
                // lets the add go through even after the activity has saved its state.
                if (fragment == null) {
                    fragment = new ListenerFragment();
                    activity
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, fragment, TAG_SDP_AVATAR_FRAGMENT)
                            .commitAllowingStateLoss();
                }

                fragment.addOnFragmentResume(this);
                // Remembered on the view so the next into can unregister this instance.
                mImageView.setTag(R.id.sdp_common_avatar_imageview_listener_tag, this);
            }

        } else {
            //移除之前添加的listener，防止listener累积
            Object preObject = mImageView.getTag(R.id
                    .sdp_common_avatar_imageview_listener_tag);

            if (preObject != null && preObject instanceof ListenerFragment.OnFragmentResume) {
                FragmentActivity activity = getActivityFromView(mImageView);
                if (activity != null) {
                    ListenerFragment fragment = (ListenerFragment) activity
                            .getSupportFragmentManager()
                            .findFragmentByTag(TAG_SDP_AVATAR_FRAGMENT);
                    if (fragment != null) {
                        fragment.removeOnFragmentResume((ListenerFragment.OnFragmentResume)
                                preObject);
                        // The tag is cleared only when the fragment was found, so a listener that
                        // is still registered stays recorded on the view.
                        mImageView.setTag(R.id.sdp_common_avatar_imageview_listener_tag, null);
                    }
                }
            }
        }
        //如果是登录用户的自己   end
    }

    /**
     * True only when the view's id tag equals the given marker string and uid equals the current
     * UCManager user id as text, for example uid 1001 while user 1001 is logged in.
     */
    private boolean isSelf(String uid) {
        return "com.nd.sdp.common.avatar.user".equals(mImageView.getTag(R.id.sdp_common_avatar_imageview_tag)) &&
                uid.equals(String.valueOf(UCManager.getInstance().getCurrentUserId()));
    }

    /**
     * Walks getBaseContext through ContextWrapper layers until a FragmentActivity appears; returns
     * null once the chain reaches a context that is not a wrapper.
     */
    private FragmentActivity getActivityFromView(View view) {

        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onResume(ListenerFragment fragment) {

        // Reads the uid of the latest into on this view, so if the view has since been bound to
        // another user the check below fails.
        Object tagObject = mImageView.getTag(R.id.sdp_common_avatar_imageview_tag_uid);
        if (tagObject != null && tagObject instanceof String) {

            String uid = (String) tagObject;
            // For another user the whole ListenerFragment is removed from the activity; for the
            // own user, into runs again, which reloads the avatar and registers this instance
            // again.
            if (!isSelf(uid)) {
                //不是自己时移除该fragment
                FragmentActivity activity = getActivityFromView(mImageView);
                if (activity != null) {
                    activity
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss();
                }
            } else {
                //如果是自己，则更新自己头像
                this.into(mImageView);
            }
        }
    }

    /**
     * Receives the clicked view together with the uid and url factory of the loader that installed
     * the handler.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick(View view, String uid, UrlFactory factory);
    }

}
