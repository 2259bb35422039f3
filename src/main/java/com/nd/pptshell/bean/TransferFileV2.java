/*
 * Holds one transfer order's head: task id, file name, path, size, CRC, type, start and received
 * positions, an existence flag, a transfer type and a success flag. Each field has a plain getter
 * and setter with no checks.
 */
package com.nd.pptshell.bean;

/**
 * The JSON head of a file-transfer (breakpoint resume) order between the phone and the PC. The
 * field names are the JSON keys.
 */
public class TransferFileV2 {
    /**
     * The field names, with their capitals and spelling (Recevie_bSucessful too), are the JSON
     * keys, so renaming a field changes the format.
     */
    private long Task_id;
    private String file_name;
    private String File_Path;
    private long File_Size;
    private long File_CRC;
    private int File_Type;
    private long Start_Pos;
    private long Receive_Pos;
    private int File_isExist;
    private int Transfer_Type;
    private boolean Recevie_bSucessful;

    public long getTask_id() {
        return Task_id;
    }

    /**
     * The parameter differs from the field only by case, so a bare assignment writes the field
     * without this.
     */
    public void setTask_id(long task_id) {
        Task_id = task_id;
    }

    public String getFile_name() {
        return file_name;
    }

    /**
     * Here the parameter has the field's exact name, so this. is needed to reach the field.
     */
    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_Path() {
        return File_Path;
    }

    public void setFile_Path(String file_Path) {
        File_Path = file_Path;
    }

    public long getFile_Size() {
        return File_Size;
    }

    public void setFile_Size(long file_Size) {
        File_Size = file_Size;
    }

    public long getFile_CRC() {
        return File_CRC;
    }

    public void setFile_CRC(long file_CRC) {
        File_CRC = file_CRC;
    }

    public int getFile_Type() {
        return File_Type;
    }

    public void setFile_Type(int file_Type) {
        File_Type = file_Type;
    }

    public long getStart_Pos() {
        return Start_Pos;
    }

    public void setStart_Pos(long start_Pos) {
        Start_Pos = start_Pos;
    }

    public long getReceive_Pos() {
        return Receive_Pos;
    }

    public void setReceive_Pos(long receive_Pos) {
        Receive_Pos = receive_Pos;
    }

    public int getFile_isExist() {
        return File_isExist;
    }

    public void setFile_isExist(int file_isExist) {
        File_isExist = file_isExist;
    }

    public int getTransfer_Type() {
        return Transfer_Type;
    }

    public void setTransfer_Type(int transfer_Type) {
        Transfer_Type = transfer_Type;
    }

    public boolean isRecevie_bSucessful() {
        return Recevie_bSucessful;
    }

    public void setRecevie_bSucessful(boolean recevie_bSucessful) {
        Recevie_bSucessful = recevie_bSucessful;
    }
}
