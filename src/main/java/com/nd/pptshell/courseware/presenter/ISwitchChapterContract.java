/*
 * Declares the chapter-switching contract between a presenter and a view. The presenter holds the
 * chapter list and the current position in it. It receives the list as JSON text or as LcmsChapter
 * objects, then moves by index, by chapter id, or one step forward or back. The view is told
 * before and upon each switch, and whether the previous and next buttons are usable.
 */
package com.nd.pptshell.courseware.presenter;

import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * @ClassName: ISwitchChapterContract
 * @Description: 切换章节功能协议
 */
public class ISwitchChapterContract {

    public ISwitchChapterContract() {
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public interface Presenter {

        // 初始化章节列表,以JSON数组格式数据传入
        void setChapterList(String chapterListJson);

        // 初始化章节列表,以List<LcmsChapter>格式数据传入
        void setChapterList(List<LcmsChapter> mChapterList);

        // 获取当前章节序号
        int getCurrentChapterIndex();

        // 获取当前章节Id
        String getCurrentChapterId();

        // 获取章节的总数
        int getChapterCount();

        // 获取当前章节在教材中的路径
        String getChapterPath();

        // 切换到指定章节(0-N)
        void switchChapter(int indexNum);

        // 按章节ID切换章节
        void switchChapter(String chaptersID);

        // 切换下一章节
        void switchNextChapter();

        // 切换上一章节
        void switchPreviousChapter();

        void destroy();
    }

    /**
     * beforeChapterSwitch receives both the target index and the chapter, while onChapterSwitch
     * receives the chapter alone.
     */
    public interface View {

        // 切换章节时回调
        void onChapterSwitch(LcmsChapter _chapterForChange);

        // 切换章节前回调
        void beforeChapterSwitch(int _indexForChange, LcmsChapter _chapterForChange);

        // 设置上一章节按钮可用性
        void setPreviousChapterEnabled(boolean _enabled);

        // 设置下一章节按钮可用性
        void setNextChapterEnabled(boolean _enabled);

    }
}
