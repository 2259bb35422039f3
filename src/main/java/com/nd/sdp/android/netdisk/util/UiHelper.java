/*
 * Picks the icon for a net-disk list entry, sets it on an ImageView and shows or hides a separate
 * play overlay. Directories get a fixed drawable. Files are classified first by the extension of
 * their display name, and only when that gives no match by the item's categories. Image and video
 * entries load a thumbnail through Glide, and the other kinds get a fixed drawable. getThumbUrl
 * supplies the thumbnail URL to both loading helpers, and a category computed from the item is
 * written back onto the item for later calls.
 */
package com.nd.sdp.android.netdisk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCode;
import com.nd.sdp.android.netdisk.data.bean.NetDiskFileType;
import com.nd.sdp.android.netdisk.enums.Document;
import com.nd.sdp.android.netdisk.enums.SubCategory;

import java.util.Map;

public class UiHelper {

    /**
     * 根据文件类型设置图标
     */
    public static void setFileIcon(Context context, ImageView ivIcon, ImageView ivPlay, FileItem item) {
        try {
            // Cancels any pending Glide load on this view first, so a recycled view does not later
            // receive a thumbnail requested for a previous item; a failure here is only logged.
            Glide.clear(ivIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The play overlay starts hidden; only the two video branches below make it visible.
        ivPlay.setVisibility(View.GONE);
        if (item.getResType() == FileItem.ResType.DIR.ordinal()) {
            // 文件夹
            ivIcon.setImageResource(R.drawable.ic_net_disk_dir);
            ivPlay.setVisibility(View.GONE);
        } else {
            // The extension match takes priority, and the item's categories are consulted only
            // when matchByExtension returns null.
            String extension = FileUtils.getFileExtension(item.getDisplayName());
            NetDiskFileType type = NetDiskFileType.matchByExtension(extension);
            if (type != null) { // 根据后缀名判断
                switch (type) {
                    case AUDIO:
                        // 音频
                        ivIcon.setImageResource(R.drawable.ic_net_disk_audio);
                        break;
                    case VIDEO:
                        // 视频
                        setVideoIcon(context, item, ivIcon);
                        ivPlay.setVisibility(View.VISIBLE);
                        break;
                    case PPT:
                    case NDPX:
                        // ppt,ndpx
                        if (type == NetDiskFileType.NDPX) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_ndpx);
                        } else {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_ppt);
                        }
                        break;
                    case DOC:
                        // word
                        ivIcon.setImageResource(R.drawable.ic_net_disk_word);
                        break;
                    case ANIMATION:
                        // swf
                        ivIcon.setImageResource(R.drawable.ic_net_disk_swf);
                        break;
                    case PDF:
                        // pdf
                        ivIcon.setImageResource(R.drawable.ic_net_disk_pdf);
                        break;
                    case TXT:
                        // txt
                        ivIcon.setImageResource(R.drawable.ic_net_disk_txt);
                        break;
                    case IMAGE:
                        // image
                        setImageIcon(context, item, ivIcon);
                        break;
                    default:
                        break;
                }
            } else { // 根据分类判断
                // The category fallback applies only to plain files; any other resource type gets
                // the generic icon and no play overlay.
                if (item.getResType() == FileItem.ResType.FILE.ordinal()) {
                    SubCategory category;
                    // A computed category is stored on the item so later calls reuse it; a null
                    // result is stored as null and is therefore recomputed on the next call.
                    if (item.getCategory() == null) {
                        category = NetDiskFileUtil.getFileCategory(item.getCategories());
                        item.setCategory(category);
                    } else {
                        category = item.getCategory();
                    }
                    if (category == null) {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_other);
                    } else if (category.equals(SubCategory.COURSEWARE)) {
                        // Courseware is told apart by media type: only an NDPX media type gets the
                        // NDPX icon, and anything else, including null, gets the PPT icon.
                        MediaTypeCode mediaType = NetDiskFileUtil.getMediaType(item.getCategories());
                        if (mediaType != null && mediaType.equals(MediaTypeCode.NDPX)) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_ndpx);
                        } else {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_ppt);
                        }
                    } else if (category.equals(SubCategory.IMAGE)) {
                        setImageIcon(context, item, ivIcon);
                    } else if (category.equals(SubCategory.VIDEO)) {
                        setVideoIcon(context, item, ivIcon);
                        ivPlay.setVisibility(View.VISIBLE);
                    } else if (category.equals(SubCategory.AUDIO)) {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_audio);
                    } else if (category.equals(SubCategory.ANIM)) {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_swf);
                    } else if (category.equals(SubCategory.BASE_EXERCISES)) {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_base_exercises);
                    } else if (category.equals(SubCategory.INTERESTING_EXERCISES) || category.equals(
                            SubCategory.COURSEWARE_PARTICLES)) {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_interesting_exercises);
                    } else if (category.equals(SubCategory.DOCUMENT_MATERIAL) || category.equals(
                            SubCategory.TEACHING_PLAN)) {
                        // Document material and teaching plans take their icon from the document
                        // type: TXT and OTHER share the text icon, and a null or unlisted type
                        // gets the generic icon.
                        Document docType = NetDiskFileUtil.getDocType(item.getCategories());
                        if (docType == null) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_other);
                        } else if (docType.equals(Document.WORD)) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_word);
                        } else if (docType.equals(Document.PDF)) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_pdf);
                        } else if (docType.equals(Document.TXT) || docType.equals(Document.OTHER)) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_txt);
                        } else if (docType.equals(Document.EXCEL)) {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_excel);
                        } else {
                            ivIcon.setImageResource(R.drawable.ic_net_disk_other);
                        }
                    } else {
                        ivIcon.setImageResource(R.drawable.ic_net_disk_other);
                    }
                } else {
                    ivIcon.setImageResource(R.drawable.ic_net_disk_other);
                    ivPlay.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取缩略图
     */
    private static String getThumbUrl(FileItem item, boolean isNeedSource) {
        String thumbUrl = "";
        if (item.getPreview() != null && item.getPreview().size() > 0) {
            thumbUrl = item.getPreview().get("frame1");
            if (TextUtils.isEmpty(thumbUrl)) {
                // The map was checked to be non-empty above, so next() always has an entry to
                // return.
                Map.Entry<String, String> entry = item.getPreview().entrySet().iterator().next();
                thumbUrl = entry.getValue();
            }
        }
        if (TextUtils.isEmpty(thumbUrl) && isNeedSource) {
            thumbUrl = item.getSourceUrl();
        }
        return thumbUrl;
    }

    /**
     * 设置图片显示
     */
    private static void setImageIcon(Context context, FileItem item, ImageView ivIcon) {
        String thumbUrl = getThumbUrl(item, true);
        if (TextUtils.isEmpty(thumbUrl)) {
            ivIcon.setImageResource(R.drawable.ic_net_disk_img);
        } else {
            // Remote URLs are rewritten through convertDownloadPath before loading, while local
            // file paths go to Glide unchanged.
            if (!NetDiskFileUtil.isLocalFilePath(thumbUrl)) {
                thumbUrl = NetDiskFileUtil.convertDownloadPath(thumbUrl);
            }
            Glide.with(context)
                    .load(thumbUrl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_net_disk_img)
                    .centerCrop()
                    .into(ivIcon);
        }
    }

    /**
     * 视频缩略图显示
     */
    private static void setVideoIcon(Context context, FileItem item, ImageView ivIcon) {
        String thumbUrl = getThumbUrl(item, false);
        if (TextUtils.isEmpty(thumbUrl)) {
            ivIcon.setImageResource(R.drawable.ic_net_disk_video);
        } else {
            if (!NetDiskFileUtil.isLocalFilePath(thumbUrl)) {
                thumbUrl = NetDiskFileUtil.convertDownloadPath(thumbUrl);
            }
            Glide.with(context)
                    .load(thumbUrl)
                    .asBitmap()
                    .placeholder(R.drawable.ic_net_disk_video)
                    .centerCrop()
                    .into(ivIcon);
        }
    }

}
