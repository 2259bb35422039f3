// Stand-in for Play Core tasks (not served): an already finished task.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mError;

    public Task(T result, Exception error) {
        mResult = result;
        mError = error;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        if (mError == null) {
            // Runs at once on the caller's thread, as does the failure listener; the real Task
            // posts its listeners to the main thread.
            l.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        if (mError != null) {
            l.onFailure(mError);
        }
        return this;
    }
}
