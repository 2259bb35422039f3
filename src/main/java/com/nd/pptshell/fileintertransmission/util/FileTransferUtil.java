/*
 * Builds, stamps and stores transfer records, and keeps the small file-transfer values held in
 * SharedPreferences. Upload records come from createUploadFileBean and get their time and display
 * flag in insertUploadRecord. Download records get both inside createDownloadFileBean and are
 * stored unchanged through insertDownloadRecord. Both paths compare against one saved "last shown"
 * time and save the new time only when it is shown. The same preference file also holds the menu
 * and bubble tip counters. The remaining helpers map file names to a document type and a
 * MediaStore collection, which is used when renaming a file's media entry.
 */
package com.nd.pptshell.fileintertransmission.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;

import java.io.File;

public class FileTransferUtil {

    public static final String TAG = "FileTransferUtil";

    /**
     * 1000 * 60 * 5 = 300000 ms, the gap after which a new record shows its time again.
     */
    public static final long FIVE_MIN_MILLISECONDS = 1000*60*5;

    /**
     * Completes an upload record, normally one from createUploadFileBean, with transfer time,
     * show-time flag, state and the PC client id, then inserts it.
     */
    public static void insertUploadRecord(Context mContext, TransferRecordInfo transferRecordInfo){

        Log.i(TAG,"insertUploadRecord filename: " + transferRecordInfo.getTFileName() + "taskid: " + transferRecordInfo.getTTaskId());

        //需要通过服务器时间判断是否需要显示时间
        long transferTime = ServerTimeUtils.getRealTime();
        transferRecordInfo.setTTransferDatetime(transferTime);
        // The check reads the previously saved time, so it must run before saveLastFileDateTime
        // below overwrites it.
        boolean isShowDateTime = isShowFileDateTime(mContext, transferTime);
        transferRecordInfo.setTIsShowDatetime(isShowDateTime);
        transferRecordInfo.setTTransferState(TransferStatus.WAIT.ordinal());//插入时将状态置于等待传送，在传送界面显示
        transferRecordInfo.setTClientId(ConstantUtils.PC_ID);

        //将文件插入到文件数据库中
        TransferRecordDaoUtil.insertTransferRecordInfo(transferRecordInfo);

        // The saved time moves only when a record shows its time, so the 5-minute window is
        // measured from the last record that showed one, not from the last record inserted.
        // Example: shown at 0, then records at 200000 and 400000 ms; the first is hidden, and the
        // second has a gap of 400000 and shows.
        if(isShowDateTime){
            saveLastFileDateTime(mContext, transferTime);
        }
    }

    /**
     * Stores a download record as given. Time, flag and state were already set by
     * createDownloadFileBean.
     */
    public static void insertDownloadRecord(TransferRecordInfo transferRecordInfo){
        TransferRecordDaoUtil.insertTransferRecordInfo(transferRecordInfo);
    }

    /**
     * Describes a local file to be sent: a new task id, and name, type and size taken from the
     * path. It is set to WAIT and marked as coming from the mobile side. Time and show flag are
     * left for insertUploadRecord.
     */
    public static TransferRecordInfo createUploadFileBean(String fileAbsolutePath){

        TransferRecordInfo transferRecordInfo = new TransferRecordInfo();
        transferRecordInfo.setTTaskId(getTaskId());
        transferRecordInfo.setTFileName(FileUtils.getFileName(fileAbsolutePath));
        transferRecordInfo.setTFilePath(fileAbsolutePath);
        transferRecordInfo.setTFileType(getFileType(transferRecordInfo.getTFileName()).ordinal());
        transferRecordInfo.setTFileSize((long) FileSizeUtil.getFilesSize(fileAbsolutePath));
        transferRecordInfo.setTClientType(Constant.CLIENT_TYPE.MOBILE.ordinal());
        transferRecordInfo.setTClientId(ConstantUtils.PC_ID);
        transferRecordInfo.setTTransferState(TransferStatus.WAIT.ordinal());
        // Direct only when the current connection is LAN.
        transferRecordInfo.setTIsDirect(GlobalParams.getConnectionType() == ConnectionType.LAN);

        return transferRecordInfo;
    }

    /**
     * Describes a file sent by the PC: the name is cut to its last path part and placed in the
     * directory of belongRootPath. Example: belongRootPath "/sd/recv/old.doc" and fname
     * "sub/report.pdf" give name "report.pdf" and path "/sd/recv/report.pdf". A belongRootPath
     * without '/' gives lastIndexOf -1, so the path is the bare name.
     */
    public static TransferRecordInfo createDownloadFileBean(long taskid, String fid, long fCrc, String fname,
                                                            String belongRootPath, long fSize, boolean isDirect){
        TransferRecordInfo transferRecordInfo = new TransferRecordInfo();

        // Throws IllegalArgumentException for an empty, "." or ".." name before any field is
        // filled.
        fname = getPlainFileName(fname);
        transferRecordInfo.setTTaskId(taskid);
        transferRecordInfo.setTDentryId(fid);
        transferRecordInfo.setTFileName(fname);
        transferRecordInfo.setTFilePath(belongRootPath.substring(0, belongRootPath.lastIndexOf("/") + 1) + fname);
        transferRecordInfo.setTFileSize(fSize);
        transferRecordInfo.setTFileCrc(fCrc);
        transferRecordInfo.setTFileType(getFileType(fname).ordinal());
        transferRecordInfo.setTClientType(Constant.CLIENT_TYPE.PC.ordinal());
        transferRecordInfo.setTClientId(ConstantUtils.PC_ID);

        // The client name is read from the stored link entry for the PC id.
        String clientName = LinkInfoDaoUtil.getLinkInfoById(ConstantUtils.PC_ID).getPcName();
        transferRecordInfo.setTClientname(clientName);

        long transferTime = ServerTimeUtils.getRealTime();
        transferRecordInfo.setTFileCreateTime(transferTime);
        transferRecordInfo.setTTransferDatetime(transferTime);

        boolean isShowDateTime = isShowFileDateTime(App.context(), transferTime);
        transferRecordInfo.setTIsShowDatetime(isShowDateTime);
        // The state is looked up from whatever is already stored under this task id instead of
        // being fixed to WAIT.
        transferRecordInfo.setTTransferState(TransferRecordDaoUtil.getTransferStateByTaskId(taskid));
        transferRecordInfo.setTIsDirect(isDirect);

        // Unlike uploads, the show-time is saved here, when the bean is built, not when it is
        // inserted.
        if(isShowDateTime){
            saveLastFileDateTime(App.context(), transferTime);
        }

        return transferRecordInfo;
    }

    /**
     * Keeps only the last path part through File.getName, so "a/b/c.txt" becomes "c.txt" and
     * "x/.." becomes "..", which is then rejected. Null passes through as null.
     */
    private static String getPlainFileName(String fname){
        if(fname == null){
            return null;
        }
        String name = new File(fname).getName();
        if(name.isEmpty() || name.equals(".") || name.equals("..")){
            throw new IllegalArgumentException("invalid file name: " + fname);
        }
        return name;
    }

    /**
     * True when at least FIVE_MIN_MILLISECONDS have passed since the last saved show-time. With
     * nothing saved the default is 0, so any real time shows. Example: last 1000000, current
     * 1200000, gap 200000 < 300000, so false.
     */
    public static boolean isShowFileDateTime(Context mContext, long currentTransferTime){
        long lastFileTime = getLastFileDateTime(mContext);
        long diffTime = currentTransferTime - lastFileTime;
        return diffTime >= FIVE_MIN_MILLISECONDS;
    }

    public static long getLastFileDateTime(Context mContext){
        // All file-transfer values live in the private preference file "sp_name_file_transfer",
        // each under its own key.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("sp_key_last_time_to_show", 0);
    }

    public static void saveLastFileDateTime(Context mContext, long timeToSave){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("sp_key_last_time_to_show", timeToSave);
        // apply writes to disk asynchronously. A read right after still sees the new value from
        // the in-memory copy.
        edit.apply();
    }

    /**
     * Returns the stored bubble tip count, or 0 when it was never saved.
     */
    public static int getBubbleTipsNumber(Context mContext){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sp_key_bubble_tips_number", 0);
    }

    public static void saveBubbleTipsNumber(Context context,int number){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("sp_key_bubble_tips_number", number);
        edit.apply();
    }

    public static int getMenuTipsNumber(Context mContext){

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("sp_key_menu_tips_number", 0);
    }

    public static void saveMenuTipsNumber(Context context,int number){
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_name_file_transfer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("sp_key_menu_tips_number", number);
        edit.apply();
    }

    /**
     * Resets both tip counters to 0 through the application context, so callers need no Context.
     */
    public static void clearReceiveTipsNumber(){
        saveMenuTipsNumber(App.context(), 0);
        saveBubbleTipsNumber(App.context(), 0);
    }

    /**
     * Maps a name's extension, lower-cased, to a document type. Null or empty names and unlisted
     * extensions give UNKNOWN. Example: "Notes.PPTX" becomes "pptx", which gives PPT.
     */
    public static Constant.DOCUMENT_TYPE getFileType(String filename){
        Constant.DOCUMENT_TYPE type;
        if(TextUtils.isEmpty(filename)){
            type = Constant.DOCUMENT_TYPE.UNKNOWN;
        }else {
            String fileExtension = FileUtils.getFileExtension(filename);
            fileExtension = fileExtension.toLowerCase();
            if (fileExtension.equals("doc") || fileExtension.equals("docx")) {
                type = Constant.DOCUMENT_TYPE.WORD;
            } else if (fileExtension.equals("xls") || fileExtension.equals("xlsx")) {
                type = Constant.DOCUMENT_TYPE.EXCEL;
            } else if (fileExtension.equals("ppt") || fileExtension.equals("pptx")) {
                type = Constant.DOCUMENT_TYPE.PPT;
            } else if (fileExtension.equals("ndpx")) {
                type = Constant.DOCUMENT_TYPE.NDPX;
            } else if (fileExtension.equals("jpg") || fileExtension.equals("jpeg")
                    || fileExtension.equals("png") || fileExtension.equals("bmp") || fileExtension.equals("webp")
               ) {
                type = Constant.DOCUMENT_TYPE.IMAGE;
            } else if (fileExtension.equals("mp4") || fileExtension.equals("3gp")
                    || fileExtension.equals("mkv") || fileExtension.equals("webm")) {
                type = Constant.DOCUMENT_TYPE.VIDEO;
            } else if (fileExtension.equals("mp3") || fileExtension.equals("m4a")
                    || fileExtension.equals("ogg") || fileExtension.equals("wav")
                    || fileExtension.equals("flac")) {
                type = Constant.DOCUMENT_TYPE.AUDIO;
            } else {
                type = Constant.DOCUMENT_TYPE.UNKNOWN;
            }
        }
        return type;
    }

    /**
     * 获取taskid
     * 毫秒值后拼接六位随机数
     */
    public static synchronized long getTaskId() {
        // Math.random() * 9 + 1 lies in [1, 10), so after * 100000 and the int cast rand is
        // 100000..999999, always six digits. It is appended as text to the current milliseconds;
        // for example, 1234567890123 and 654321 give 1234567890123654321, which fits in a long.
        int rand = (int) ((Math.random() * 9 + 1) * 100000);
        return Long.valueOf(String.valueOf(System.currentTimeMillis()) + rand);
    }

    /**
     * Delegates to GlobalParams with the FILE_TRANSFER position from VersionInfo.
     */
    public static boolean isSupportFileTransferForPc(){
        return GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.FILE_TRANSFER);
    }

    /**
     * Picks the MediaStore collection by document type. Audio, video and image names map to their
     * own external collections, and anything else maps to the generic external Files collection.
     */
    public static Uri getContentUriByFilename(String filename){

        Constant.DOCUMENT_TYPE fileType = FileTransferUtil.getFileType(filename);
        Uri imageUri ;

        if(fileType.equals(Constant.DOCUMENT_TYPE.AUDIO)){
            imageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }else if(fileType.equals(Constant.DOCUMENT_TYPE.VIDEO)){
            imageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }else if(fileType.equals(Constant.DOCUMENT_TYPE.IMAGE)) {
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }else{
            imageUri = MediaStore.Files.getContentUri("external");
        }

        return  imageUri;
    }

    /**
     * Points the media entry whose DATA equals showPath at newFilePath and also updates
     * DISPLAY_NAME. The collection is chosen from the new name's type. Returns the row count from
     * ContentResolver.update, which is 0 when no row matched.
     */
    public static int updateFilenameInFileDB(Context context, String newFilePath, String showPath){
        String newFileName = FileUtils.getFileName(newFilePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName);
        values.put(MediaStore.MediaColumns.DATA, newFilePath);
        return context.getContentResolver().update(FileTransferUtil.getContentUriByFilename(newFileName),
                values,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{showPath});
    }

}
