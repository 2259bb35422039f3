/*
 * Loads url animations through its own LottieTask so that a failed download reaches an optional
 * failure listener. Only the most recently requested url may set the composition or report a
 * failure.
 */
package com.nd.pptshell.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

/**
 * Lottie's animation view whose animation loaded from a url reports a failure to the failure
 * listener instead of throwing.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    private LottieListener<Throwable> mFailureListener;

    /**
     * Holds the task of the latest setAnimationFromUrl call. Listeners of older tasks compare
     * unequal to it and drop their results.
     */
    private LottieTask<LottieComposition> mUrlTask;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFailureListener(LottieListener<Throwable> listener) {
        mFailureListener = listener;
    }

    @Override
    public void setAnimationFromUrl(String url) {
        final LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(getContext(), url);
        mUrlTask = task;
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                // Without this check, an earlier, slower load finishing late would overwrite the
                // newer animation.
                if (task == mUrlTask) {
                    setComposition(composition);
                }
            }
        }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                // If no failure listener is set, the error is ignored.
                if (task == mUrlTask && mFailureListener != null) {
                    mFailureListener.onResult(error);
                }
            }
        });
    }
}
