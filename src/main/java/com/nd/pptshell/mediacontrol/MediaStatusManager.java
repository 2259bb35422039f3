/*
 * A single instance, subscribed to the default EventBus the first time it is fetched, turns PC
 * media events into one MediaStatus per media id and one shared full-screen flag. Apart from that
 * it keeps a per-media count of each action number it is given. The event handlers run on the
 * posting thread, so every method that reads or writes the maps is synchronized on the instance.
 */
package com.nd.pptshell.mediacontrol;

import com.nd.pptshell.event.MediaControlAdjustVolumeEvent;
import com.nd.pptshell.event.MediaControlFullScreenEvent;
import com.nd.pptshell.event.MediaControlNormalScreenEvent;
import com.nd.pptshell.event.MediaControlPauseEvent;
import com.nd.pptshell.event.MediaControlPlayEvent;
import com.nd.pptshell.event.MediaControlResumeEvent;
import com.nd.pptshell.event.MediaControlSeekToEvent;
import com.nd.pptshell.event.MediaControlStopEvent;
import com.nd.pptshell.mediacontrol.model.MediaStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows what the PC reports of each media (by id), so the control screen opens in the media's
 * current state, and counts the play (1) and pause (2) actions taken per media.
 */
public class MediaStatusManager {

    private static MediaStatusManager sInstance;
    private final Map<Long, MediaStatus> mStatusMap = new HashMap<>();
    /**
     * Media id to (action number to count); each inner map is made on the first count for its
     * media.
     */
    private final Map<Long, Map<Integer, Integer>> mCollectionMap = new HashMap<>();
    /**
     * One flag for all media, not per id.
     */
    private boolean mFullScreen;

    public static synchronized MediaStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaStatusManager();
            // Registration happens only here, once, so the instance receives events only after
            // something has called getInstance.
            EventBus.getDefault().register(sInstance);
        }
        return sInstance;
    }

    public synchronized MediaStatus getStatus(long mediaId) {
        // Null for a media no event has named yet; otherwise the stored object itself, which later
        // events keep changing.
        return mStatusMap.get(mediaId);
    }

    public synchronized boolean isFullScreen() {
        return mFullScreen;
    }

    public synchronized void putCollection(long mediaId, int action) {
        Map<Integer, Integer> counts = mCollectionMap.get(mediaId);
        if (counts == null) {
            counts = new HashMap<>();
            mCollectionMap.put(mediaId, counts);
        }
        Integer count = counts.get(action);
        // The first call for an action stores 1; a media with play counted twice then holds {1=2}.
        counts.put(action, count == null ? 1 : count + 1);
    }

    public synchronized int getCollection(long mediaId, int action) {
        Map<Integer, Integer> counts = mCollectionMap.get(mediaId);
        Integer count = counts == null ? null : counts.get(action);
        // An unknown media or action counts as 0.
        return count == null ? 0 : count;
    }

    /**
     * Makes and stores an empty MediaStatus on first use; it is called only from the synchronized
     * handlers, so no other thread can come between the lookup and the put.
     */
    private MediaStatus status(long mediaId) {
        MediaStatus status = mStatusMap.get(mediaId);
        if (status == null) {
            status = new MediaStatus();
            mStatusMap.put(mediaId, status);
        }
        return status;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlPlayEvent event) {
        MediaStatus status = status(event.id);
        status.setPlayStatus(MediaStatus.PlayStatus.PLAY);
        status.setDuration(event.total_time);
        status.setVolume(event.volume);
        // A play event starts the media over: the position goes back to 0, and length and volume
        // are taken from the event.
        status.setCurrentPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlPauseEvent event) {
        status(event.id).setPlayStatus(MediaStatus.PlayStatus.PAUSE);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlResumeEvent event) {
        status(event.id).setPlayStatus(MediaStatus.PlayStatus.RESUME);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlStopEvent event) {
        status(event.id).setPlayStatus(MediaStatus.PlayStatus.STOP);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlAdjustVolumeEvent event) {
        status(event.id).setVolume(event.value);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlSeekToEvent event) {
        status(event.id).setCurrentPosition(event.value);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlFullScreenEvent event) {
        mFullScreen = true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public synchronized void onEvent(MediaControlNormalScreenEvent event) {
        mFullScreen = false;
    }
}
