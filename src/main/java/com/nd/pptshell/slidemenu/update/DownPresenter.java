/*
 * Each call starts its own Rx chain: the repository work runs on an IO thread, and the outcome is
 * delivered on the main thread, where it becomes a view call. Without a view, checks and downloads
 * still run and their results are dropped; the one-argument constructor makes such a presenter.
 * Cancelling goes straight to the repository. The gray-release report ignores both its result and
 * its errors.
 */
package com.nd.pptshell.slidemenu.update;

import com.nd.pptshell.App;
import com.nd.pptshell.R;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Runs the update checks and downloads of the repository off the main thread and hands the
 * results to the view (which may be absent).
 */
public class DownPresenter implements DownloadContract.Presenter {

    private final DownloadContract.View mView;
    private final DownloadRepository mRepository;

    public DownPresenter(DownloadRepository repository) {
        this(null, repository);
    }

    public DownPresenter(DownloadContract.View view, DownloadRepository repository) {
        mView = view;
        mRepository = repository;
        // Registers itself with the view so the view can call back; skipped when there is no view.
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void checkUpdate() {
        Observable.fromCallable(new Callable<UpdateInfo>() {
            @Override
            public UpdateInfo call() throws Exception {
                return mRepository.checkUpdate();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.notifyDownloadResult(App.context().getString(R.string.maincomponent_check_update_error_network));
                        }
                    }

                    @Override
                    public void onNext(UpdateInfo info) {
                        if (mView == null) {
                            return;
                        }
                        // A forced update goes to its own view call; a normal one, or null when
                        // nothing is newer, goes to notifyCheckResult.
                        if (info != null && info.forceUpdate) {
                            mView.showFocusInstall(info);
                        } else {
                            mView.notifyCheckResult(info);
                        }
                    }
                });
    }

    @Override
    public void download(final UpdateInfo info) {
        // One stream carries two kinds of value, Integer percents while downloading and then the
        // File when done, and onNext tells them apart by type; a thrown exception becomes onError,
        // shown as a download failure.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    File apk = mRepository.download(info, new DownloadRepository.ProgressListener() {
                        @Override
                        public void onProgress(int percent) {
                            // Called on the IO thread from inside the repository's download.
                            subscriber.onNext(percent);
                        }
                    });
                    // Emitted after every percent, so it is the last value and is still delivered
                    // by onBackpressureLatest, which keeps only the newest percent when the main
                    // thread falls behind.
                    subscriber.onNext(apk);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.notifyDownloadResult(App.context().getString(R.string.maincomponent_check_update_error_downloading));
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        if (mView == null) {
                            return;
                        }
                        // Any value that is not an Integer is taken to be the downloaded File.
                        if (o instanceof Integer) {
                            mView.notifyDownloadProgress((Integer) o);
                        } else {
                            mView.notifyDownloadResult(App.context().getString(R.string.update_complete));
                            // The success text is shown before the install starts.
                            mView.installApk(((File) o).getAbsolutePath());
                        }
                    }
                });
    }

    @Override
    public void cancelDownload() {
        // Not routed through the Rx chain; the running download learns of it only through the
        // repository.
        mRepository.cancel();
    }

    /** Reports a finished gray-release install to the server, in the background. */
    @Override
    public void checkGrayTaskComplete() {
        // Both actions are empty, so the result is ignored; the error action is still needed
        // because without it RxJava 1 raises OnErrorNotImplementedException when the report fails.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mRepository.reportGrayTaskComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean reported) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
}
