/*
 * Keeps a list of chapters and which one is current, and drives a view as the user switches
 * chapters by index, by identifier or by stepping backward and forward. Every switch funnels into
 * switchChapter(int), which updates the current index and identifier, tells the view at once
 * through beforeChapterSwitch, and then delays onChapterSwitch through a handler so that only the
 * last of several quick switches reaches it. Loading a new list resets the current chapter, and a
 * list given as JSON also has each chapter linked to its parent object. Stepping backward or
 * forward also enables or disables the step buttons through the view.
 */
package com.nd.pptshell.courseware.presenter.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.presenter.ISwitchChapterContract;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchChapterPresenter implements ISwitchChapterContract.Presenter {

    /**
     * Values meaning no chapter is current; both are restored whenever a new list is loaded.
     */
    private final int INVALID_INDEX = -1;
    private final String INVALID_ID = "";

    private ISwitchChapterContract.View mView;
    private List<LcmsChapter> mChapterList;
    private int mCurrentChapterIndex = INVALID_INDEX;
    private String mCurrentChapterId = INVALID_ID;

    /**
     * Delay before onChapterSwitch is delivered; each new switch inside this window cancels the
     * pending delivery and starts the wait again.
     */
    private final int SWITCH_DELAY_MILLS = 500;
    private Handler mRequestCourseDelayHandler; // 请求课件延迟器


    public SwitchChapterPresenter(ISwitchChapterContract.View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null.");
        }
        mView = view;
    }

    @Override
    public void switchChapter(int chapterIndex) {
        // Out-of-range indexes, and any index while the list is null or empty, are ignored.
        if (isIndexValid(chapterIndex)) {
            final LcmsChapter chapter = mChapterList.get(chapterIndex);
            mCurrentChapterIndex = chapterIndex;
            mCurrentChapterId = chapter.getIdentifier();
            int chapterCount = CollectionUtils.isEmpty(mChapterList) ? 0 : mChapterList.size();
            mView.beforeChapterSwitch(chapterCount, chapter);

            // Created lazily on the first switch, so it is bound to the looper of the thread
            // making that call; that thread must have a looper.
            if (mRequestCourseDelayHandler == null) {
                mRequestCourseDelayHandler = new Handler();
            }
            // Dropping pending callbacks first keeps only the newest chapter: switching to chapter
            // 2 and then chapter 3 within 500 ms delivers onChapterSwitch for 3 alone, while
            // beforeChapterSwitch has already fired for both.
            mRequestCourseDelayHandler.removeCallbacksAndMessages(null);
            mRequestCourseDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.onChapterSwitch(chapter);
                }
            }, SWITCH_DELAY_MILLS);
        }
    }

    @Override
    public void switchChapter(String chapterId) {
        // A switch to the chapter already current, or to an empty id, does nothing, so neither
        // view callback fires.
        if (TextUtils.isEmpty(chapterId) || chapterId.equals(mCurrentChapterId)) {
            return;
        }
        int chapterIndex = getChapterPositionById(chapterId);
        // Identifiers not found in the list are ignored.
        if (chapterIndex != INVALID_INDEX) {
            switchChapter(chapterIndex);
        }
    }

    @Override
    public void switchPreviousChapter() {
        if (!isChapterListEmpty()) {
            // With no chapter current the index is -1, so stepping back gives -2, which is clamped
            // to 0 and opens the first chapter; at index 0 it stays at 0 and reopens chapter 0.
            mCurrentChapterIndex = Math.max(0, --mCurrentChapterIndex);
            updateSwitchViewEnabled();
            switchChapter(mCurrentChapterIndex);
        }
    }

    @Override
    public void switchNextChapter() {
        if (!isChapterListEmpty()) {
            // Clamped to the last index: with three chapters at index 2, stepping forward stays at
            // 2 and switches to it again. From -1 it lands on 0.
            mCurrentChapterIndex = Math.min(mChapterList.size() - 1, ++mCurrentChapterIndex);
            updateSwitchViewEnabled();
            switchChapter(mCurrentChapterIndex);
        }
    }

    /**
     * Must run after the index has moved, since both flags are derived from it; only the step
     * methods call it, so switching by index or id does not refresh the buttons.
     */
    private void updateSwitchViewEnabled() {
        int chapterSize = mChapterList.size() - 1;
        mView.setNextChapterEnabled(mCurrentChapterIndex < chapterSize);// 是否启用下一章按钮
        mView.setPreviousChapterEnabled(mCurrentChapterIndex > 0); // 是否启用前一章按钮
    }

    @Override
    public void setChapterList(List<LcmsChapter> chapterList) {
        // The list is kept as given, without linking chapters to their parent objects.
        mChapterList = chapterList;
        mCurrentChapterIndex = INVALID_INDEX;
        mCurrentChapterId = INVALID_ID;
    }

    @Override
    public void setChapterList(String chapterListJson) {
        try {
            // An empty string leaves the current list and chapter untouched.
            if (!TextUtils.isEmpty(chapterListJson)) {
                // 把字符串转换成LcmsChapter类的list
                mChapterList = JSON.parseArray(chapterListJson, LcmsChapter.class);
                mappingChapterList(mChapterList);
                mCurrentChapterIndex = INVALID_INDEX;
                mCurrentChapterId = INVALID_ID;
            }
        } catch (Exception e) {
            // Any exception while parsing or linking drops the list, after which index checks fail
            // and getChapterCount returns 0.
            mChapterList = null;
        }
    }

    @Override
    public String getCurrentChapterId() {
        return mCurrentChapterId;
    }

    @Override
    public int getCurrentChapterIndex() {
        return mCurrentChapterIndex;
    }

    /**
     * The current chapter's path: its repository node path when it has one, else the material id
     * then the chapter ids from the top chapter down, joined by "/". Empty when no chapter is
     * current.
     */
    @Override
    public String getChapterPath() {
        if (!isIndexValid(mCurrentChapterIndex)) {
            return "";
        }
        LcmsChapter chapter = mChapterList.get(mCurrentChapterIndex);
        if (!TextUtils.isEmpty(chapter.getNodePath())) {
            return chapter.getNodePath();
        }
        String path = CourseUtil.getChapterNodePath(chapter);
        return TextUtils.isEmpty(chapter.getTeachingMaterial()) ? path : chapter.getTeachingMaterial() + "/" + path;
    }

    @Override
    public int getChapterCount() {
        return CollectionUtils.isEmpty(mChapterList) ? 0 : mChapterList.size();
    }

    @Override
    public void destroy() {
        // Cancels a pending onChapterSwitch so the view is not called after teardown.
        if (mRequestCourseDelayHandler != null) {
            mRequestCourseDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    // 判断章节队列是否为空
    private boolean isChapterListEmpty() {
        // 为null或没有章节时，禁用前后切换按钮
        if (mChapterList == null || mChapterList.size() == 0) {
            // Because the check has this side effect, isIndexValid and the step methods disable
            // both buttons whenever they find no chapters.
            mView.setPreviousChapterEnabled(false);
            mView.setNextChapterEnabled(false);
            return true;
        }
        return false;
    }

    private boolean isIndexValid(int index) {
        // Emptiness is tested first, so the size call that follows never sees a null list.
        return !isChapterListEmpty() && index >= 0 && index < mChapterList.size();
    }

    private int getChapterPositionById(String chapterId) {
        if (mChapterList == null || mChapterList.size() == 0) {
            return INVALID_INDEX;
        }
        // Linear scan that returns the first chapter whose identifier equals the id.
        for (int i = 0, size = mChapterList.size(); i < size; i++) {
            if (chapterId.equals(mChapterList.get(i).getIdentifier())) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    private void mappingChapterList(List<LcmsChapter> chapterList) {
        if (chapterList == null || chapterList.size() == 0) {
            return;
        }
        int size = chapterList.size();
        // First pass indexes chapters by identifier; if two share one, the later chapter wins.
        Map<String, LcmsChapter> chapterMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            LcmsChapter chapter = chapterList.get(i);
            chapterMap.put(chapter.getIdentifier(), chapter);
        }

        // Second pass points each chapter at its parent object when the parent identifier belongs
        // to a chapter in this list; chapters whose parent is missing from the list stay unlinked.
        for (int i = 0; i < size; i++) {
            LcmsChapter chapter = chapterList.get(i);
            String parent = chapter.getParent();
            if (chapterMap.containsKey(parent)) {
                chapter.setmParent(chapterMap.get(parent));
            }
        }
    }
}
