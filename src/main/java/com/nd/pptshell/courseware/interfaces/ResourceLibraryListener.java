package com.nd.pptshell.courseware.interfaces;

/**
 * 资源信息源
 */
public interface ResourceLibraryListener {

    /**
     * 是否查看搜索
     *
     * @return
     */
    boolean isSearchPage();

    /**
     * 获取搜索关键字
     *
     * @return
     */
    String getSearchKeyword();

    /**
     * 获取章节id
     *
     * @return
     */
    String getChapterId();

    /**
     * 获取章节路径
     *
     * @return
     */
    String getChapterPath();
}
