/*
 * Base class for previewers that render one file URI or a list of URIs into a container view. A
 * caller builds a previewer with a Context and a Bundle of arguments, then calls
 * attach(container). attach clears the container and calls onAttach. Then preview, stop and
 * release each check that attach ran before calling the subclass hook of the same role. URIs read
 * from the arguments are percent-encoded only when UriType classifies them as remote. Render
 * listener callbacks are wrapped so they always reach the listener on the main thread.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilePreviewer implements IFilePreview {
    /**
     * Parameters List
     */
    public static final String ARGUMENT_URI = "argument_uri";
    /**
     * Bundle key for the multi-URI form; ARGUMENT_URI holds the single-URI form.
     */
    public static final String ARGUMENT_URI_LIST = "argument_uri_list";


    /**
     * Passed as the allow set to Uri.encode, so every character in this string, brackets included,
     * stays unescaped in remote URIs.
     */
    protected final String ALLOW_CHARACTERS = "-![.:/,%?&=]";

    protected ViewGroup mContainerView;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected Bundle mArguments;
    protected Handler mHandler;
    protected OnRenderListener mRenderListener;

    /**
     * Set only by attach; checkAttach reads it to block lifecycle calls on an unattached
     * previewer.
     */
    private boolean mIsCallAttachMethod = false;


    public AbstractFilePreviewer(Context context, Bundle arguments) {
        mContext = context;
        mArguments = arguments;
    }




    /**
     * Returns an empty string when there are no arguments or the key is absent. Local URIs are
     * returned unencoded.
     */
    protected String getUriArgument() {
        if (mArguments == null) {
            return "";
        }

        String uri = mArguments.getString(ARGUMENT_URI, "");

        if (!TextUtils.isEmpty(uri) && UriType.REMOTE == UriType.match(uri)) {
            uri = Uri.encode(uri, ALLOW_CHARACTERS);
        }

        return uri;
    }


    /**
     * Encodes the remote entries by writing back into the list taken from the Bundle with set,
     * rather than building a new list.
     */
    protected List<String> getUriListArgument() {
        if (mArguments == null) {
            return new ArrayList<>(0);
        }

        List<String> uriList = mArguments.getStringArrayList(ARGUMENT_URI_LIST);
        if (uriList == null) {
            return new ArrayList<>(0);
        }
        for (int i = 0; i < uriList.size(); i++) {
            if (UriType.REMOTE == UriType.match(uriList.get(i))) {
                uriList.set(i, Uri.encode(uriList.get(i), ALLOW_CHARACTERS));
            }
        }
        return uriList;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    /**
     * A null listener is accepted because the wrapper checks it on each event, so mRenderListener
     * is never null after this call.
     */
    public void setRenderListener(OnRenderListener renderListener) {
        this.mRenderListener = new RenderListenerWrapper(renderListener);
    }

    public boolean isSupport(String uri) {
        // Uses the runtime class, so the subclass's SupportFileType and SupportUriType annotations
        // decide.
        return CheckSupportUtils.isSupport(getClass(), uri);
    }

    /**
     * Subclasses may return false to allow preview, stop and release without calling attach.
     */
    public boolean isNeedToAttach() {
        return true;
    }





    /**
     * The order matters. The container's context replaces the one given to the constructor before
     * the inflater is made, and the container is emptied before onAttach inflates into it.
     */
    final public void attach(final ViewGroup containerView) throws IllegalArgumentException {
        if (containerView == null) {
            throw new IllegalArgumentException("Container view must not be null!");
        }
        mContainerView = containerView;
        mContext = mContainerView.getContext();
        mInflater = LayoutInflater.from(mContext);
        mIsCallAttachMethod = true;
        mContainerView.removeAllViews();
        onAttach();
    }

    private void checkAttach() throws Exception {
        // Throws only when attach has not run and the subclass still requires attaching.
        if (!mIsCallAttachMethod && isNeedToAttach()) {
            throw new Exception("The previewer must be attached to the container first!");
        }
    }

    @Override
    final public void preview() throws Exception {
        checkAttach();
        onPreview();
    }

    @Override
    final public void stop() throws Exception {
        checkAttach();
        onStop();
    }

    @Override
    final public void release() throws Exception {
        checkAttach();
        onRelease();
    }


    /**
     * Runs the action at once when already on the main thread, otherwise posts it through a lazily
     * created main-looper Handler; a null action is ignored.
     */
    protected void runOnUiThread(Runnable action) {
        if (action != null) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                action.run();
            } else {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                mHandler.post(action);
            }
        }
    }



    abstract protected void onAttach();

    abstract protected void onPreview() throws Exception;

    abstract protected void onStop() throws Exception;

    abstract protected void onRelease() throws Exception;



    /**
     * Forwards each render event to the wrapped listener on the main thread, and drops the event
     * when no listener was given.
     */
    private class RenderListenerWrapper implements OnRenderListener {

        OnRenderListener mListener;

        public RenderListenerWrapper(OnRenderListener l) {
            this.mListener = l;
        }

        @Override
        public void onLoading() {
            if (mListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onLoading();
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            if (mListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onComplete();
                    }
                });
            }
        }

        @Override
        public void onError(final Throwable throwable) {
            if (mListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(throwable);
                    }
                });
            }
        }

    }


}
