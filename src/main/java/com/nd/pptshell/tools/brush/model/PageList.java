package com.nd.pptshell.tools.brush.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The blackboard's pages. Pages are numbered from 1 (getCurPageNum, removePage, setMode, replace);
 * addPage takes the 0-based place the new page goes to.
 */
public class PageList {

    private final List<DrawPage> pages = new ArrayList<>();
    private final SparseArray<BkModeInfo> modes = new SparseArray<>();
    private int curPageNum = 1;

    public PageList() {
        pages.add(new DrawPage());
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = Math.max(1, curPageNum);
        ensure(this.curPageNum);
    }

    public int getPageTotle() {
        return pages.size();
    }

    /** Grows or shrinks the page list to that many pages (at least one). */
    public void setPageTotle(int total) {
        total = Math.max(1, total);
        ensure(total);
        while (pages.size() > total) {
            pages.remove(pages.size() - 1);
        }
    }

    /** The current page, made if it does not exist yet. */
    public DrawPage getCurPageRecord() {
        ensure(curPageNum);
        return pages.get(curPageNum - 1);
    }

    /** Puts a new empty page at that 0-based place (clamped into the list). */
    public void addPage(int index) {
        index = Math.max(0, Math.min(index, pages.size()));
        pages.add(index, new DrawPage());
    }

    /** Removes page pageNum (from 1); the last page left is emptied instead. */
    public void removePage(int pageNum) {
        if (pageNum < 1 || pageNum > pages.size()) {
            return;
        }
        if (pages.size() == 1) {
            pages.get(0).clear();
            return;
        }
        pages.remove(pageNum - 1);
    }

    /** Puts page in place of page pageNum; false when there is no such page. */
    public boolean replace(int pageNum, DrawPage page) {
        if (page == null || pageNum < 1) {
            return false;
        }
        ensure(pageNum);
        pages.set(pageNum - 1, page);
        return true;
    }

    /** Empties the current page. */
    public void clear() {
        getCurPageRecord().clear();
    }

    /** Back to one empty page without backgrounds. */
    public void clearAll() {
        pages.clear();
        pages.add(new DrawPage());
        modes.clear();
        curPageNum = 1;
    }

    public void setMode(int pageNum, BkModeInfo info) {
        modes.put(pageNum, info);
    }

    /** The page's background; a page without one gets the plain background (flag 0). */
    public BkModeInfo getMode(int pageNum) {
        BkModeInfo info = modes.get(pageNum);
        return info != null ? info : new BkModeInfo();
    }

    public void clearMode() {
        modes.clear();
    }

    private void ensure(int count) {
        while (pages.size() < count) {
            pages.add(new DrawPage());
        }
    }
}
