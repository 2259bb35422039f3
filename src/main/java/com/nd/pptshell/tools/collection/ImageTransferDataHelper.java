/*
 * Records image-transfer usage events through CollectionManager.addFlag, one public method per
 * event. Apart from the photo-page entry event, which is sent with no map, each method fills the
 * map newMap returns and passes it with its EnumEvent constant. Primitive arguments go in boxed
 * (int as Integer, float as Float, boolean as Boolean, double as Double), and lists and strings go
 * in as given. Only the sourced upload converts a value first. The browser upload and the sourced
 * upload report under the same EVENT_IMAGE_TRANSFER_UPLOAD constant but with different keys.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.tools.picturecontrast.common.Variable;

import java.util.List;
import java.util.Map;

/**
 * 拍照全能王(图片对比)-数据打点助手类. Each event records its arguments under their snake_case
 * names.
 */
public class ImageTransferDataHelper extends BaseDataHelper {

    /**
     * The context goes to BaseDataHelper; this class keeps no fields of its own, so one instance
     * can record any of these events.
     */
    public ImageTransferDataHelper(Context mContext) {
        super(mContext);
    }

    /**进入拍摄页面拍照*/
    public void eventImageTransferInterPhotograph() {
        // The only event here sent without a map, so it carries no arguments.
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_INTER_PHOTOGRAPH);
    }

    /**拍照页面操作*/
    public void eventImageTransferPhotoOperation(int takePhotoCount, int opFuncIndex) {
        // Both values are stored as Integer; op_func_index is an Integer in every event that has
        // it.
        Map<String, Object> map = newMap();
        map.put("take_photo_count", takePhotoCount);
        map.put("op_func_index", opFuncIndex);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_PHOTO_OPERATION, map);
    }

    /**单张图片拍照页操作操作*/
    public void eventImageTransferAfterPhotoOperation(int opFuncIndex) {
        // Only op_func_index, unlike the photo-page event, which also carries the photo count.
        Map<String, Object> map = newMap();
        map.put("op_func_index", opFuncIndex);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_AFTER_PHOTO_OPERATION, map);
    }

    /**拍摄页面拍照并传到PC端*/
    public void eventImageTransferUploadInPhoto(float transferTime, boolean touchPosition, String transferType, List<String> picNameList) {
        // transfer_time goes in as a Float and touch_position as a Boolean; in the crop,
        // preview-edit and check-picture-operate events the same key holds an Integer.
        Map<String, Object> map = newMap();
        map.put("transfer_time", transferTime);
        map.put("touch_position", touchPosition);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_UPLOAD_IN_PHOTO, map);
    }

    /**图片编辑*/
    public void eventImageTransferImageEditInPhoto(int opFuncIndex, int opResult,String picName) {
        // Same three keys and types as eventImageTransferImageEditOperate; only the EnumEvent
        // constant tells the two apart.
        Map<String, Object> map = newMap();
        map.put("op_func_index", opFuncIndex);
        map.put("op_result", opResult);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_IMAGE_EDIT_IN_PHOTO, map);
    }

    /**图片编辑操作*/
    public void eventImageTransferImageEditOperate(int opFuncIndex, int opResult,String picName) {
        // op_result is an Integer here, as in every event that has it.
        Map<String, Object> map = newMap();
        map.put("op_func_index", opFuncIndex);
        map.put("op_result", opResult);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_IMAGE_EDIT_OPERATE, map);
    }

    /**图片裁剪操作*/
    public void eventImageTransferImageCropOperate(double areaIndex, int opResult, int touchPosition, String picName) {
        // area_index is the only value stored as a Double, because areaIndex is taken as a double;
        // an int argument is widened, so 2 becomes 2.0.
        Map<String, Object> map = newMap();
        map.put("area_index", areaIndex);
        map.put("op_result", opResult);
        map.put("touch_position", touchPosition);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_IMAGE_CROP_OPERATE, map);
    }

    /**进入预览结果页*/
    public void eventImageTransferInterPreview(int previewFrom) {
        // A single Integer key with no range check, so any number the caller uses is recorded as
        // is.
        Map<String, Object> map = newMap();
        map.put("preview_from", previewFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_INTER_PREVIEW, map);
    }

    /**退出预览结果页*/
    public void eventImageTransferExitPreview(List<String> picNameList) {
        // pic_name_list holds the caller's whole List<String> as one value, not one entry per
        // picture.
        Map<String, Object> map = newMap();
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_PREVIEW, map);
    }

    /**预览页修改图片*/
    public void eventImageTransferPreviewEdit(int opFuncIndex, int opResult, int touchPosition, String picName) {
        // Same keys as the crop event except that op_func_index replaces area_index;
        // touch_position is again an Integer.
        Map<String, Object> map = newMap();
        map.put("op_func_index", opFuncIndex);
        map.put("op_result", opResult);
        map.put("touch_position", touchPosition);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_PREVIEW_EDIT, map);
    }

    /**预览页上传图片*/
    public void eventImageTransferUploadInPreview(float transferTime, boolean isTransfered, boolean touchPosition, String transferType,List<String> picNameList) {
        // The photo-page upload's keys plus is_transfered as a Boolean.
        Map<String, Object> map = newMap();
        map.put("transfer_time", transferTime);
        map.put("is_transfered", isTransfered);
        map.put("touch_position", touchPosition);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_UPLOAD_IN_PREVIEW, map);
    }

    /**选择图片*/
    public void eventImageTransferImageChoose(int chooseCount, int opFuncIndex,String picName, boolean touchPosition) {
        // touch_position is a Boolean in this event, next to the Integer choose_count.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("op_func_index", opFuncIndex);
        map.put("pic_name", picName);
        map.put("touch_position", touchPosition);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_IMAGE_CHOOSE, map);
    }

    /**查看图片*/
    public void eventImageTransferCheckPic(int chooseCount, int opFuncIndex,String picName) {
        // The choose event's first three keys without touch_position.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("op_func_index", opFuncIndex);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_CHECK_PICTURE, map);
    }

    /**查看图片操作*/
    public void eventImageTransferCheckPicOperate(boolean isChecked, int touchPosition, int chooseCount, int opFuncIndex, String picName) {
        // Here is_checked (Boolean) and touch_position (Integer) appear alongside the
        // check-picture keys.
        Map<String, Object> map = newMap();
        map.put("is_checked", isChecked);
        map.put("touch_position", touchPosition);
        map.put("choose_count", chooseCount);
        map.put("op_func_index", opFuncIndex);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_CHECK_PICTURE_OPERATE, map);
    }

    /**查看图片页上传图片*/
    public void eventImageTransferUploadInCheckPicture(float transferTime, boolean isTransfered, boolean touchPosition, boolean isChecked, String transferType, List<String> picNameList) {
        // The widest upload event: the preview upload's five keys plus is_checked.
        Map<String, Object> map = newMap();
        map.put("transfer_time", transferTime);
        map.put("is_transfered", isTransfered);
        map.put("touch_position", touchPosition);
        map.put("is_checked", isChecked);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_UPLOAD_IN_CHECK_PICTURE, map);
    }

    /**删除图片*/
    public void eventImageTransferDeleteImage(int chooseCount, String picName) {
        // A single pic_name string is recorded beside choose_count, not a name list.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_DELETE_IMAGE, map);
    }

    /** 浏览器界面：同时上传图片给其他终端*/
    public void eventImageTransferUploadImageInBrower(float transferTime, boolean isTransfered, boolean touchPosition, String transferType, List<String> picNameList) {
        // Same five keys as the preview upload, but under EVENT_IMAGE_TRANSFER_UPLOAD, which
        // eventImageTransferUploadImage also uses with other keys, so that event arrives with
        // either of two key sets.
        Map<String, Object> map = newMap();
        map.put("transfer_time", transferTime);
        map.put("is_transfered", isTransfered);
        map.put("touch_position", touchPosition);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_UPLOAD, map);
    }

    /***浏览器界面：退出互动窗口*/
    public void eventImageTransferExitShow(List<String> picNameList, int filterType) {
        // filter_type is an Integer stored next to the name list.
        Map<String, Object> map = newMap();
        map.put("pic_name_list", picNameList);
        map.put("filter_type", filterType);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_SHOW, map);
    }

    /**图片顺序调整*/
    public void eventImageTransferPicSequenceChange(int chooseCount, int totalCount, boolean isTransfered, int reason) {
        // reason is an Integer; is_transfered is a Boolean, as in the upload events.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("total_count", totalCount);
        map.put("is_transfered", isTransfered);
        map.put("reason", reason);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_PICTURE_SEQUENCE_CHANGE, map);
    }

    /**工具设置*/
    public void eventImageTransferToolSetup(int operation, List<String> picNameList, int result) {
        // operation is an Integer here and in the medals, brush, page-turning and single-image
        // tool-setup events.
        Map<String, Object> map = newMap();
        map.put("operation", operation);
        map.put("pic_name_list", picNameList);
        map.put("result", result);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_TOOL_SETUP, map);
    }

    /**获奖当前页操作*/
    public void eventImageTransferMedalsOperation(int operation, int grid, int chooseCount, int result, String type) {
        // type is a String here but an Integer in the spotlight event, so the same key can hold
        // either.
        Map<String, Object> map = newMap();
        map.put("operation", operation);
        map.put("grid", grid);
        map.put("choose_count", chooseCount);
        map.put("result", result);
        map.put("type", type);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_MEDALS_OPERATION, map);
    }

    /**退出获奖图片弹窗*/
    public void eventImageTransferExitMedals(int totalCount, int chooseCount, String medalAwardResult, List<String> picNameList) {
        // medal_award_result is a String, while result is always an Integer wherever it appears.
        Map<String, Object> map = newMap();
        map.put("total_count", totalCount);
        map.put("choose_count", chooseCount);
        map.put("medal_award_result", medalAwardResult);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_MEDALS, map);
    }

    /**进入笔刷**/
    public void eventImageTransferEditBrush(int operation, int grid, int result, int chooseCount, int totalCount, List<String> picNameList) {
        // Six keys, the most of the brush, laser and spotlight events; grid is an Integer, as in
        // the medals and page-turning events.
        Map<String, Object> map = newMap();
        map.put("operation", operation);
        map.put("grid", grid);
        map.put("result", result);
        map.put("choose_count", chooseCount);
        map.put("total_count", totalCount);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_BRUSH_EDIT, map);
    }

    /**退出笔刷**/
    public void eventImageTransferExitBrush(int chooseCount, List<String> picNameList, int totalCount) {
        // Unlike entering the brush, exit carries no operation, grid or result.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("pic_name_list", picNameList);
        map.put("total_count", totalCount);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_BRUSH, map);
    }

    /**激光笔**/
    public void eventImageTransferUseLaser(int chooseCount, List<String> picNameList) {
        // Use and exit of the laser record the same two keys; only the constant differs.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_USE_LASER, map);
    }

    /**退出激光笔**/
    public void eventImageTransferExitLaser(int chooseCount, List<String> picNameList) {
        // Same keys as eventImageTransferUseLaser, under the exit constant.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_LASER, map);
    }

    /**使用聚光灯**/
    public void eventImageTransferUseSpotlight(int chooseCount, int result, int type, List<String> picNameList) {
        // type is an Integer here; the medals event stores the same key as a String.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("result", result);
        map.put("type", type);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_USE_SPOTLIGHT, map);
    }

    /**退出聚光灯**/
    public void eventImageTransferExitSpotlight(int chooseCount, List<String> picNameList) {
        // Same two keys as the laser events.
        Map<String, Object> map = newMap();
        map.put("choose_count", chooseCount);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_SPOTLIGHT, map);
    }

    /**查看单张图片**/
    public void eventImageTransferCheckSingleImage(int pictureCount, int sourse, int index) {
        // The sourse key is written the same way in the exit event below; changing one alone makes
        // the two events use different keys.
        Map<String, Object> map = newMap();
        map.put("picture_count", pictureCount);
        map.put("sourse", sourse);
        map.put("index", index);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_CHECK_SINGLE_IMAGE, map);
    }

    /**退出查看单张图片**/
    public void eventImageTransferExitSingleImage(int pictureCount, int sourse, String picName) {
        // Records pic_name in place of the entry event's index.
        Map<String, Object> map = newMap();
        map.put("picture_count", pictureCount);
        map.put("sourse", sourse);
        map.put("pic_name", picName);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_EXIT_SINGLE_IMAGE, map);
    }

    /**翻页**/
    public void eventImageTransferPageTurning(int operation, int totalCount, int grid, int chooseCount) {
        // Four Integer keys; no picture names are sent when turning pages.
        Map<String, Object> map = newMap();
        map.put("operation", operation);
        map.put("total_count", totalCount);
        map.put("grid", grid);
        map.put("choose_count", chooseCount);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_IMAGE_PAGE_TURNING, map);
    }

    /**单图页工具设置**/
    public void eventImageTransferCheckSingleToolSetup(int operation, int chooseCount, List<String> picNameList, int totalCount) {
        // The tool-setup keys without result, plus choose_count and total_count.
        Map<String, Object> map = newMap();
        map.put("operation", operation);
        map.put("choose_count", chooseCount);
        map.put("pic_name_list", picNameList);
        map.put("total_count", totalCount);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_CHECK_SINGLE_TOOL_SETUP, map);
    }

    /*插入图片*/
    public void eventImageTransferInsertImage(float reTime, boolean touchPosition, boolean close, boolean chooseImage, int chooseCount, String transferType, List<String> picNameList) {
        // re_time is a Float; close and choose_image are Booleans, as in the sourced upload event.
        Map<String, Object> map = newMap();
        map.put("re_time", reTime);
        map.put("touch_position", touchPosition);
        map.put("close", close);
        map.put("choose_image", chooseImage);
        map.put("choose_count", chooseCount);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_INSERT_IMAGE, map);
    }

    /*上传图片*/
    public void eventImageTransferUploadImage(Variable.FUNC_PAGE source, float reTime, boolean touchPosition, boolean close, boolean chooseImage, String transferType, List<String> picNameList) {
        // String.valueOf stores the source's string form, or the text null when source is null, so
        // this is the one value kept as converted text rather than boxed.
        Map<String, Object> map = newMap();
        map.put("source", String.valueOf(source));
        map.put("re_time", reTime);
        map.put("touch_position", touchPosition);
        map.put("close", close);
        map.put("choose_image", chooseImage);
        map.put("transfer_type", transferType);
        map.put("pic_name_list", picNameList);
        CollectionManager.addFlag(EnumEvent.EVENT_IMAGE_TRANSFER_UPLOAD, map);
    }
}
