/*
 * Wraps any transfer-list row payload together with its list state: a check flag, a view type, an
 * id and a free-form extras map. When the payload is a TransferTask, the id is copied from it at
 * construction.
 */
package com.nd.pptshell.filetransfer.data;

import com.nd.pptshell.dao.TransferTask;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * 传输任务拓展类
 */

public class TransferTaskExtend{
    private boolean mIsCheck;
    private Object mData;
    private TransferItemViewType mViewType;
    private String id;
    private Map<String,Object> mExtrasMap;

    /**
     * A row built this way is a DATA row.
     */
    public TransferTaskExtend(Object data) {
        this(data, TransferItemViewType.DATA);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The id is set only when data is a TransferTask; otherwise it stays null until setId is
     * called. A later setData does not refresh it.
     */
    public TransferTaskExtend(Object data, TransferItemViewType viewType) {
        this.mData = data;
        this.mViewType = viewType;
        this.mExtrasMap = new HashMap<>();
        if (data instanceof TransferTask){
            TransferTask task = (TransferTask)data;
            setId(task.getId());
        }
    }

    /**
     * T is erased, so this cast checks nothing at run time. A mismatched type shows up as a
     * ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        T t = null;
        try {
            t = (T)mData;
        }
        catch (Exception e){
        }
        return t;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public TransferItemViewType getViewType() {
        return mViewType;
    }

    public void setViewType(TransferItemViewType viewType) {
        this.mViewType = viewType;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean check) {
        this.mIsCheck = check;
    }

    /**
     * The map is a HashMap, so null keys and values are accepted, and a repeated key replaces the
     * earlier value.
     */
    public void putExtra(String key, Object value){
        mExtrasMap.put(key,value);
    }

    /**
     * This returns null both for a missing key and for a stored null; containsExtraKey tells the
     * two apart.
     */
    public Object getExtra(String key){
        return mExtrasMap.get(key);
    }

    public boolean containsExtraKey(String key) {
        return mExtrasMap.containsKey(key);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
