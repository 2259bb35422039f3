/*
 * Handles the sub-commands of the resumable file-transfer message exchanged between the phone and
 * a PC, taking the command from the first four bytes of the message body and in most cases a JSON
 * TransferFileV2 from the rest. For files the PC sends, several messages are tied together by the
 * file CRC passed to each FileWriterHelper call: START opens a writer, each DATA appends to it and
 * acknowledges the new position, and END closes it, renames the ".<crc>.tmp" file and reports
 * whether that worked. Before receiving, CHECK_EXISTS looks for a finished or partial copy and
 * checks free space. The fields i and originalName hold state while handleSameName recurses, and
 * START and END each call it to compute the final name.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.bean.TransFileEntry;
import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.event.FilePcReceiveCompleteEvent;
import com.nd.pptshell.event.FilePcReceiveProgressEvent;
import com.nd.pptshell.event.FileResumeReceiveExistEvent;
import com.nd.pptshell.event.FileResumeTransEvent;
import com.nd.pptshell.event.FileResumeUploadExistEvent;
import com.nd.pptshell.event.FileTransferCancelEvent;
import com.nd.pptshell.event.FileTransferEnd;
import com.nd.pptshell.event.FileTransferUpProgressEvent;
import com.nd.pptshell.event.OutOfDiskSpace;
import com.nd.pptshell.event.TransferFileEvent;
import com.nd.pptshell.event.TransferPPTUploadSuccessEvent;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.fileintertransmission.util.NotificationUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.order.PPTShellTransferFileResumeOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.FileWriterHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收pc端数据,新的接口
 *
 *
 */

public class HandleTransferFileResumeV2Helper extends AHandleHelper {


    /**
     * Log tag. The CHECK_FLAG values below are the File_isExist codes read from the PC in
     * TFC_TRANSFER_FILE_CHECK_RESULT and written into the phone's own
     * TFC_TRANSFER_FILE_CHECK_EXISTS reply.
     */
    private static final String Tag = "HandleTransferFileResumeV2Helper";
    //文件检测存在
    public static final int CHECK_FLAG_EXISTS = 1;
    //文件不存在
    public static final int CHECK_FLAG_NON_EXISTENT = 2;
    //文件存在,但文件内容不完整
    public static final int CHECK_FLAG_INCOMPLETE = 3;
    //空间不足
    public static int CHECK_FLAG_LACK_OF_SPACE = 4;
    /**
     * Suffix counter for handleSameName: it is 1 on every outside call, goes up during recursion
     * and is set back to 1 before the method returns.
     */
    private int i = 1;//处理连续相同文件用到的变量
    /**
     * Name handleSameName is working on: set from the caller's name when i is 1, then replaced by
     * the first free candidate.
     */
    String originalName = "";//处理连续相同文件用到的变量2
    /**
     * Dispatches on the sub-command and either writes incoming file data and replies to the PC, or
     * turns PC replies about uploads from the phone into EventBus events; a command with no case
     * here does nothing.
     */
    @Override
    public void handle(MsgHeader msgheader) {
        // 消息byte数组，前4个byte为子消息指令类型，其后为消息内容
        byte[] body = msgheader.getPadding();
        // 把body 转为子消息指令类型
        int intThirdCmd = ByteUtil.byte2Int(body, 0);
        // Bytes 0 to 3 of the body hold the sub-command and select the branch below.
        PPTShellTransferFileResumeOrder thirdCmd = PPTShellTransferFileResumeOrder.parseInt(intThirdCmd);

        int majorType = msgheader.getMajorType();
        PPTShellMajorOrder.parseInt(majorType);

        // Defaults for the branches; if JSON decoding throws, flag stays 0, which matches none of
        // the CHECK_FLAG branches.
        TransferFileV2 transferFile = null;
        long crc = 0;
        int type = 0;
        long size = 0;
        String fileName = "";
        String newName = "";
        int flag = 0;
        long start_pos = 0;
        Boolean transferResult = false;//存储上传结果
        switch (thirdCmd) {
            // 传输文件开始
            case TFC_TRANSFER_FILE_START:
                try {
                    // Skips the 4 command bytes and drops the last 2 bytes of the body; for a
                    // 50-byte body, bytes 4 to 47 (44 bytes) are decoded.
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    // Keeps only the part after the last path separator, so a name sent with
                    // directories cannot place the file outside the receive folder.
                    fileName = lastSegment(transferFile.getFile_name());
                    // Free name in the receive folder, used only by the PPT and common-file
                    // branches below; END recomputes it the same way.
                    newName=handleSameName(fileName);
                    size = transferFile.getFile_Size();
                    crc = transferFile.getFile_CRC();
                    type = transferFile.getFile_Type();
                } catch (UnsupportedEncodingException e) {
                    Log.e(Tag,"直连开始接收: ", e);
                }
                Log.d(Tag,"直连开始接收: "+"task_id : "+transferFile.getTask_id()+" fileName: "+fileName+"size: "+size);
                TransFileEntry tmpentry = null;
                // The file type picks the folder and the writer call; PPT and common files go
                // through openOrCreateFileV2 with the deduplicated name, and the other types use
                // fileName as sent.
                switch (PPTShellFileType.parseInt(type)) {
                    case FILE_TYPE_SLIDE:
                        String tempPath = GlobalParams.pptSlidePath + GlobalParams.pptFileName;
                        // A current-millisecond prefix makes each slide's name differ from earlier
                        // slides with the same name.
                        fileName = System.currentTimeMillis() + fileName;
                        tmpentry = FileWriterHelper.openOrCreateFile(tempPath, fileName, size, crc, type);
                        break;
                    case FILE_TYPE_STUDENT_ICON:
                        tmpentry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH, fileName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = false;
                        }
                        break;
                    case FILE_TYPE_IMAGE:
                        tmpentry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH, fileName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = true;
                        }
                        break;
                    case FILE_TYPE_PPT_FILE:
                        tmpentry = FileWriterHelper.openOrCreateFileV2(FilePathUtils.TRANSFER_FILE_RECV_PATH, newName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = true;
                        }
                        break;
                    case FILE_TYPE_COMMON_FILE:
                        tmpentry = FileWriterHelper.openOrCreateFileV2(FilePathUtils.TRANSFER_FILE_RECV_PATH, newName, size, crc, type);
                        if (tmpentry != null) {
                            // Only common files carry the task id on the entry.
                            tmpentry.task_id =transferFile.getTask_id();
                            tmpentry.showProgress = false;
                        }
                        break;
                    case FILE_TYPE_ANWSER_PROCESS_ICON:
                        tmpentry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_RECV_PATH, fileName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = false;
                        }
                        break;
                    case FILE_TYPE_ANWSER_PROCESS_CONTENT:
                        tmpentry = FileWriterHelper.openOrCreateFile(FilePathUtils.IMAGE_CONTENT_RECV_PATH, fileName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = false;
                        }
                        break;
                    default:
                        tmpentry = FileWriterHelper.openOrCreateFile(FilePathUtils.OTHER_RECV_PATH, fileName, size, crc, type);
                        if (tmpentry != null) {
                            tmpentry.showProgress = true;
                        }
                        break;
                }
                // Posted even when no entry was opened, in which case the event carries null.
                EventBus.getDefault().post(new TransferFileEvent(tmpentry, TransferFileEvent.STATE_START, true));
                break;
            // 传输文件数据
            case TFC_TRANSFER_FILE_DATA:
                try {
                    int length = body.length;
                    int index = 0;
                    // The JSON header ends at the first zero byte after the command; if none is
                    // found, index stays 0.
                    for (int i = 4; i < length; i++) {
                        if (body[i] == 0) {
                            index = i;
                            break;
                        }
                    }
                    // Example: with the zero at index 20, bytejson gets 21 slots, body[4..20] (17
                    // bytes) is copied into it, and everything from body[21] on is file data.
                    byte[] bytejson = new byte[index + 1];
                    byte[] bytedate = new byte[length - index - 1];
                    System.arraycopy(body, 4, bytejson, 0, index + 1 - 4);
                    System.arraycopy(body, index + 1, bytedate, 0, length - index - 1);
                    // Decodes bytejson.length - 6 bytes; with the zero at 20 that is body[4..18],
                    // so the byte before the zero and the zero itself are not part of the JSON.
                    String json = new String(bytejson, 0, bytejson.length - 4 - 2, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    crc = transferFile.getFile_CRC();
                    // Appends the payload to the writer for this CRC; a null result only skips the
                    // progress event below.
                    TransFileEntry sendFileEntry = FileWriterHelper.writeV2(bytedate, 0, bytedate.length, crc);
                    // New received position: Start_Pos 1000 plus a 500-byte payload gives 1500,
                    // which is sent back to the PC as Receive_Pos.
                    long curpos = transferFile.getStart_Pos() + bytedate.length;
                    Log.d(Tag,"直连正在接收: "+"curPos: "+curpos +" length: "+transferFile.getFile_Size()+" task_id : "+transferFile.getTask_id()+" fileName: "+transferFile.getFile_name()
                    );
                    TransferFileV2 tf = new TransferFileV2();
                    tf.setReceive_Pos(curpos);
                    tf.setFile_CRC(transferFile.getFile_CRC());
                    tf.setFile_name(transferFile.getFile_name());
                    tf.setFile_Type(PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                    // The acknowledgement is sent whether or not the write returned an entry.
                    TalkWithServer.getInstance().sendResumeDataResponseV2Order(tf);
                    if (sendFileEntry != null) {

                        sendFileEntry.fileProgress = curpos;
                        TransferFileEvent event = new TransferFileEvent(sendFileEntry, TransferFileEvent.STATE_DATE, true);
                        EventBus.getDefault().post(event);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            //传输文件的结束
            case TFC_TRANSFER_FILE_END:
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    crc = transferFile.getFile_CRC();
                    // Recomputing the name gives the same result as at START as long as no file
                    // with that name appeared in the folder meanwhile, because the finished file
                    // only comes into being through the rename below.
                    newName=handleSameName(lastSegment(transferFile.getFile_name()));
                    // The partial file is looked up as "<name>.<crc>.tmp"; for name "a.pptx" and
                    // CRC 123 that is "a.pptx.123.tmp".
                    String s="."+crc +".tmp";
                    String oldPath=FilePathUtils.TRANSFER_FILE_RECV_PATH + newName + s;
                    String newPath=FilePathUtils.TRANSFER_FILE_RECV_PATH + newName; //生成新的文件名称
                    Log.d(Tag,"直连接收文件DONE: "+"task_id : "+transferFile.getTask_id()+" fileName: "+transferFile.getFile_name());
                    // The writer for this CRC is closed before the rename.
                    TransFileEntry entry = FileWriterHelper.closeV2(crc);
                    TransferFileEvent event = new TransferFileEvent(entry, TransferFileEvent.STATE_STOP, true);
                    // The stop event goes out before the rename, so it is posted whether or not
                    // the rename succeeds.
                    EventBus.getDefault().post(event);
                    File oldFile=new File(oldPath);
                    File newFile=new File(newPath);
                    // The result of renameTo is reported to the PC below.
                    boolean renamed = oldFile.renameTo(newFile);//给文件正确文件名称
                    //编辑发送数据
                    TransferFileV2 tf = new TransferFileV2();
                    tf.setFile_CRC(transferFile.getFile_CRC());
                    tf.setFile_name(transferFile.getFile_name());
                    // The notification and upload-success event follow only a successful rename.
                    if (renamed) {
                        NotificationUtil.showReceiveNotification(transferFile.getFile_name());
                        EventBus.getDefault().post(new TransferPPTUploadSuccessEvent(transferFile.getFile_name()));
                    }
                    tf.setFile_Type(PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                    // Transfer type 1 is the value TFC_TRANSFER_FILE_END_RESPONSE reads as a
                    // direct transfer.
                    tf.setTransfer_Type(1);
                    // 设置接收结果
                    tf.setRecevie_bSucessful(renamed);
                    TalkWithServer.getInstance().sendResumeEndResponseV2Order(tf);
                } catch (IOException e) {
                    Log.e(Tag,"直连接收文件DONE:", e);
                }
                break;
            //取消传输
            case TFC_TRANSFER_FILE_CANCEL:
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    // Closes the writer for this CRC with close rather than closeV2; the partial
                    // file is left in place.
                    FileWriterHelper.close(transferFile.getFile_CRC());
                    Log.d(Tag,"取消传输: "+"task_id : "+transferFile.getTask_id()+" fileName: "+transferFile.getFile_name());
                    EventBus.getDefault().post(new FileTransferCancelEvent(transferFile.getTask_id()));
                } catch (IOException e) {
                    Log.e(Tag,"取消传输 ", e);
                }
                break;
            case TFC_TRANSFER_FILE_ALL_INTERRUPT:
                // This branch reads no JSON: four ints at offsets 0, 4, 8 and 12, then a string.
                int fileCrc = ByteUtil.byte2Int(body, 0);
                int bcrc = ByteUtil.byte2Int(body, 4);
                int type2 = ByteUtil.byte2Int(body, 8);
                int start_pos2 = ByteUtil.byte2Int(body, 12);
                String strFileCrc = "invaild";
                try {
                    // The string runs from offset 16 to the second-to-last byte; on failure the
                    // placeholder stays.
                    strFileCrc = new String(body, 16, body.length - 17, "utf-8");
                } catch (Exception e) {
                }
                // The text holds name and path separated by a NUL character.
                String[] nameAndPath = strFileCrc.split("\0");
                Log.d(Tag,"文件传输中断:"+nameAndPath[0]+"文件路径:"+nameAndPath[1]);
                FileResumeTransEvent event = new FileResumeTransEvent(nameAndPath[0], nameAndPath[1], bcrc, start_pos2,fileCrc, type2);
                // Sticky, so a subscriber that registers later still gets the interruption.
                EventBus.getDefault().postSticky(event);
                break;
            case TFC_TRANSFER_FILE_CHECK_RESULT:
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    // The PC's answer about a file the phone wants to upload; each flag maps to
                    // one event.
                    flag = transferFile.getFile_isExist();
                    crc = transferFile.getFile_CRC();
                    start_pos = transferFile.getStart_Pos();
                    fileName = transferFile.getFile_name();
                } catch (UnsupportedEncodingException e) {
                    Log.e(Tag,"上传前PC端文件检测", e);
                }
                if (flag == CHECK_FLAG_EXISTS) {
                    Log.d(Tag,"上传前PC端文件检测: 文件已存在"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName);
                    // A file that already exists, or is absent, is reported with position 0.
                    start_pos = 0;
                    FileResumeUploadExistEvent event1 = new FileResumeUploadExistEvent(true,false,transferFile.getTask_id(), fileName, crc, start_pos);
                    event1.file=transferFile;
                    EventBus.getDefault().post(event1);
                } else if (flag == CHECK_FLAG_NON_EXISTENT) {
                    Log.d(Tag,"上传前PC端文件检测: 文件不存在"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName);
                    start_pos = 0;
                    FileResumeUploadExistEvent event1 = new FileResumeUploadExistEvent(false,false,transferFile.getTask_id(), fileName, crc, start_pos);
                    event1.file=transferFile;
                    EventBus.getDefault().post(event1);
                } else if (flag == CHECK_FLAG_INCOMPLETE){
                    Log.d(Tag,"上传前PC端文件检测: 文件存在，但文件内容不完整"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName);
                    // Only an incomplete file keeps the PC's Start_Pos, so the upload can go on
                    // from there.
                    FileResumeUploadExistEvent event1 = new FileResumeUploadExistEvent(false,true,transferFile.getTask_id(), fileName, crc, start_pos);
                    event1.file=transferFile;
                    EventBus.getDefault().post(event1);
                }else if(flag==CHECK_FLAG_LACK_OF_SPACE){
                    Log.d(Tag,"上传前PC端文件检测: 空间不足"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName);
                    EventBus.getDefault().post(new OutOfDiskSpace());
                }
                break;
            case TFC_TRANSFER_FILE_DATA_RESPONSE:
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    crc = transferFile.getFile_CRC();
                    fileName = transferFile.getFile_name();
                    // Receive_Pos is how far the PC has received, sent as the upload progress.
                    start_pos = transferFile.getReceive_Pos();
                    Log.d(Tag,"直连上传进度"+" progress: "+start_pos+" length: "+transferFile.getFile_Size()+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName);
                } catch (UnsupportedEncodingException e) {
                    Log.e(Tag,"直连上传进度", e);
                }
                // 传输上传进度
                EventBus.getDefault().post(new FileTransferUpProgressEvent(transferFile.getTask_id(), fileName, crc, start_pos,false));
                break;
            case TFC_TRANSFER_FILE_RECEIVE_RESPONSE:
                try {
                    String jsonStr = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(jsonStr, TransferFileV2.class);
                    // Any parsing error in this branch is ignored and no event is posted.
                    EventBus.getDefault().post(new FilePcReceiveProgressEvent(transferFile.getTask_id(), transferFile.getFile_CRC(), transferFile.getReceive_Pos()));
                } catch (Exception e) {
                }
                break;
            case TFC_TRANSFER_FILE_END_RESPONSE:
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    crc = transferFile.getFile_CRC();
                    fileName = transferFile.getFile_name();
                    transferResult = transferFile.isRecevie_bSucessful();
                    // Type 1 means direct transfer; any other value is logged as a CS upload.
                    boolean isLanTransfer = (transferFile.getTransfer_Type() == 1);
                    if(isLanTransfer){
                        Log.d(Tag,"直连上传 PC端接收完成:"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName+"transferResult: "+transferResult);
                    }else{
                        Log.d(Tag,"CS上传 PC端接收完成:"+" task_id : "+transferFile.getTask_id()+" fileName: "+fileName+"transferResult: "+transferResult);
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e(Tag,"上传完成", e);
                }

                // The end event is sticky and carries the PC's result; the completion event is
                // posted in any case.
                EventBus.getDefault().postSticky(new FileTransferEnd(transferFile.getTask_id(), fileName, crc, false,transferResult));
                EventBus.getDefault().post(new FilePcReceiveCompleteEvent(transferFile.getTask_id(), fileName,crc));
                break;
            /*
            * 检测文件是否存在，是生成临时文件还是断点续传
            *
            */
            case TFC_TRANSFER_FILE_CHECK_EXISTS:
                long file_crc32 = 0;
                String file_name="";
                long fileSize=0;
                // The reply starts as "not existent" and is changed below only when a match or a
                // lack of space is found.
                TransferFileV2 sendFile=new TransferFileV2();
                try {
                    String json = new String(body, 4, body.length - 6, "UTF-8");
                    Gson gson = new Gson();
                    transferFile = gson.fromJson(json, TransferFileV2.class);
                    file_crc32 = transferFile.getFile_CRC();
                    file_name = transferFile.getFile_name();
                    transferFile.getFile_Type();
                    fileSize = transferFile.getFile_Size();
                    Log.d(Tag,"接收前手机端文件检测:"+" task_id : "+transferFile.getTask_id()+" fileName: "+file_name);
                } catch (UnsupportedEncodingException e) {
                    Log.e(Tag,"接收前手机端文件检测", e);
                }
                sendFile.setTask_id(transferFile.getTask_id());
                sendFile.setFile_CRC(file_crc32);
                sendFile.setFile_isExist(CHECK_FLAG_NON_EXISTENT);//设置文件不存在
                sendFile.setFile_Type(PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                sendFile.setFile_name(file_name);
                sendFile.setFile_Size(fileSize);
                //遍历文件，查找
                List<File> mFileList=FileUtils.traverseFolder(new File(FilePathUtils.TRANSFER_FILE_RECV_PATH));
                int mFileListCount=mFileList.size();
                for(int i=0;i<mFileListCount;i++){
                    File file=mFileList.get(i);
                    // A prefix match covers both "a.pptx" and its "a.pptx.<crc>.tmp" partial file,
                    // but not renamed copies such as "a(1).pptx".
                    if(file.getName().startsWith(file_name)){
                        if(file.getName().endsWith("tmp")){//临时文件
                            // A temp file counts only if its CRC matches; "a.pptx.999.tmp" is
                            // skipped when 123 is expected.
                            if(!file.getName().endsWith("." + file_crc32 + ".tmp")) continue;
                            Log.d(Tag,"接收前手机端文件检测: 文件存在，但不完整"+" task_id : "+transferFile.getTask_id()+" fileName: "+file_name);
                            sendFile.setFile_isExist(CHECK_FLAG_INCOMPLETE);
                            // The partial file's length is the offset to resume from: a 4096-byte
                            // temp file gives Start_Pos 4096.
                            sendFile.setStart_Pos(file.length());
                            break;
                        }else{//计算crc32
                            String path = file.getPath();
                            long crcCheck = 0;
                            try {
                                // A finished file counts only if its CRC32 matches; if reading
                                // fails, crcCheck stays 0 and the file does not match.
                                crcCheck = CrcUtils.checksumBufferedInputStream(path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(crcCheck==file_crc32){
                                Log.d(Tag,"接收前手机端文件检测: 文件已存在"+" task_id : "+transferFile.getTask_id()+" fileName: "+file_name);
                                sendFile.setFile_isExist(CHECK_FLAG_EXISTS);//设置文件已存在
                                NotificationUtil.showReceiveNotification(transferFile.getFile_name());//通知用户是否要查看文件
                                break;
                            }
                        }
                    }
                }
                // Lack of space overrides any result found above, including an incomplete file,
                // and resets the position; the whole file size is checked even when resuming.
                if(!isEnoughForDownload(fileSize)){
                    Log.d(Tag,"接收前手机端文件检测: 空间不足"+" task_id : "+transferFile.getTask_id()+" fileName: "+file_name);
                    sendFile.setFile_isExist(CHECK_FLAG_LACK_OF_SPACE);
                    sendFile.setStart_Pos(0);
                }
                if(sendFile.getFile_isExist() == CHECK_FLAG_NON_EXISTENT){
                    Log.d(Tag,"接收前手机端文件检测: 文件不存在"+" task_id : "+transferFile.getTask_id()+" fileName: "+file_name);
                }
                // Sticky event carrying the reply, flagged as finished or incomplete.
                FileResumeReceiveExistEvent event2 = new FileResumeReceiveExistEvent(sendFile.getFile_isExist()==CHECK_FLAG_EXISTS,sendFile.getFile_isExist()==CHECK_FLAG_INCOMPLETE, sendFile);
                EventBus.getDefault().postSticky(event2);
                // Preference switch, on by default.
                boolean isNotice = PreferenceUtil.getValue(App.context(), "enableLocalPptOptions", true);
                // When the PC supports file transfer, the phone is not on WiFi and the switch is
                // on, no reply is sent here; a notification is shown unless the file transfer list
                // is already on top.
                if (FileTransferUtil.isSupportFileTransferForPc() && !NetworkUtils.isWifiConnected(App.context()) && isNotice) {
                    if (App.getApp().getTopActivity() != null && App.getApp().getTopActivity().get() != null
                            && !(App.getApp().getTopActivity().get() instanceof FileTransferListActivity)) {
                        NotificationUtil.showReceiveNotification(null);
                    }
                    //非WiFi下不直接返回应答响应到pc端
                }else{
                    // In every other case the check result goes back to the PC at once.
                    TalkWithServer.getInstance().sendCheckResultOrder(sendFile);
                }
                break;
        }
    }


    /*
    *判断是否有足够空间接收文件
     */
    public boolean isEnoughForDownload(long downloadSize){
        //获取文件目录对象
        File path= Environment.getExternalStorageDirectory();
        // Free space is measured on external storage.
        StatFs statFs=new StatFs(path.getAbsolutePath());
        //获取block总数
        statFs.getBlockCount();
        //获取block的sieze
        long blockSize = statFs.getBlockSize();
        //获取可使用的block数量
        long avCounts=statFs.getAvailableBlocks();
        // Available bytes = available blocks × block size: 1000 blocks of 4096 bytes give
        // 4,096,000 bytes.
        long avAalSieze=avCounts*blockSize;
        // True when space is at least the size; a size equal to the free space fits, and 5,000,000
        // bytes against 4,096,000 does not.
        return !(avAalSieze<downloadSize);
    }

    /**
     * 取文件名中最后一段，不含目录部分
     * @param name 接收到的文件名
     * @return 不含目录部分的文件名
     */
    private static String lastSegment(String name) {
        // Null passes through unchanged.
        if (name == null) {
            return null;
        }
        // "dir/sub/a.pptx" gives "a.pptx".
        return new File(name).getName();
    }

    /**
     * 重复文件处理方法
     * @param name 接收到的文件名
     * @return 在接收目录中不重名的文件名
     */
    private String handleSameName(String name){
        // Only the outermost call (i still 1) records the caller's name; recursive calls build
        // candidates from it.
        if(i==1){
            originalName=name;
        }
        int index=originalName.lastIndexOf(".");//扩展名前的点的位置
        // A name with no dot gets the number appended at its end.
        if(new File(FilePathUtils.TRANSFER_FILE_RECV_PATH+name).exists()){
            // Example: with "a.pptx" and "a(1).pptx" taken, the first call tries "a(1).pptx" and
            // the recursion then tries "a(2).pptx"; the number always goes before the last dot of
            // the original name.
            name=index != -1 ? originalName.substring(0,index)+ "(" + (i++) + ")"+"." +originalName.substring(index+1)
                    : originalName + "(" + (i++) + ")";
            // The recursive call checks the candidate and sets originalName once a free one is
            // found; its return value is not needed because it is read from the field.
            handleSameName(name);
        }else {
            // This name is free and becomes the result.
            originalName=name;
        }
        // Resets the counter so the next outside call starts at (1); each nested return resets it
        // as well.
        i=1;
        // Returns the field, so the outer call returns the name found by the deepest recursion.
        return originalName;
    }
}
