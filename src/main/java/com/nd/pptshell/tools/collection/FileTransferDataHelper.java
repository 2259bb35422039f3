/*
 * Records analytics events for the file-transfer screens. Each method builds an attribute map with
 * newMap and passes it to CollectionManager.addFlag under an EnumEvent key; a few methods pass
 * only the key. Two flows keep state between calls. Entering stores a start time that exiting
 * turns into seconds spent. Starting an upload stores its record by task id, so completing it can
 * report name, type, size and duration before the entry is dropped.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;
import android.os.SystemClock;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.newui.MainNewActivity;
import com.nd.pptshell.tab.HomeActivity;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTransferDataHelper extends BaseDataHelper {
    /**
     * Sent as operation_state by the upload-complete and all-image events.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    /**
     * Each constant's value, 0 to 3, is sent unchanged as event_from.
     */
    public enum FileTransferEntrance {
        HOME(0),
        MINE(1),
        MAIN_PLAY(2),
        MAIN_UN_PLAY(3);

        public Object value = null;

        FileTransferEntrance(Object value) {
            this.value = value;
            // Boolean.FALSE unboxes to false, so this print never executes.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Keyed by task id. An entry is added on upload start and removed only when a completion with
     * the same id is recorded, so uploads that never complete stay here.
     */
    private Map<Long, TransferRecordInfo> mUploadFileMap = new HashMap<Long, TransferRecordInfo>();

    /**
     * Set only when an enter event is recorded. It stays 0 until then, so an exit with no prior
     * enter reports the time since boot.
     */
    private long mEnterFileTransfer;

    public FileTransferDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //EVENT_FILE_TRANSFER_ENTER;
    public void eventEnterFileTransfer(Context fromWhereContext) {
        // A null context records nothing and leaves the start time unchanged.
        if (null == fromWhereContext) {
            return;
        }

        FileTransferEntrance transferEntrance = null;

        // These checks are separate ifs, so a later match overwrites an earlier one.
        if (fromWhereContext instanceof HomeActivity) {
            transferEntrance = FileTransferEntrance.HOME;
        }

        if (fromWhereContext instanceof MineActivity) {
            transferEntrance = FileTransferEntrance.MINE;
        }

        // MainNewActivity counts only while connected. Otherwise the entrance stays unset and no
        // event is recorded.
        if (fromWhereContext instanceof MainNewActivity) {
            boolean isConnected = GlobalParams.isConnected();
            if (isConnected) {
                if (ConstantUtils.PPT_PLAY_STATUS) {
                    transferEntrance = FileTransferEntrance.MAIN_PLAY;
                } else {
                    transferEntrance = FileTransferEntrance.MAIN_UN_PLAY;
                }
            }
        }

        if (null == transferEntrance) {
            return;
        }
        // The start time is stamped only when an entrance was resolved.
        mEnterFileTransfer = SystemClock.elapsedRealtime();
        Map<String, Object> attributes = newMap();
        attributes.put("event_from", transferEntrance.value);
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_ENTER, attributes);
    }

    //EVENT_FILE_TRANSFER_EXIT;
    public void eventExitFileTransfer() {
        Map<String, Object> attributes = newMap();
        // Integer division truncates, so 2999 ms since entering reports 2.
        attributes.put("operate_duration", (SystemClock.elapsedRealtime() - mEnterFileTransfer)/1000);
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_EXIT, attributes);
    }

    //EVENT_FILE_TRANSFER_SHOW_CONNECT_TIP;
    public void eventShowConnectTip() {
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_SHOW_CONNECT_TIP);
    }



    //EVENT_FILE_TRANSFER_UPLOAD_FILE_COMPLETE;
    public void eventUploadFileStart(TransferRecordInfo recordInfo) {
        try {
            // A second start with the same task id replaces the earlier record. A null recordInfo
            // throws inside the try and is only printed.
            this.mUploadFileMap.put(recordInfo.getTTaskId(), recordInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void eventUploadFileComplete(long taskId, boolean isSuccess, String msg) {

        try {
            // An unknown or already-completed task id records nothing.
            TransferRecordInfo transferRecordInfo = mUploadFileMap.get(taskId);
            if (null != transferRecordInfo) {
                Map<String, Object> attributes = newMap();
                attributes.put("res_name", transferRecordInfo.getTFileName());
                attributes.put("res_type", FileUtils.getFileSuffix(transferRecordInfo.getTFilePath()));
                attributes.put("res_size", transferRecordInfo.getTFileSize());
                attributes.put("operation_state", isSuccess ? SUCCESS : FAILED);
                // Progress is reported as either 100 or 0, never a partial value.
                attributes.put("transfer_progress", isSuccess ? 100 : 0);
                attributes.put("operation_tip", msg);
                //先计算耗时,需要在删除map前面调用
                long uploadDuration = 0L;
                // A null transfer datetime leaves the duration at 0. Otherwise the difference is
                // divided by 1000 and truncated, e.g. 90500 gives 90.
                if (null != transferRecordInfo && null != transferRecordInfo.getTTransferDatetime()) {
                    uploadDuration = (ServerTimeUtils.getRealTime() - transferRecordInfo.getTTransferDatetime()) / 1000;
                }
                attributes.put("upload_duration", uploadDuration);
                CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_UPLOAD_FILE_COMPLETE, attributes);
                // Removal comes after addFlag, so if recording throws, the entry stays in the map.
                mUploadFileMap.remove(taskId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //EVENT_FILE_TRANSFER_DELETE_FILE_RECORD;
    public void eventDeleteFileRecord(String fileName, String filePath, long fileSize) {
        Map<String, Object> attributes = newMap();
        attributes.put("res_name", fileName);
        attributes.put("res_type", FileUtils.getFileSuffix(filePath));
        attributes.put("res_size", fileSize);
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_DELETE_FILE_RECORD, attributes);
    }

    //EVENT_FILE_TRANSFER_ENTER_FILE_DISPLAY;
    public void eventEnterFileDisplay(String fileName, String filePath, long fileSize) {
        Map<String, Object> attributes = newMap();
        attributes.put("res_name", fileName);
        attributes.put("res_type", FileUtils.getFileSuffix(filePath));
        attributes.put("res_size", fileSize);
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_ENTER_FILE_DISPLAY, attributes);
    }

    //EVENT_FILE_TRANSFER_ENTER_ALL_IMAGE_DISPLAY;
    public void eventEnterAllImageDisplay(List<TransferRecordInfo> recordInfoList,
                                          boolean isSuccess,
                                          String msg) {
        try {
            Map<String, Object> attributes = newMap();
            attributes.put("operation_state", isSuccess ? SUCCESS : FAILED);
            attributes.put("operation_tip", msg);

            // These three lists are parallel: the same index describes the same record. A null
            // list still records the event, with empty lists.
            List<String> resNameList = new ArrayList<String>();
            List<String> resTypeList = new ArrayList<String>();
            List<Long> resSizeList = new ArrayList<Long>();
            if (null != recordInfoList) {
                int size = recordInfoList.size();
                for (int i = 0; i < size; i++) {
                    // A null element throws inside the try, which drops the whole event.
                    TransferRecordInfo dataInfo = recordInfoList.get(i);
                    resNameList.add(dataInfo.getTFileName());
                    resTypeList.add(FileUtils.getFileSuffix(dataInfo.getTFilePath()));
                    resSizeList.add(dataInfo.getTFileSize());
                }
            }

            attributes.put("res_name", resNameList);
            attributes.put("res_type", resTypeList);
            attributes.put("res_size", resSizeList);
            CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_ENTER_ALL_IMAGE_DISPLAY, attributes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //EVENT_FILE_TRANSFER_SHARE_DOC;
    public void eventShareDoc() {
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_SHARE_DOC);
    }

    //EVENT_FILE_TRANSFER_CHOOSE_FILE;
    public void eventEnterChooseFile(int choiceIndex) {
        Map<String, Object> attributes = newMap();
        // The choice index is sent unchanged as type_index.
        attributes.put("type_index", choiceIndex);
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_CHOOSE_FILE, attributes);

    }

    //EVENT_FILE_TRANSFER_MULTI_SELECTION;
    public void eventClickMultiSelection() {
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_MULTI_SELECTION);
    }

    //EVENT_FILE_TRANSFER_MULTI_DELETE;
    public void eventMultiDelete() {
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_MULTI_DELETE);
    }

    //EVENT_FILE_TRANSFER_ALL_CHECK;
    public void eventClickAllCheck() {
        CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_ALL_CHECK);
    }

    //EVENT_FILE_TRANSFER_SAVE_IMAGE;
    public void eventClickSaveImage(int operateState, String filepath) {
        // Nothing is recorded unless the file is available. Name, extension and size are read from
        // the path, not from a transfer record.
        if (FileUtils.isFileAvailable(filepath)) {
            Map<String, Object> attributes = newMap();
            attributes.put("operation_state", operateState);
            attributes.put("res_name", FileUtils.getFileName(filepath));
            attributes.put("res_type", FileUtils.getFileExtension(filepath));
            attributes.put("res_size", FileUtils.getFileSize(filepath));
            CollectionManager.addFlag(EnumEvent.EVENT_FILE_TRANSFER_SAVE_IMAGE, attributes);
        }
    }
}
