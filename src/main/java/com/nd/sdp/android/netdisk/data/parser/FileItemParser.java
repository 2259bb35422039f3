/*
 * Converts network-disk resource records into the app's FileItem beans for display, and builds new
 * records for upload. The list parse feeds each record through the single-record parse. That parse
 * takes slide previews from getPreview or from the record's custom preview map, and turns tags
 * into categories. It also copies the plain fields and builds a TeachInfo from the tech items
 * through formatTechInfo, toTechAttribute and formatLocation. createFileItem goes the other way,
 * writing two tech items that point at one storage path. Every method is static and keeps no
 * shared state.
 */
package com.nd.sdp.android.netdisk.data.parser;

import android.text.TextUtils;

import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.bean.ndr.CustomProperties;
import com.nd.pptshell.commonsdk.bean.ndr.NdrFileItem;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequirement;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItem;
import com.nd.pptshell.commonsdk.bean.ndr.NdrTiItemType;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.sdp.android.netdisk.data.bean.DimensionInfo;
import com.nd.sdp.android.netdisk.data.bean.EntityList;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.FileItemDetail;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCode;
import com.nd.sdp.android.netdisk.data.bean.TeachInfo;
import com.nd.sdp.android.netdisk.data.bean.TechAttribute;
import com.nd.sdp.android.netdisk.data.bean.UploadFileBean;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 资源对象解析器
 */
public class FileItemParser {

    public FileItemParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null input still yields an empty list with default limit and total. The items field is
     * only set when the source list is non-empty, and a null record inside it becomes a null
     * entry.
     */
    public static EntityList<FileItem> parse(NdrFileItem.NdrFileItemList file) {
        EntityList<FileItem> list = new EntityList<>();
        if (file != null) {
            list.limit = file.getLimit();
            list.total = file.getTotal();
            if (file.getItems() != null && file.getItems().size() > 0) {
                List<FileItem> items = new ArrayList<>();
                for (NdrFileItem ndrFile : file.getItems()) {
                    items.add(parse(ndrFile));
                }
                list.items = items;
            }
        }
        return list;
    }

    /**
     * Returns null for null input; otherwise every field is read from the record, with fallbacks
     * for preview, categories and dates.
     */
    public static FileItem parse(NdrFileItem file) {
        if (file == null) {
            return null;
        }

        FileItem item = new FileItem();
        item.setIdentifier(file.getIdentifier());
        item.setName(file.getName());
        item.setDescription(file.getDescription());

        // getPreview returns null when there are no slide pages, so an empty map replaces it. The
        // custom-property fallback can then be added, and the detail below receives the same map
        // instance.
        LinkedHashMap<String, String> previewMap = getPreview(file);
        if (previewMap == null) {
            previewMap = new LinkedHashMap<>();
        }
        // Custom-property previews are used only when no slide preview was built, so a record with
        // slide pages ignores them.
        if (previewMap.size() <= 0 && file.getCustomProperties() != null
                && file.getCustomProperties().getPreview() != null) {
            previewMap.putAll(file.getCustomProperties().getPreview());
        }
        item.setPreview(previewMap);

        // Each tag becomes a DimensionInfo with an empty identifier and the tag as both code and
        // name. The same list instance is stored under all three keys, so changing one entry
        // changes them all.
        if (file.getTags() != null && file.getTags().size() > 0) {
            LinkedHashMap<String, List<DimensionInfo>> categoryMap = new LinkedHashMap<>();
            List<DimensionInfo> list = new ArrayList<>();
            for (String tag : file.getTags()) {
                DimensionInfo info = new DimensionInfo();
                info.setIdentifier("");
                info.setTaxoncode(tag);
                info.setTaxonname(tag);
                list.add(info);
            }
            categoryMap.put("mediatype", list);
            categoryMap.put("assets_type", list);
            categoryMap.put("res_type", list);
            item.setCategories(categoryMap);
        }

        item.setPath(file.getPath());
        item.setParentId(file.getParentId());
        item.setResType(file.getResType());
        item.setResourceTypeCode(file.getResourceTypeCode());
        item.setSortNumber(file.getSortNumber());
        item.setFileCount(file.getFileCount());
        item.setFolderCount(file.getFolderCount());
        item.setSize(file.getSize());
        // Create time stays unset when the string is empty, while last update falls back to the
        // device's current time.
        if (!TextUtils.isEmpty(file.getCreateTime())) {
            item.setCreateTime(item.toDate(file.getCreateTime()));
        }
        if (!TextUtils.isEmpty(file.getLastUpdateTime())) {
            item.setLastUpdate(item.toDate(file.getLastUpdateTime()));
        } else {
            item.setLastUpdate(new Date());
        }

        FileItemDetail detail = new FileItemDetail();
        detail.setPreview(previewMap);
        detail.setTeachInfo(formatTechInfo(file.getTiItems()));

        item.setDetail(detail);
        return item;
    }

    /**
     * 构建上传使用的资源对象
     *
     * @param id                  id
     * @param title               标题
     * @param resType             业务类型
     * @param mediaTypeCategory   媒体类型(如果预览文件需要设置该参数{@link MediaTypeCategory})
     * @param uploadFileBean      上传文件的参数
     */
    public static NdrFileItem createFileItem(String id, String title,
                                             NdrResourceType resType, final MediaTypeCategory mediaTypeCategory,
                                             final UploadFileBean uploadFileBean) {
        // Builds a record for upload; resType and uploadFileBean must be non-null, since both are
        // dereferenced without checks.
        NdrFileItem item = new NdrFileItem();
        item.setId(id);
        item.setBusiVersion("1.0");
        item.setCreateTime(getCurrentTime());
        // Concatenating with an empty string turns the current user id into its text form.
        item.setCreator(UCManager.getInstance().getCurrentUserId() + "");
        item.setGlobalTitle(new HashMap<String, String>() {
            {
                put("zh-CN", title);
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        });
        item.setLanguage("zh-CN");

        item.setResourceTypeCode(resType.getValue()); // 业务类型
        // The extension decides the format. A matched MediaTypeCode gives its identifier, and an
        // unmatched extension falls back to the inode's MIME type.
        String fileExtension = FileUtils.getFileExtension(uploadFileBean.getPath()); // 文件后缀名
        final MediaTypeCode mediaTypeCode = MediaTypeCode.matchByExtension(fileExtension); //匹配枚举值

        String lcFormat;
        if (mediaTypeCode == null) {
            lcFormat = uploadFileBean.getInode().getMime();
        } else {
            lcFormat = mediaTypeCode.identifier;
        }

        List<NdrTiItem> tiItems = new ArrayList<>();
        // Both tech items share format, MD5, size and storage path. They differ only in flag (HREF
        // versus SOURCE) and in whether they are marked as the source file.
        NdrTiItem item1 = new NdrTiItem();
        item1.setFileFlag(NdrTiItemType.HREF.getValue());
        item1.setLcFormat(lcFormat);
        item1.setMd5(uploadFileBean.getInode().getMd5());
        item1.setSize(uploadFileBean.getInode().getSize());
        // The "cs_path:" prefix written here is what formatLocation and getPreview strip when
        // reading records back.
        item1.setStorage("cs_path:${ref-path}" + uploadFileBean.getPath());
        item1.setSourceFile(false);
        tiItems.add(item1);

        NdrTiItem item2 = new NdrTiItem();
        item2.setFileFlag(NdrTiItemType.SOURCE.getValue());
        item2.setLcFormat(lcFormat);
        item2.setMd5(uploadFileBean.getInode().getMd5());
        item2.setSize(uploadFileBean.getInode().getSize());
        item2.setStorage("cs_path:${ref-path}" + uploadFileBean.getPath());
        item2.setSourceFile(true);
        tiItems.add(item2);

        List<String> tags = new ArrayList<>();
        // With a category, IMAGE gets a single "240" preview entry sized by query parameter, and
        // any other category gets an empty preview map. The tags are then the category's resource
        // and media codes.
        if (mediaTypeCategory != null) {
            //如果是多媒体文件，那么设置预览信息(图片默认加入240尺寸预览图)

            CustomProperties customProperties = new CustomProperties();
            customProperties.setPreview(new HashMap<String, String>() {
                {
                    if (mediaTypeCategory == MediaTypeCategory.IMAGE) {
                        put("240", "${ref-path}" + uploadFileBean.getPath() + "?size=240");
                    }
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
            });
            item.setCustomProperties(customProperties);

            //标注多媒体类型
            tags.add(mediaTypeCategory.resourceCode);
            tags.add(mediaTypeCategory.mediaCode);
        } else {
            // Without a category, the tag list holds the matched media code, or stays empty if the
            // extension matched nothing.
            if (mediaTypeCode != null) {
                tags.add(mediaTypeCode.code); //多媒体编码
            }
        }
        item.setTags(tags);

        item.setTiItems(tiItems);

        return item;
    }

    /**
     * 数据转化
     */
    private static TeachInfo formatTechInfo(List<NdrTiItem> items) {
        // A null list gives a null TeachInfo, while any non-null list, even an empty one, gives a
        // TeachInfo.
        TeachInfo info = null;
        if (items != null && items.size() >= 0) {
            info = new TeachInfo();
            for (NdrTiItem item : items) {
                NdrTiItemType type = NdrTiItemType.parse(item.getFileFlag());
                // Each recognised flag fills one slot, so a later item with the same flag
                // overwrites an earlier one. Flags outside these seven cases are ignored.
                switch (type) {
                    case IMAGE:
                        info.setImage(toTechAttribute(item));
                        break;
                    case THUMBNAIL:
                        info.setThumbnail(toTechAttribute(item));
                        break;
                    case PDF:
                        info.setPdf(toTechAttribute(item));
                        break;
                    case HTML:
                        info.setHtml(toTechAttribute(item));
                        break;
                    case SOURCE:
                        info.setSource(toTechAttribute(item));
                        break;
                    case HREF:
                        info.setHref(toTechAttribute(item));
                        break;
                    case OFFLINE:
                        info.setOffline(toTechAttribute(item));
                        break;
                }
            }
        }
        return info;
    }

    private static TechAttribute toTechAttribute(NdrTiItem item) {
        TechAttribute attribute = new TechAttribute();
        attribute.setFormat(item.getFormat());
        attribute.setSize(item.getSize());
        attribute.setLocation(formatLocation(item.getStorage()));
        attribute.setMd5(item.getMd5());
        return attribute;
    }

    /**
     * replaceAll reads "cs_path:" as a regex, but it has no special characters, so every
     * occurrence is removed literally. For example, "cs_path:${ref-path}/a.pdf" becomes
     * "${ref-path}/a.pdf". Null or empty input is returned unchanged.
     */
    private static String formatLocation(String location) {
        if (!TextUtils.isEmpty(location)) {
            return location.replaceAll("cs_path:", "");
        }
        return location;
    }

    private static String getCurrentTime() {
        // Milliseconds and an RFC 822 zone offset such as +0800 are included. The formatter is
        // built per call because SimpleDateFormat is not thread-safe. The time comes from
        // ServerTimeUtils rather than from a plain device-clock read.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return simpleDateFormat.format(ServerTimeUtils.getRealTime());
    }

    /**
     * 获取预览图信息
     * <p>
     * 在图片item中获取预览图信息；图片连接地址在storage字段的value值，为路径的父级(需要去掉'cs_path:')，
     * 页码在customProperties的requirements的pagesize的value值；拼接规则：url + '/页码.jpg'
     */
    private static LinkedHashMap<String, String> getPreview(NdrFileItem file) {
        // Only the first tech item flagged IMAGE is used; later image items are skipped.
        if (file != null && file.getTiItems() != null) {
            NdrTiItem imgItem = null;
            //遍历获取图片项
            for (NdrTiItem item : file.getTiItems()) {
                NdrTiItemType type = NdrTiItemType.parse(item.getFileFlag());
                if (type == NdrTiItemType.IMAGE) {
                    imgItem = item;
                    break;
                }
            }

            if (imgItem != null && imgItem.getCustomProperties() != null && imgItem.getCustomProperties().getRequirements() != null) {
                //获取图片页数, 解析失败时为0页
                NdrRequirement pageReq = null;
                // The requirement name is matched case-insensitively, so "PageSize" also counts.
                // Without such a requirement the method returns null at once.
                for (NdrRequirement requirement : imgItem.getCustomProperties().getRequirements()) {
                    if ("pagesize".equalsIgnoreCase(requirement.getName())) {
                        pageReq = requirement;
                        break;
                    }
                }

                if (pageReq == null) {
                    return null;
                }

                // A non-numeric page count is logged and left at 0. The size check below then
                // fails, and null is returned.
                int pageSize = 0;
                try {
                    pageSize = Integer.parseInt(pageReq.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String url = imgItem.getStorage(); //图片地址
                // The URL is the whole storage value with the prefix removed, and the
                // LinkedHashMap keeps slide order. For example, with pagesize 3 and storage
                // "cs_path:X", this yields Slide1→X/1.jpg, Slide2→X/2.jpg and Slide3→X/3.jpg.
                if (pageSize > 0 && !TextUtils.isEmpty(url)) {
                    url = url.replaceAll("cs_path:", ""); //地址为全路径

                    //拼接页码图片
                    LinkedHashMap<String, String> imgPreUrl = new LinkedHashMap<>();
                    for (int i = 0; i < pageSize; i++) {
                        int currentPage = i + 1;
                        imgPreUrl.put("Slide" + currentPage, url + "/" + currentPage + ".jpg");
                    }

                    return imgPreUrl;
                }
            }
        }
        return null;
    }

}
