/*
 * Static helpers for net disk file items. They turn a resource's category map (lists of
 * DimensionInfo keyed by assets_type, res_type or mediatype) into SubCategory, Document or
 * MediaTypeCode values, and write such entries back from a file extension. Preview paths that
 * carry a ref-path tag are rewritten into CDN download URLs, and the preview map is ordered into a
 * list that is cut to one image for exercise items. isExercises resolves and caches the item's
 * category through getFileCategory, and the preview helpers rely on that. Other helpers check
 * local paths, free storage and preview support, and count unfinished uploads off the main thread.
 */
package com.nd.sdp.android.netdisk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.data.bean.DimensionInfo;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCode;
import com.nd.sdp.android.netdisk.enums.Document;
import com.nd.sdp.android.netdisk.enums.SubCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetDiskFileUtil {
    public static final String TAG = "NetDiskFileUtil";
    /**
     * Keys of the categories map. getFileCategory reads them in the order assets_type, res_type,
     * mediatype, and the two append methods write under the first and the last.
     */
    private static final String KEY_ASSETS_TYPE = "assets_type";
    private static final String KEY_RES_TYPE = "res_type";
    private static final String KEY_MEDIA_TYPE = "mediatype";

    public NetDiskFileUtil(){}

    /**
     * @param fullPath 文件的全路径
     * @return true:表示是本地路径。false：表示不是。
     * */
    public static boolean isLocalFilePath(String fullPath){
        // Stays false for null or empty paths, for files that do not exist and for any exception
        // from File, so a remote URL gives false.
        boolean isLocalFilePath = false;
        try{
            if(!TextUtils.isEmpty(fullPath)){
                File file = new File(fullPath);
                if(file.exists()){
                    isLocalFilePath = true;
                }
            }
        } catch(Exception e) {
        }
        return isLocalFilePath;
    }

    /**
     * convert path for preview image download (${ref-path} -> CDN download?path=xxxxx)
     */
    public static String convertDownloadPath(String readPath) {

        // Null or empty input becomes an empty string rather than a URL.
        if (TextUtils.isEmpty(readPath)) {
            return "";
        }

        String outPutPath = readPath;

        final String REF_PATH_1 = "${ref-path}"; //文档云图片cdn地址
        final String REF_PATH_2 = "{ref-path}";  //网盘图片cdn地址

        // Only a tag at the very start is rewritten, and other paths are returned unchanged. The
        // two prefixes cannot both match, since only one of them begins with '$'.
        if (readPath.startsWith(REF_PATH_1)) {
            outPutPath = replaceByTag(REF_PATH_1, readPath);
        } else if (readPath.startsWith(REF_PATH_2)) {
            outPutPath = replaceByTag(REF_PATH_2, readPath);
        }

        return outPutPath;
    }

    private static String replaceByTag(String rule, String originReadPath) {
        String downloadUrl = CommonSdkConstant.getBaseUrl(UrlKey.CDN_SERVER_URL) + "download?path=";
        // Every occurrence of the tag is removed and each '?' becomes '&', so an existing query
        // joins the path parameter. For example, '{ref-path}/a/b.png?size=80' becomes the CDN base
        // followed by 'download?path=/a/b.png&size=80'.
        return downloadUrl + originReadPath.replace(rule, "").replace("?", "&");
    }

    /**
     * 获取过滤后的preview，如果是多个则取第一个
     *
     * @return previewUrl
     */
    public static String getFilterPreviewUrl(FileItem info, String previewUrl) {
        // Only items whose category is already set get here, so isExercises does not run its lazy
        // category lookup on this path. Non-exercise items get previewUrl back unchanged.
        if (info != null && info.getCategory() != null && isExercises(info)) {
            String readPath;
            Iterator<Map.Entry<String, String>> iterator = info.getPreview().entrySet().iterator();
            if (iterator != null && iterator.hasNext()) {
                // Takes the first value in the preview map's iteration order.
                readPath = info.getPreview().entrySet().iterator().next().getValue();
                if (!TextUtils.isEmpty(readPath)) {
                    // The query is cut off first, so only the path part reaches
                    // convertDownloadPath.
                    previewUrl = convertDownloadPath(readPath.split("\\?")[0]);
                }
            }
        }
        return previewUrl;
    }
    /**
     * 获取FileCategory(SubCategory)
     *
     * @param categories
     * @return category
     */

    public static SubCategory getFileCategory(LinkedHashMap<String, List<DimensionInfo>> categories) {
        // Precedence is assets_type, then res_type, then mediatype. The first DimensionInfo whose
        // taxoncode matches wins, and SubCategory values are tried in declaration order. A null
        // taxoncode never matches, and null is returned when nothing matches.
        SubCategory category = null;
        if (categories == null) {
            return null;
        }
        // assets_type
        List<DimensionInfo> categoryAssets = categories.get(KEY_ASSETS_TYPE);
        if (!CollectionUtils.isEmpty(categoryAssets)) {
            for (DimensionInfo dimInfo : categoryAssets) {
                String taxoncode = dimInfo.getTaxoncode();

                for (SubCategory subCategory : SubCategory.values()) {
                    if (subCategory.getValue().equals(taxoncode)) {
                        category = subCategory;
                        return category;
                    }
                }
            }
        }

        // res_type
        List<DimensionInfo> categoryResType = categories.get(KEY_RES_TYPE);
        if (!CollectionUtils.isEmpty(categoryResType)) {
            for (DimensionInfo dimInfo : categoryResType) {
                String taxoncode = dimInfo.getTaxoncode();

                for (SubCategory subCategory : SubCategory.values()) {
                    if (subCategory.getValue().equals(taxoncode)) {
                        category = subCategory;
                        return category;
                    }
                }
            }
        }

        // mediatype
        List<DimensionInfo> categoryMediaType = categories.get(KEY_MEDIA_TYPE);
        if (!CollectionUtils.isEmpty(categoryMediaType)) {
            for (DimensionInfo dimInfo : categoryMediaType) {
                String taxoncode = dimInfo.getTaxoncode();

                // Media type codes are not SubCategory values themselves. The code is first mapped
                // to a MediaTypeCode, whose extension is then matched to a SubCategory, and a code
                // with no category moves on to the next entry.
                MediaTypeCode mediaTypeCode = MediaTypeCode.matchByCode(taxoncode);
                if (mediaTypeCode != null) {
                    category = SubCategory.matchByExtension(mediaTypeCode.extension);
                    if (category != null) {
                        return category;
                    }
                }
            }
        }
        return category;
    }

    /**
     * 获取文档类型
     * @return 文档类型
     */
    public static Document getDocType(LinkedHashMap<String, List<DimensionInfo>> categories) {
        // Only the mediatype list is read. Each code is checked against every string in each
        // Document's value array, and the first Document containing it is returned; otherwise the
        // result is null.
        Document doc = null;
        if (categories == null) {
            return null;
        }

        // mediatype
        List<DimensionInfo> categoryMediaType = categories.get(KEY_MEDIA_TYPE);
        if (!CollectionUtils.isEmpty(categoryMediaType)) {
            for (DimensionInfo dimInfo : categoryMediaType) {
                String mediaTypeCode = dimInfo.getTaxoncode();

                Document[] values = Document.values();
                for (Document document : values) {
                    String[] mediaTypeStr = document.getValue();

                    for (String str : mediaTypeStr) {
                        if (str.equals(mediaTypeCode)) {
                            doc = document;
                            return doc;
                        }
                    }
                }
            }
        }

        return doc;
    }

    /**
     * 获取媒体类型
     * @return 媒体类型
     */
    public static MediaTypeCode getMediaType(LinkedHashMap<String, List<DimensionInfo>> categories) {
        // Returns the MediaTypeCode whose code equals the first matching mediatype taxoncode, or
        // null if none matches.
        MediaTypeCode typeCode = null;
        if (categories == null) {
            return null;
        }

        // mediatype
        List<DimensionInfo> categoryMediaType = categories.get(KEY_MEDIA_TYPE);
        if (!CollectionUtils.isEmpty(categoryMediaType)) {
            for (DimensionInfo dimInfo : categoryMediaType) {
                String taxoncode = dimInfo.getTaxoncode();

                for (MediaTypeCode value : MediaTypeCode.values()) {
                    if (value.code.equals(taxoncode)) {
                        typeCode = value;
                        return typeCode;
                    }
                }
            }
        }

        return typeCode;
    }

    /**
     * 追加素材类型
     * @param fileItem 文件信息
     * @param extraName 扩展名
     */
    public static void appendAssetsType(FileItem fileItem, String extraName) {
        if(fileItem == null){
            return;
        }
        // An unknown extension leaves the item untouched, without creating a categories map.
        SubCategory subCategory = SubCategory.matchByExtension(extraName);
        if(subCategory == null){
            return;
        }

        if(fileItem.getCategories() == null)
            fileItem.setCategories(new LinkedHashMap<String, List<DimensionInfo>>());

        DimensionInfo info = new DimensionInfo();
        info.setTaxoncode(subCategory.getValue());
        List<DimensionInfo> list = new ArrayList<DimensionInfo>();
        list.add(info);
        // Replaces any existing assets_type list with a single entry. Because getFileCategory
        // reads assets_type first, this subcategory wins there.
        fileItem.getCategories().put(KEY_ASSETS_TYPE, list);

    }

    /**
     * 添加资源类型
     * @param item 文件信息
     * @param extension 扩展名
     */
    public static void appendMediaType(FileItem item, String extension){
        if(item == null || TextUtils.isEmpty(extension)){
            return;
        }

        // The map is created before the extension is checked, so an unknown extension still leaves
        // an empty categories map on the item.
        if(item.getCategories() == null)
            item.setCategories(new LinkedHashMap<String, List<DimensionInfo>>());

        MediaTypeCode mediaTypeCode = MediaTypeCode.matchByExtension(extension);
        if(mediaTypeCode == null){
            return;
        }

        List<DimensionInfo> list = new ArrayList<DimensionInfo>();
        DimensionInfo info = new DimensionInfo();
        info.setTaxoncode(mediaTypeCode.code);
        list.add(info);
        // Overwrites the whole mediatype list with one entry, which getMediaType and getDocType
        // then read.
        item.getCategories().put(KEY_MEDIA_TYPE, list);
    }

    /**
     * 判断空间是否充足
     *
     * @param size 文件大小
     * @return 是否空间是否充足，true:空间不足，false：空间充足
     */
    public static boolean isLowStorageSpace(long size) {
        // True means there is not enough room. The size is compared with FileUtils.getSDFreeSize()
        // in that method's unit, and equal values count as enough.
        return FileUtils.getSDFreeSize() < size;
    }

    /**
     * 获取list的所有文件的大小
     */
    public static long getFilesSize(List<FileItem> fileList) {
        // Sums getCorrectFileSize over the items; an empty list gives 0.
        long filesSize = 0L;
        for (FileItem fileItem : fileList) {
            filesSize += fileItem.getCorrectFileSize();
        }
        return filesSize;
    }

    /**
     * 是否为习题类资源
     *
     * @param item
     * @return true:是习题类资源
     */
    public static boolean isExercises(FileItem item){
        boolean isExercise = false;
        if(item != null){
            // Resolves the category once and stores it on the item, so later calls and
            // isSupportOnlinePreview see it. A failed lookup stores null and is retried on the
            // next call.
            if(item.getCategory() == null){
                SubCategory category = NetDiskFileUtil.getFileCategory(item.getCategories());
                item.setCategory(category);
            }

            SubCategory category = item.getCategory();
            if(category != null){
                // Basic exercises, interesting exercises and courseware particles all count as
                // exercises.
                isExercise = category.equals(SubCategory.BASE_EXERCISES)
                        || category.equals(SubCategory.INTERESTING_EXERCISES)
                        || category.equals(SubCategory.COURSEWARE_PARTICLES);
            }
        }
        return isExercise;
    }

    /**
     * 获取过滤文档图片
     *
     * @param info 文件数据
     */
    public static List<String> getPreviewUriList(FileItem info) {
        List<String> previewUriList = new ArrayList<>();
        // A missing or empty preview map gives an empty, modifiable list.
        if(info == null || info.getPreview() == null || info.getPreview().size() == 0){
            return previewUriList;
        }

        Map<String, String> previewMap = info.getPreview();
        List<String> keys = new ArrayList<>();
        Set<String> set = previewMap.keySet();
        for (String key : set) {
            keys.add(key);
        }

        // When both keys contain 'slide' (ignoring case), they are ordered by the number after the
        // first five characters, so 'slide2' comes before 'slide10'. A suffix that is not a number
        // counts as 0 through str2Num. A pair where either key lacks 'slide' compares equal, and
        // because Collections.sort is stable, such keys keep the map's iteration order.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                int result = 0;
                final String DOC_FLAG = "slide";
                String lowerCaseStr1 = s1.toLowerCase();
                String lowerCaseStr2 = s2.toLowerCase();
                if (lowerCaseStr1.contains(DOC_FLAG) && lowerCaseStr2.contains(DOC_FLAG)) {
                    String num1Str = lowerCaseStr1.substring(DOC_FLAG.length());
                    String num2Str = lowerCaseStr2.substring(DOC_FLAG.length());
                    int n1 = str2Num(num1Str);
                    int n2 = str2Num(num2Str);
                    if (n1 > n2) {
                        result = 1;
                    } else if (n1 < n2) {
                        result = -1;
                    }
                }
                return result;
            }
        });

        for (String key : keys) {
            String readPath = previewMap.get(key);
            // A null path becomes an empty string, so the list keeps one entry per preview key.
            if(readPath != null){
                readPath = convertDownloadPath(readPath.split("\\?")[0]);
            }else{
                readPath = "";
            }
            previewUriList.add(readPath);
        }

        if (isExercises(info)) {
            int nLen = previewUriList.size();
            if(nLen > 0){
                // Exercises show only their first preview. Arrays.asList gives a fixed-size list,
                // so in this case callers cannot add to it or remove from it.
                previewUriList = Arrays.asList(previewUriList.get(0));
            }
        }
        return previewUriList;
    }

    /**
     * 是否支持在线预览
     *
     * @return true:支持,false:不支持
     */
    public static boolean isSupportOnlinePreview(FileItem item, String extension) {
        boolean ret = false;
        if (item == null) {
            return false;
        }
        // Reads the stored category without the lazy lookup that isExercises does. An item whose
        // category was never resolved therefore returns false, even for office files.
        SubCategory category = item.getCategory();
        if(category == null){
            return false;
        }


        boolean isExercise = category == SubCategory.BASE_EXERCISES ||
                category == SubCategory.INTERESTING_EXERCISES ||
                category == SubCategory.COURSEWARE_PARTICLES;

        if(isExercise){
            ret = true;
        }else {
            ret = false;
            // The argument goes through getFileExtension, so a file name or path also works.
            // Matching is done in lower case against the PPT, document, Excel and PDF lists in
            // Constant.
            String extensionName = FileUtils.getFileExtension(extension).toLowerCase();
            if (Arrays.asList(Constant.PPT_EXTENSIONS).contains(extensionName)
                    || Arrays.asList(Constant.DOC_EXTENSIONS).contains(extensionName)
                    || Arrays.asList(Constant.EXCEL_EXTENSIONS).contains(extensionName)
                    || Arrays.asList(Constant.PDF_EXTENSIONS).contains(extensionName)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Returns true when the URL is empty, has no extension, or has an extension from
     * Constant.ANIMATION_EXTENSIONS. Every other extension counts as previewable.
     */
    public static boolean isNotSupportPreview(String url){
        if(TextUtils.isEmpty(url)){
            return true;
        }

        String extension = FileUtils.getFileExtension(url).toLowerCase();
        if(TextUtils.isEmpty(extension)){
            return true;
        }

        return Arrays.asList(Constant.ANIMATION_EXTENSIONS).contains(extension);
    }

    /**
     * Parses a decimal int and falls back to 0 on bad input, for example the empty suffix of a
     * bare 'slide' key.
     */
    private static int str2Num(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts the current user's net disk uploads not completed yet, on the database executor,
     * and hands the count (an Integer) to the callback on the main thread.
     */
    public static void requestUploadingFileCount(final Callback1 callback) {
        // The query covers the current user's net disk upload tasks of every status; the loop
        // below does the filtering.
        final QueryParams params = QueryParams.newBuilder()
                .userId(MacTokenUtils.getCurrentUserId())
                .category(TransferCategory.NET_DISK)
                .taskType(TransferTaskType.UPLOAD.value)
                .build();
        ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // Runs on the database executor, off the caller's thread.
                List<TransferTask> tasks = new TransferTaskDaoWrapper().queryList(params);
                if (tasks != null) {
                    for (TransferTask task : tasks) {
                        // Tasks with a null status are skipped, and every other status except
                        // COMPLETED counts. For example, three tasks that are pending, in progress
                        // and completed give 2.
                        if (task.getStatus() != null && task.getStatus().byteValue() != TransferStatus.COMPLETED.value) {
                            count++;
                        }
                    }
                }
                final int uploading = count;
                // The count is delivered through a main-looper Handler so the callback can touch
                // the UI, and it is boxed to an Integer on the way.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(uploading);
                    }
                });
            }
        });
    }
}
