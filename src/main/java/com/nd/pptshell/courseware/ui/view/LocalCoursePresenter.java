/*
 * Gathers the courseware files available on the device and hands them to the view. The constructor
 * starts a SearchCourseTask, which on a background thread takes the system search results and
 * merges in PPT and document files from the receive folder, then the current download tasks. It
 * fills each entry from the PPT info cache and drops preview files. On the main thread,
 * onPostExecute passes the list to the view and shows either the empty view or the right button.
 */
package com.nd.pptshell.courseware.ui.view;

import android.os.AsyncTask;

import com.liulishuo.filedownloader.DownloadController;
import com.liulishuo.filedownloader.PPTInfoCache;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.ui.activity.LocalCourseActivity;
import com.nd.pptshell.dao.PPTCourseDownloadInfo;
import com.nd.pptshell.tools.transferppt.model.PptMode;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.SearchCourseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LocalCoursePresenter implements ILocalCourseContract.IPresenter {
    private ILocalCourseContract.IView mView;
    private SearchCourseUtils mSearchUtils;

    private SearchCourseTask mTask;

    @Override
    public void deleteCourse(PPTCourseDownloadInfo item) {

    }

    @Override
    public PptMode getMode() {
        return null;
    }

    @Override
    public void setMode(PptMode mode) {

    }

    private class SearchCourseTask extends AsyncTask<Void, List<PPTCourseDownloadInfo>, List<PPTCourseDownloadInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PPTCourseDownloadInfo> doInBackground(Void... voids) {
            // The search helper is created lazily from the view, which therefore must be a
            // LocalCourseActivity or this cast throws.
            if (mSearchUtils == null)
                mSearchUtils = new SearchCourseUtils((LocalCourseActivity) mView);


            List<PPTCourseDownloadInfo> list;
            list = mSearchUtils.getSearchCursor();

            List<PPTCourseDownloadInfo> recvPptList = getPPTFileByPPTPath(FilePathUtils.TRANSFER_FILE_RECV_PATH);
            List<DownloadController.PptDownloadTask> downloadTaskList = DownloadController.getAllTask();
            // Merged in two passes: receive-folder files override system results with the same
            // path or file name, then download tasks override that combined list the same way.
            List<PPTCourseDownloadInfo> combineTmp = combineSysFileWithRecvFile(recvPptList, list);
            combineTmp = combineSysFileWithRecvFile(DownloadTask2DownloadInfo(downloadTaskList), combineTmp);
            //用缓存中的ppt信息补充结果列表
            for (PPTCourseDownloadInfo info : combineTmp) {
                // Entries with cached info get its id, thumbnail, page count, hot flag (stored as
                // 1 or 0) and URL, overwriting any values already set.
                PPTInfoCache.PPTInfoCacheBean cacheBean = PPTInfoCache.getPPTInfo(info.getPath());
                if (cacheBean != null) {
                    info.setEtag(cacheBean.pptId);
                    info.setThumbile(cacheBean.thumbPath);
                    info.setPptThumbileCount(cacheBean.pageNum);
                    info.setHots(cacheBean.isHot == true ? 1 : 0);
                    info.setUrl(cacheBean.url);
                }
            }
            return excludePreFileFromResult(combineTmp);
        }

        @Override
        protected void onPostExecute(List<PPTCourseDownloadInfo> pptCourseInfoList) {
            super.onPostExecute(pptCourseInfoList);
            mView.refreshLocalData(pptCourseInfoList);
            // The list is never null here, since the merge always returns a new list.
            if (pptCourseInfoList.size() == 0) {
                mView.setEmptyView();
                mView.showRightButton(false);

            } else {
                mView.showRightButton(true);
            }
        }
    }


    /**
     * Converts download tasks into list entries; createTime is stored as its decimal string so the
     * date comparator can parse it back to a long.
     */
    private List<PPTCourseDownloadInfo> DownloadTask2DownloadInfo(List<DownloadController.PptDownloadTask> downloadTaskList) {
        List<PPTCourseDownloadInfo> downloadCourseList = new ArrayList<>();
        for (DownloadController.PptDownloadTask downloadTask : downloadTaskList) {
            PPTCourseDownloadInfo info = new PPTCourseDownloadInfo();
            info.setTaskId(downloadTask.taskId);
            info.setPath(downloadTask.targetFilePath);
            info.setTotalBytes((Integer.valueOf(downloadTask.totalBytes)).floatValue());
            info.setUpdateTime((Long.valueOf(downloadTask.createTime)).toString());
            info.setUrl(downloadTask.url);
            downloadCourseList.add(info);
        }
        return downloadCourseList;
    }

    /**
     * 在结果列表中旁路掉备计划在预览时生成的用于预览动作的文件
     *
     * @return
     */
    private List<PPTCourseDownloadInfo> excludePreFileFromResult(List<PPTCourseDownloadInfo> searchList) {
        // Each preview path removes at most the first entry whose path denotes the same file by
        // File.equals; a null list is returned unchanged.
        if (searchList != null) {
            List<String> preFiles = new ArrayList<>(DownloadController.getAllPreviewPath());
            for (String pre : preFiles) {
                Iterator<PPTCourseDownloadInfo> iterator = searchList.iterator();
                while (iterator.hasNext()) {
                    PPTCourseDownloadInfo info = iterator.next();
                    File preFile = new File(pre);
                    File downloadContent = new File(info.getPath());
                    if (preFile.equals(downloadContent)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return searchList;
    }

    List<PPTCourseDownloadInfo> getPPTFileByPPTPath(String filePagth) {
        File recvFile = new File(filePagth);
        List<PPTCourseDownloadInfo> result = new ArrayList<>();
        // Lists only the direct children of the folder; a missing or unlistable folder yields an
        // empty list, and only files with a PPT or document suffix are kept.
        if (recvFile.exists()) {
            File allFiles[] = recvFile.listFiles();
            if (allFiles != null) {
                for (File file : allFiles) {
                    String fileName = file.getName();
                    PPTCourseDownloadInfo fileInfo = new PPTCourseDownloadInfo();
                    fileInfo.setPath(file.getAbsolutePath());
                    // Size is stored as a float and the modification time in milliseconds as a
                    // decimal string.
                    fileInfo.setTotalBytes(((Long) file.length()).floatValue());
                    fileInfo.setUpdateTime("" + file.lastModified());
                    if (CourseUtil.isPptFileSuffix(fileName) || CourseUtil.isDocFileSuffix(fileName)) {
                        result.add(fileInfo);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 组合计算机接收的pptfile+系统本地搜索的pptfile
     *
     * @param recvPptList 计算接收文件列表
     * @param sysList     系统搜索文件最近列表
     * @return
     */
    public List<PPTCourseDownloadInfo> combineSysFileWithRecvFile(List<PPTCourseDownloadInfo> recvPptList, List<PPTCourseDownloadInfo> sysList) {
        // Mutates sysList: for each received entry the first system entry with the same path is
        // removed, then clearRepeat removes system entries whose file name matches any received
        // file. The result is sysList followed by recvPptList, sorted newest first.
        List<PPTCourseDownloadInfo> resultList = new ArrayList<>();
        if (recvPptList != null) {
            for (PPTCourseDownloadInfo recvInfo : recvPptList) {
                int nIndex = 0;
                for (; nIndex < sysList.size(); nIndex++) {
                    PPTCourseDownloadInfo sysInfo = sysList.get(nIndex);
                    if (recvInfo.getPath().equals(sysInfo.getPath())) {
                        sysList.remove(nIndex);
                        break;
                    }
                }
            }
            //再去除 系统中pptfile 与 pptfile_recv 重复的
            clearRepeat(sysList, recvPptList);
        }

        //组合赛选后的文件列表
        resultList.addAll(sysList);
        if (recvPptList != null) {
            resultList.addAll(recvPptList);
            //按照日期排序 列表显示
        }
        Collections.sort(resultList, new PptFileSortComparator());
        return resultList;
    }

    /**
     * 排序算法
     */
    private static class PptFileSortComparator implements Comparator<PPTCourseDownloadInfo> {

        @Override
        public int compare(PPTCourseDownloadInfo lhs, PPTCourseDownloadInfo rhs) {
            // Sorts by updateTime descending, and every updateTime must parse as a long. Example:
            // times 100 and 200 give compare(100, 200) = 1, so the 200 entry comes first.
            return (Long.parseLong(lhs.getUpdateTime()) < Long.parseLong(rhs.getUpdateTime()) ? 1 : (lhs.getUpdateTime().equals(rhs.getUpdateTime()) ? 0 : -1));
        }
    }

    //去除重复文件名文件
    private void clearRepeat(List<PPTCourseDownloadInfo> sysList, List<PPTCourseDownloadInfo> recvList) {
        // Matching is by file name alone, so a system file in another folder with the same name as
        // a received file is dropped.
        List<String> recvFileName = new ArrayList<>();
        for (PPTCourseDownloadInfo fileInfo : recvList) {
            recvFileName.add(FileUtils.getFileName(fileInfo.getPath()));
        }
        Iterator<PPTCourseDownloadInfo> iterator = sysList.iterator();
        while (iterator.hasNext()) {
            PPTCourseDownloadInfo fileInfo = iterator.next();
            if (recvFileName.contains(FileUtils.getFileName(fileInfo.getPath()))) {
                iterator.remove();
            }
        }
    }

    public LocalCoursePresenter(ILocalCourseContract.IView view) {
        mView = view;
        // The search starts as soon as the presenter is built; an AsyncTask instance runs only
        // once, so this task cannot be re-executed.
        mTask = new SearchCourseTask();
        mTask.execute();
    }
}
