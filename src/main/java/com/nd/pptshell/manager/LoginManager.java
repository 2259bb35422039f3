package com.nd.pptshell.manager;

import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.user.login.UserLoginActivity;

/**
 * Opens the login screen for a caller and tells it how the login ended. The login screen
 * reports the result with dispatchSuccessEvent / dispatchFailureEvent and drops the listener when
 * it closes.
 */
public class LoginManager {

    public interface OnLoginListener {
        void onSuccess();

        void onFailure(String msg);
    }

    private static final LoginManager INSTANCE = new LoginManager();
    private OnLoginListener mListener;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(Context context, OnLoginListener listener) {
        mListener = listener;
        Intent intent = new Intent(context, UserLoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public synchronized void dispatchSuccessEvent() {
        OnLoginListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public synchronized void dispatchFailureEvent(String msg) {
        OnLoginListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    public synchronized void clearListener() {
        mListener = null;
    }
}
