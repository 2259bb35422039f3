/*
 * Queues dialog-showing Runnables per Activity class so they run when that page resumes, not while
 * it is still starting. Callers post work with showDelay. The page calls showWhenActivityResumed
 * to run and drop its queue, and clearWhenActivityDestroyed to discard it. All three methods share
 * one map and synchronize on the singleton.
 */
package com.nd.pptshell;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 项目浮层Dialog延迟显示管理类
 * 一些需要在页面显示后弹出的Dialog，为了防止在页面刚启动时就显示，
 * 请使用本工具类
 */
public class DialogDelayShowManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DialogDelayShowManager sInstance;

    /**
     * Maps each target Activity class to its Runnables in posting order; a class has an entry only
     * while work is pending for it.
     */
    private Map<Class<? extends Activity>,List<Runnable>> mRunnableMap = new HashMap<>();

    public static DialogDelayShowManager getInstance(){
        if (sInstance == null){
            synchronized (DialogDelayShowManager.class){
                if (sInstance == null){
                    sInstance = new DialogDelayShowManager();
                }
            }
        }

        return sInstance;
    }

    private DialogDelayShowManager(){}

    /**
     * 延迟显示时调用
     * @param targetActivityCls 要显示在什么页面
     * @param runnable 要显示的Runnable
     */
    public synchronized void showDelay(Class<? extends Activity> targetActivityCls,Runnable runnable){
        // Work for a page that has already finished is dropped instead of queued.
        if (ActivityStack.getInstance().isActFinish(targetActivityCls)){ //页面不存在，不再显示
            return;
        }

        if (targetActivityCls == null || runnable == null){
            return;
        }

        List<Runnable> listTarget;
        if (!mRunnableMap.containsKey(targetActivityCls)){
            listTarget = new ArrayList<>();
            mRunnableMap.put(targetActivityCls,listTarget);
        }
        else {
            listTarget = mRunnableMap.get(targetActivityCls);
        }
        listTarget.add(runnable);
    }

    /**
     * 页面启动时调用
     * @param targetActivityCls
     */
    public synchronized void showWhenActivityResumed(Class<? extends Activity> targetActivityCls){
        // Runs each queued Runnable on the calling thread in posting order, while holding the
        // lock. It then removes the whole list, so each Runnable runs at most once.
        if (mRunnableMap.containsKey(targetActivityCls)){
            List<Runnable> listTarget = mRunnableMap.get(targetActivityCls);
            for (Iterator<Runnable> iterator = listTarget.iterator();iterator.hasNext();){
                Runnable runnable = iterator.next();
                runnable.run();
            }

            mRunnableMap.remove(targetActivityCls);
        }
    }

    /**
     * 页面销毁时调用
     * @param targetActivityCls
     */
    public synchronized void clearWhenActivityDestroyed(Class<? extends Activity> targetActivityCls){
        // Drops pending work without running it, so nothing is shown on a destroyed page.
        if (mRunnableMap.containsKey(targetActivityCls)){
            mRunnableMap.remove(targetActivityCls);
        }
    }
}
