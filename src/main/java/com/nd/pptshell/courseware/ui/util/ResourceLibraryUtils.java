/*
 * Flattens NDR resource records and PPT courseware records into SimpleNdrResource objects for
 * display, pulling media URLs, sizes, durations, picture dimensions, preview images and tag flags
 * out of their nested items, requirements and categories. For NdrResource input, URL and size both
 * come from the first item whose format matches a wanted format; the file name is then
 * URL-encoded, and pictures get size parameters appended. For courseware input, the size falls
 * back from href to source, and paged preview images built from a pagesize requirement take
 * priority. The remaining helpers round-trip SimpleNdrResource through Gson, walk ResourceCatalog
 * trees, build download URLs on the locale's avatar server and launch the video player. Every
 * member is static and no state is shared between calls.
 */
package com.nd.pptshell.courseware.ui.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.hy.android.video.player.model.PlayData;
import com.nd.hy.android.video.player.view.VideoPlayerActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequirement;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItem;
import com.nd.pptshell.commonsdk.bean.ndr.ResourceCatalog;
import com.nd.pptshell.commonsdk.bean.subjecttool.SubjectTool;
import com.nd.pptshell.commonsdk.utils.NdrUtils;
import com.nd.pptshell.courseware.bean.SimpleNdrResource;
import com.nd.pptshell.courseware.common.Constant;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCourseAttribute;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsRequirementAtrribute;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsTechAtrribute;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourceLibraryUtils {

    private static final String TAG = "ResourceLibraryUtils";

    public ResourceLibraryUtils() {
    }

    /**
     * Walks the items in order, and each item's requirements in order, returning the value of the
     * first requirement whose name equals key ignoring case; items without custom properties or
     * requirements are skipped. Returns "" for a null resource, an empty key, no items or no
     * match.
     */
    private static String getFirstItemRequirementValue(NdrResource ndr, String key) {
        if (ndr != null && !TextUtils.isEmpty(key) && ndr.getTiItems() != null) {
            for (NdrTiItem nti : ndr.getTiItems()) {
                if (nti.getCustomProperties() != null && nti.getCustomProperties().getRequirements() != null
                        && nti.getCustomProperties().getRequirements().size() > 0) {
                    for (NdrRequirement nr : nti.getCustomProperties().getRequirements()) {
                        if (key.equalsIgnoreCase(nr.getName())) {
                            return nr.getValue();
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * 获取媒体视频时长 （PT00H00M03S）
     */
    public static String getMediaDuration(NdrResource ndr) {
        String duration = getFirstItemRequirementValue(ndr, "Duration");

        return parseDurationFormat(duration);
    }

    /**
     * Turns a duration such as "PT00H00M03S" into "00:00:03": PT is dropped, H and M become
     * colons, S is dropped, and each piece is padded to two digits. For "PT1M5S" this gives "1:5"
     * and then "01:05". Empty input returns "".
     */
    private static String parseDurationFormat(String duration) {
        StringBuilder sbDuration = new StringBuilder();
        if (!TextUtils.isEmpty(duration)) {
            // 格式化
            if (!duration.contains("M")) {
                duration = "00:" + duration;
            }

            String df = duration.replace("PT", "").replace("H", ":").replace("M", ":").replace("S", "");
            String[] dfs = df.split(":");
            for (String d : dfs) {
                if (d.length() == 1) {
                    d = "0" + d;
                } else if (d.length() == 0) {
                    d = "00";
                }
                sbDuration.append(d).append(":");
            }
            // Drops the separator appended after the last piece.
            sbDuration.deleteCharAt(sbDuration.length() - 1);
        }

        return sbDuration.toString();
    }

    /**
     * @param fmt [mp3|mp4|
     * @return url
     */
    public static String getMediaSourceUrl(NdrResource ndr, String fmt) {
        String url = "";
        if (ndr != null && ndr.getTiItems() != null) {
            for (NdrTiItem nti : ndr.getTiItems()) {
                if (!TextUtils.isEmpty(fmt) && !nti.getLcFormat().contains(fmt)) {
                    continue;
                }
                url = nti.getStorage();
                break;
            }
        }

        return NdrUtils.convertCsSourcePath(url);
    }

    /**
     * Returns the size of the first item whose format contains fmt. An empty fmt takes the first
     * item, matching the URL chosen by getMediaSourceUrl.
     */
    public static long getMediaSize(NdrResource ndr, String fmt) {
        // Returns 0 when ndr is null, it has no items or no item matches.
        long size = 0;
        if (ndr != null) {
            if (ndr.getTiItems() != null) {
                for (NdrTiItem nti : ndr.getTiItems()) {
                    if (!TextUtils.isEmpty(fmt) && !nti.getLcFormat().contains(fmt)) {
                        continue;
                    }
                    size = nti.getSize();
                    break;
                }
            }
        }

        return size;
    }

    /**
     * 获取视频第一帧图片地址
     */
    public static String getVideoFrame1Url(NdrResource ndr) {
        String url = "";
        // Uses the "frame1" preview entry; if it is empty, falls back to whichever entry the map
        // yields first. ndr and its custom properties must be non-null.
        Map<String, String> map = ndr.getCustomProperties().getPreview();
        if (map != null && map.size() > 0) {
            url = map.get("frame1");
            if (TextUtils.isEmpty(url)) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    url = entry.getValue();
                    break;
                }
            }
        }

        return NdrUtils.convertCsSourcePath(url);
    }

    /**
     * 获取图片宽、高
     */
    public static String[] getPictureWidthAndHeight(NdrResource ndr) {
        // Returns null when neither resolution nor both width and height are present. Resolution
        // is split on a literal "*", so "1920*1080" gives {"1920", "1080"}. Other shapes give a
        // different length, which the caller rejects.
        String[] whs = null;
        // 尝试取“resolution”
        String resolution = getFirstItemRequirementValue(ndr, "resolution");
        if (!TextUtils.isEmpty(resolution)) {
            whs = resolution.split("\\*");
        } else {
            String width = getFirstItemRequirementValue(ndr, "width");
            String height = getFirstItemRequirementValue(ndr, "height");
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                whs = new String[]{width, height};
            }
        }

        return whs;
    }

    /**
     * A null ndr yields an empty SimpleNdrResource. The title is the global-title entry for the
     * resource's own language, and the fields filled in depend on which type branch matches.
     */
    public static SimpleNdrResource getSimpleNdrResource(NdrResource ndr, NdrResourceType type) {
        SimpleNdrResource sNdr = new SimpleNdrResource();
        if (ndr != null) {
            sNdr.id = ndr.getId();
            sNdr.title = ndr.getGlobalTitle().get(ndr.getLanguage());
            sNdr.type = ndr.getResourceTypeCode();

            if (type == NdrResourceType.ASSERTS_VIDEO) {
                sNdr.url = getMediaSourceUrl(ndr, "mp4");
                // Only the file name after the last slash is encoded; the rest of the path is kept
                // as is.
                sNdr.url = encodeCsUrlSourceName(sNdr.url);
                sNdr.size = getMediaSize(ndr, "mp4");
                sNdr.format = "mp4";
                sNdr.previewUrl = getVideoFrame1Url(ndr);
                sNdr.durationFormat = getMediaDuration(ndr);
            } else if (type == NdrResourceType.ASSETS_PICTURE) {
                sNdr.url = getMediaSourceUrl(ndr, "");
                sNdr.url = encodeCsUrlSourceName(sNdr.url);
                sNdr.size = getMediaSize(ndr, "");
                // The format is read before the size parameters are appended, so the suffix comes
                // from the bare file name rather than something like "jpg&size=960".
                sNdr.format = FileUtils.getFileSuffix(sNdr.url);
                // The preview and the main URL share the encoded base and differ only in size: a
                // base ending in "a.jpg" becomes "a.jpg&size=240" for the preview and
                // "a.jpg&size=960" for the url.
                sNdr.previewUrl = sNdr.url + "&size=240";
                sNdr.url = sNdr.url + "&size=960";

                String[] wh = getPictureWidthAndHeight(ndr);
                if (wh != null && wh.length == 2) {
                    try {
                        // Non-numeric text such as "1920.0" throws here and is caught and logged;
                        // if only the height fails, width stays set. For 1920 by 1080 the ratio is
                        // about 1.78, and -1 marks a non-positive dimension.
                        sNdr.width = Integer.valueOf(wh[0]);
                        sNdr.height = Integer.valueOf(wh[1]);

                        if (sNdr.width > 0 && sNdr.height > 0) {
                            sNdr.aspectRatio = (float) (sNdr.width) / (float) (sNdr.height);
                        } else {
                            sNdr.aspectRatio = -1.0f;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "图片宽高转换失败[" + sNdr.title + "]！");
                    }
                } else {
                    Log.e(TAG, "该图片资源没有宽高信息[" + sNdr.title + "]！");
                }
            } else if (type == NdrResourceType.ASSETS_AUDIO) {
                sNdr.url = getMediaSourceUrl(ndr, "mp3");
                sNdr.url = encodeCsUrlSourceName(sNdr.url);
                sNdr.size = getMediaSize(ndr, "mp3");
                sNdr.format = "mp3";
                sNdr.previewUrl = "";
                sNdr.durationFormat = getMediaDuration(ndr);
            } else if (type == NdrResourceType.EBOOKS) {
                // The type is overwritten with the enum's value in place of the resource's own
                // code. The url is the Slide1 preview at size 240, and the title is replaced by
                // the shared chapter name.
                sNdr.type = NdrResourceType.EBOOKS.getValue();
                sNdr.url = getPreviewUrl(ndr) + "&size=240";
                sNdr.previewMap = ndr.getPreview();

                sNdr.title = Constant.chapterName;
            }

            // The flags depend on the tag codes PS001, PS002 and PS003 being present exactly; this
            // runs for every type, so getTags must not return null.
            sNdr.flagNew = ndr.getTags().contains("PS001");
            sNdr.flagHot = ndr.getTags().contains("PS002");
            sNdr.flagStar = ndr.getTags().contains("PS003");
        }

        return sNdr;
    }

    /**
     * The type comes from the parameter, not from the record, and an empty title falls back to the
     * description.
     */
    public static SimpleNdrResource getSimpleNdrResource(PPTCouseInfo pci, NdrResourceType type) {
        SimpleNdrResource sNdr = new SimpleNdrResource();
        if (pci != null) {
            sNdr.id = pci.getIdentifier();
            sNdr.title = TextUtils.isEmpty(pci.getTitle()) ? pci.getDescription() : pci.getTitle();
            sNdr.type = type.getValue();
            sNdr.url = pci.getResourceUrl();
            if (pci.getLcmsTeachInfo() != null) {
                // Takes the href size first and the source size only when that is not positive; a
                // negative result is clamped to 0. Href size -1 with source size 2048 gives 2048.
                long size = 0;

                if (pci.getLcmsTeachInfo() != null) {
                    if (pci.getLcmsTeachInfo().getHref() != null) {
                        size = pci.getLcmsTeachInfo().getHref().getSize();
                    }

                    if (size <= 0 && pci.getLcmsTeachInfo().getSource() != null) {
                        size = pci.getLcmsTeachInfo().getSource().getSize();
                    }

                    //容错
                    if (size < 0) {
                        size = 0;
                    }
                }

                sNdr.size = size;
                // Only this path fills sizeFormat; the NdrResource overload leaves it unset.
                sNdr.sizeFormat = FileSizeUtil.getHumanFileSize(sNdr.size);

                // The format is the extension of the source location, or "" when there is no
                // source.
                if (pci.getLcmsTeachInfo().getSource() != null) {
                    sNdr.format = FileUtils.getFileExtension(pci.getLcmsTeachInfo().getSource().getLocation());
                } else {
                    sNdr.format = "";
                }
            }

            if (pci.getPreview() != null) {
                //课件：优先使用 Image 中的分页预览图
                if (type == NdrResourceType.COURSEWARES && pci.getLcmsTeachInfo() != null
                        && pci.getLcmsTeachInfo().getImage() != null) {
                    // Paged images built from the pagesize requirement are preferred for
                    // courseware, but only when a preview map is also present. An empty or null
                    // result falls back to the record's own preview map.
                    sNdr.previewMap = parseCoursePreview(pci.getLcmsTeachInfo().getImage());
                }

                if (null == sNdr.previewMap || sNdr.previewMap.size() <= 0) {
                    sNdr.previewMap = pci.getPreview();
                }

                // The page count is simply the number of preview entries chosen.
                sNdr.pageNum = sNdr.previewMap == null ? 0 : sNdr.previewMap.size();

                sNdr.previewUrl = CourseUtil.getValidPreviewUrl(sNdr.previewMap);
                // The preview URL is taken from the chosen map and then passed through the course
                // download-path conversion.
                sNdr.previewUrl = VerificationLegalFromField.convertPPTCourseDownloadPath(sNdr.previewUrl);
            }

            if (pci.lifeCycle != null) {
                sNdr.lastUpdateTime = pci.lifeCycle.getLastUpdate();
            }

            //标签
            if (pci.getCategories() != null && pci.getCategories().size() > 0) {
                // Tags are read from the "101PPT PS" category list and matched ignoring case.
                // Flags are only ever set to true here, never cleared.
                List<PPTCourseAttribute> attr = pci.getCategories().get("101PPT PS");

                if (!CollectionUtils.isEmpty(attr)) {
                    for (PPTCourseAttribute a : attr) {
                        if (TextUtils.isEmpty(a.getTaxoncode())) {
                            continue;
                        }

                        if ("PS001".equalsIgnoreCase(a.getTaxoncode())) {
                            sNdr.flagNew = true;
                        } else if ("PS002".equalsIgnoreCase(a.getTaxoncode())) {
                            sNdr.flagHot = true;
                        } else if ("PS003".equalsIgnoreCase(a.getTaxoncode())) {
                            sNdr.flagStar = true;
                        }
                    }
                }
            }
        }

        return sNdr;
    }

    /**
     * Maps one-to-one and keeps the order; null or empty input gives an empty list, and a null
     * element becomes an empty SimpleNdrResource.
     */
    public static List<SimpleNdrResource> getSimpleNdrResources(List<NdrResource> ndrList, NdrResourceType type) {
        List<SimpleNdrResource> sNdrList = new ArrayList<>();
        if (ndrList != null && ndrList.size() > 0) {
            for (NdrResource ndr : ndrList) {
                SimpleNdrResource sNdr = getSimpleNdrResource(ndr, type);
                sNdrList.add(sNdr);
            }
        }

        return sNdrList;
    }

    public static List<SimpleNdrResource> getSimpleNdrResources4Course(List<PPTCouseInfo> list, NdrResourceType type) {
        List<SimpleNdrResource> sNdrList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PPTCouseInfo pci : list) {
                SimpleNdrResource sNdr = getSimpleNdrResource(pci, type);
                sNdrList.add(sNdr);
            }
        }

        return sNdrList;
    }

    /**
     * Returns "" for null; fromJson returns null for empty input. Each call creates its own Gson.
     */
    public static String toJson(SimpleNdrResource sNdr) {
        String json = "";

        if (sNdr != null) {
            Gson gson = new Gson();

            json = gson.toJson(sNdr);
        }

        return json;
    }

    public static SimpleNdrResource fromJson(String json) {
        SimpleNdrResource sNdr = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            sNdr = gson.fromJson(json, SimpleNdrResource.class);
        }

        return sNdr;
    }

    /**
     * The PlayData is passed under the extra key "event", and a cover URL is set only when one is
     * given.
     */
    public static void startVideoPlayerActivity(Context context, String videoPath, String name, String coverImageURL) {
        Intent playerIntent = new Intent(context, VideoPlayerActivity.class);
        PlayData playData = new PlayData();
        playData.setVideoUrl(videoPath);
        playData.setTitle(name);
        if (!TextUtils.isEmpty(coverImageURL)) {
            playData.setCoverUrl(coverImageURL);
        }

        playerIntent.putExtra("event", playData);
        context.startActivity(playerIntent);
    }

    /**
     * A thumbnail counts as a dentry id only when it contains no "/"; otherwise, or when it is
     * empty, "" is returned. The URL has the same shape as getUrlByDentryId.
     */
    public static String getSubjectToolPreviewUrl(SubjectTool st) {
        String previewUrl = "";
        if (st != null && !TextUtils.isEmpty(st.thumbnail) && !st.thumbnail.contains("/")) {
            previewUrl = LocaleAnalysis.getInstance().getCurrentState().UCLogin_AvatarServer
                    + "download?dentryId=" + st.thumbnail;
        }

        return previewUrl;
    }

    public static String encodeCsUrlSourceName(String url) {
        String encodeUrl = "";
        if (!TextUtils.isEmpty(url)) {
            int nameIndex = url.lastIndexOf("/");
            encodeUrl = url.substring(0, nameIndex + 1);
            try {
                String encodeName = URLEncoder.encode(url.substring(nameIndex + 1), "UTF-8");
                encodeUrl = encodeUrl + encodeName;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return encodeUrl;
    }

    /**
     * Depth-first walk that appends page ids not already in list, keeping first-seen order; list
     * must be non-null. A catalog with no page ids stops the walk, so its children are not
     * visited.
     */
    public static void getDentryIdListFromCatalog(List<String> list, ResourceCatalog catalog) {
        if (catalog != null && !CollectionUtils.isEmpty(catalog.pageIds)) {
            for (String pageId : catalog.pageIds) {
                if (!list.contains(pageId)) {
                    list.add(pageId);
                }
            }

            if (!CollectionUtils.isEmpty(catalog.childrens)) {
                for (ResourceCatalog rc : catalog.childrens) {
                    getDentryIdListFromCatalog(list, rc);
                }
            }
        }
    }

    /**
     * Depth-first pre-order search returning the first catalog whose name equals chapterName
     * exactly, or null. chapterName must be non-null.
     */
    public static ResourceCatalog getCatalogByName(String chapterName, List<ResourceCatalog> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (ResourceCatalog tmp : list) {
                if (chapterName.equals(tmp.name)) {
                    return tmp;
                } else {
                    ResourceCatalog target = getCatalogByName(chapterName, tmp.childrens);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }

        return null;
    }

    public static String getUrlByDentryId(String dentryId) {
        return LocaleAnalysis.getInstance().getCurrentState().UCLogin_AvatarServer
                + "download?dentryId=" + dentryId;
    }

    /**
     * Takes the "Slide1" preview entry; with no preview map the empty string is converted.
     * ndrResource must be non-null.
     */
    public static String getPreviewUrl(NdrResource ndrResource) {
        Map<String, String> previewMap = ndrResource.getPreview();
        String previewUrl = "";
        if (previewMap != null && previewMap.size() != 0) {
            previewUrl = previewMap.get("Slide1");
        }

        previewUrl = NdrUtils.convertCsSourcePath(previewUrl);

        return previewUrl;
    }

    /**
     * The list follows the map's iteration order, with each value passed through the CS path
     * conversion.
     */
    public static List<String> getPreviewUrlList(Map<String, String> map) {
        List<String> list = new ArrayList<>();
        boolean isEmpty = map == null || map.size() == 0;

        if (!isEmpty) {
            for (String key : map.keySet()) {
                String url = map.get(key);
                url = NdrUtils.convertCsSourcePath(url);
                list.add(url);
            }
        }

        return list;
    }

    /**
     * Reads only the first "pagesize" requirement; an unparsable value leaves 0. With pagesize 3
     * and a valid location, this yields Slide1 to Slide3 mapped to base/1.jpg to base/3.jpg in
     * insertion order. Returns null when there is no positive page size or no location.
     */
    public static Map<String, String> parseCoursePreview(LcmsTechAtrribute image) {
        Map<String, String> previewMap = null;
        if (image != null && image.getRequirements() != null) {
            int pagesize = 0;
            for (LcmsRequirementAtrribute requirementAtrribute : image.getRequirements()) {
                if (!"pagesize".equalsIgnoreCase(requirementAtrribute.getName())) {
                    continue;
                }

                try {
                    pagesize = Integer.parseInt(requirementAtrribute.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            if (pagesize > 0) {
                String imgDir = image.getLocation();
                if (!TextUtils.isEmpty(imgDir)) {
                    String imgUrlBase = VerificationLegalFromField.convertPPTCourseDownloadPath(null, imgDir);
                    previewMap = new LinkedHashMap<>();
                    for (int i = 0; i < pagesize; i++) {
                        previewMap.put("Slide" + (i + 1), imgUrlBase + "/" + (i + 1) + ".jpg");
                    }
                }
            }
        }

        return previewMap;
    }
}
