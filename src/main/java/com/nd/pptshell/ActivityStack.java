/*
 * Keeps a process-wide list of weak references to top-level activities so other code can count
 * them, ask whether one of a class is still running, or finish groups of them by class or by
 * instance. One lazily created instance owns the list. push and remove are called as activities
 * appear and go away. The finish methods drop each matching entry from the list before calling
 * finish on it. Every loop skips entries whose activity has already been collected.
 */
package com.nd.pptshell;

import android.app.Activity;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {
    /**
     * Created by the first getInstance call and reused for the rest of the process.
     */
    private static ActivityStack sInstance;
    /**
     * Entries keep push order. A weak reference does not keep a finished activity alive, so an
     * entry can outlive its activity and then read as null.
     */
    private List<WeakReference<Activity>> mActivityList = new ArrayList<>();

    private ActivityStack() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each building an instance.
     */
    public static ActivityStack getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStack.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStack();
                }
            }
        }
        return sInstance;
    }

    /**
     * Activities embedded in a parent activity (isChild true) are not tracked; only the parent is.
     */
    public synchronized void push(Activity act) {
        if (!act.isChild()) {
            mActivityList.add(new WeakReference<>(act));
        }
    }

    /**
     * Matches by identity and removes every matching entry, so pushing the same activity twice is
     * undone by one call. Collected entries read as null, so they match only when act itself is
     * null; remove(null) therefore purges just the cleared entries.
     */
    public synchronized void remove(Activity act) {
        // Iterator.remove is needed here because removing through the list inside this loop would
        // throw ConcurrentModificationException.
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            if (ref.get() == act) {
                it.remove();
            }
        }
    }

    /**
     * Finishes every live activity whose class name is not in keepCls. If keepCls is null or
     * empty, nothing is kept and all of them finish. Example: keep {Main} over [Main, Settings,
     * Load] finishes Settings and Load and leaves Main tracked.
     */
    public synchronized void finishAndKeepActivity(Class<?>[] keepCls) {
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity activity = ref.get();
            if (activity != null && !isContains(activity, keepCls)) {
                // The entry is dropped before finish is called, so a later remove(activity) for
                // this instance finds nothing left to do.
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * Same as the class-based overload, but a kept activity is matched by instance. Other
     * instances of the same class are still finished.
     */
    public synchronized void finishAndKeepActivity(Activity[] keepActivity) {
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity activity = ref.get();
            if (activity != null && !isContains(activity, keepActivity)) {
                it.remove();
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?>[] activityCls) {
        // With no classes to match, nothing could be finished, so the scan is skipped.
        if (activityCls == null || activityCls.length == 0) {
            return;
        }
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity activity = ref.get();
            if (activity != null && isContains(activity, activityCls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * Counts live entries by exact class name, so instances of a subclass are not counted under
     * the parent class.
     */
    public synchronized int getActivityCount(Class<?> activityCls) {
        int count = 0;
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity activity = ref.get();
            if (activity != null && activity.getClass().getName().equals(activityCls.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true unless a live, not-finishing instance of exactly activityCls is tracked. It is
     * also true when no such activity was ever pushed.
     */
    public boolean isActivityFinishing(Class<?> activityCls) {
        boolean isFinishing = true;
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity activity = ref.get();
            if (activity != null && activity.getClass().equals(activityCls) && !activity.isFinishing()) {
                isFinishing = false;
                break;
            }
        }
        return isFinishing;
    }

    /**
     * Compares class names rather than Class objects. A null or empty array matches nothing.
     */
    private boolean isContains(Activity activity, Class<?>[] activityClsArray) {
        boolean contains = false;
        if (activityClsArray == null || activityClsArray.length == 0) {
            return false;
        }
        for (int i = 0; i < activityClsArray.length; i++) {
            if (activityClsArray[i].getName().equals(activity.getClass().getName())) {
                contains = true;
                break;
            }
        }
        return contains;
    }


    /**
     * Matches by reference identity, not by class.
     */
    private boolean isContains(Activity activity, Activity[] activityClsArray) {
        boolean contains = false;
        if (activityClsArray == null || activityClsArray.length == 0) {
            return false;
        }
        for (int i = 0; i < activityClsArray.length; i++) {
            if (activityClsArray[i] == activity) {
                contains = true;
                break;
            }
        }
        return contains;
    }


    /**
     * Gives the same answer as isActivityFinishing, and also skips null reference entries.
     * App.isActFinish delegates here.
     */
    public boolean isActFinish(Class<?> actClass) {
        boolean isFinish = true;
        for (Iterator<WeakReference<Activity>> it = mActivityList.iterator(); it.hasNext(); ) {
            WeakReference<Activity> weakAct = it.next();
            if (weakAct == null) {
                continue;
            }
            Activity act = weakAct.get();
            if (act != null && actClass.equals(act.getClass()) && !act.isFinishing()) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }
}
