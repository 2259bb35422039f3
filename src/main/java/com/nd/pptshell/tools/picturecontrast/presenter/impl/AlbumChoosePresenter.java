/*
 * Pages the phone's pictures into the view in two ways. A refresh starts at row 0 and replaces the
 * shown list, and a load-more starts at `loaded` and appends. Each load runs `query` on the io
 * scheduler and delivers the page on the main thread, where `loaded` is advanced and the view is
 * called. `loaded` counts cursor rows read, not pictures returned, because rows whose file is
 * missing are skipped. Every load's subscription is kept so that `unsubscribe` can drop any load
 * still pending.
 */
package com.nd.pptshell.tools.picturecontrast.presenter.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.tools.picturecontrast.presenter.IAlbumChoosePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads the phone's pictures from MediaStore, newest first, a page at a time, off the main
 * thread, and hands them to the view on the main thread.
 */
public class AlbumChoosePresenter implements IAlbumChoosePresenter.IPresenter {

    /**
     * At most this many pictures go into one page; skipped rows do not count toward it.
     */
    public static final int PAGE_SIZE = 200;

    private final Context context;
    private final IAlbumChoosePresenter.IView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Row index after the last row read by the latest successful load; the next load-more starts
     * here. Example: if filling 200 pictures needed rows 0..209 because 10 files were missing,
     * `loaded` becomes 210.
     */
    private int loaded;

    public AlbumChoosePresenter(Context context, IAlbumChoosePresenter.IView view) {
        // Falls back to the given context when it has no application context; `query` only uses it
        // for its ContentResolver.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.view = view;
        // The view gets its presenter during construction, so it can call back as soon as this
        // constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void loadRefreshAlbumList() {
        load(0, true);
    }

    @Override
    public void loadMoreAlbumList() {
        load(loaded, false);
    }

    private void load(final int offset, final boolean refresh) {
        // A one-element array lets the background `query` hand its end row to the main-thread
        // callback, since anonymous classes can only capture final locals.
        final int[] end = new int[1];
        // Cursor work happens on Schedulers.io(); observeOn moves the result to the main thread
        // before any view call.
        Subscription s = Observable.fromCallable(new java.util.concurrent.Callable<List<Picturebean>>() {
            @Override
            public List<Picturebean> call() {
                return query(offset, end);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Picturebean>>() {
                    @Override
                    public void call(List<Picturebean> list) {
                        if (refresh) {
                            // Written only here, on the main thread and only on success, so a
                            // failed load leaves the paging position as it was.
                            loaded = end[0];
                            view.displayList(list);
                        } else {
                            loaded = end[0];
                            view.displayAppendingList(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed refresh shows an empty list; a failed load-more changes
                        // nothing.
                        if (refresh) {
                            view.displayList(new ArrayList<Picturebean>());
                        }
                    }
                });
        // Kept so `unsubscribe` can cancel this load if it is still running.
        subscriptions.add(s);
    }

    /** One page of pictures whose files still exist, newest first. */
    List<Picturebean> query(int offset) {
        // Same page query with the end row thrown away.
        return query(offset, new int[1]);
    }

    private List<Picturebean> query(int offset, int[] end) {
        // End defaults to the offset, so a cursor that cannot reach the offset leaves the next
        // offset unchanged.
        end[0] = offset;
        List<Picturebean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Column indexes 0..3 below follow this projection's order; sorting by DATE_MODIFIED
            // DESC puts the newest first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // moveToPosition fails when offset is at or past the row count, e.g. offset 250 with
            // 240 rows gives an empty page.
            if (cursor == null || !cursor.moveToPosition(offset)) {
                return list;
            }
            do {
                String path = cursor.getString(1);
                // `continue` in a do-while jumps to the loop condition, so a skipped row still
                // advances the cursor without adding to the page.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Picturebean bean = new Picturebean();
                bean.setId(cursor.getLong(0));
                bean.setUp_path(path);
                String name = cursor.getString(2);
                bean.setUp_name(name == null ? new File(path).getName() : name);
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds.
                bean.setUp_uploadDate(cursor.getLong(3) * 1000L);
                list.add(bean);
            } while (list.size() < PAGE_SIZE && cursor.moveToNext());
            // If the page filled, the position is the last row read, so +1 is the next row. If
            // moveToNext ran out, the position equals the count and min caps it. Example with 240
            // rows: the first page ends at 200, and the second ends at min(241, 240) = 240.
            end[0] = Math.min(cursor.getPosition() + 1, cursor.getCount());
        } finally {
            if (cursor != null) {
                // Closed in finally even when the query or a column read throws.
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes pending loads but leaves the CompositeSubscription usable for later
        // loads.
        subscriptions.clear();
    }
}
