/*
 * A link record extended with display state that the list adapter reads: whether the PC is
 * connected or connectable, and the file name and page numbers of the playing presentation. The
 * copy constructor fills only the inherited record fields, so the extra state always starts at
 * false, null or 0 and must be set afterwards.
 */
package com.nd.pptshell.connectlist.model;

import com.nd.pptshell.dao.LinkInfo;

public class ExtendLinkInfo extends LinkInfo {

    private boolean isConnected;
    private boolean isConnectable;//是否可以一键连接
    private String pptFileName;
    private int pptTotalPage;
    private int pptCurPage;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isConnectable() {
        return isConnectable;
    }

    public void setConnectable(boolean connectable) {
        isConnectable = connectable;
    }

    public String getPptFileName() {
        return pptFileName;
    }

    public void setPptFileName(String pptFileName) {
        this.pptFileName = pptFileName;
    }

    public int getPptTotalPage() {
        return pptTotalPage;
    }

    public void setPptTotalPage(int pptTotalPage) {
        this.pptTotalPage = pptTotalPage;
    }

    public int getPptCurPage() {
        return pptCurPage;
    }

    public void setPptCurPage(int pptCurPage) {
        this.pptCurPage = pptCurPage;
    }

    public ExtendLinkInfo(){}

    /**
     * A null source leaves every inherited field at its default instead of throwing.
     */
    public ExtendLinkInfo(LinkInfo data){
        if (data != null) {
            setId(data.getId());
            setPcName(data.getPcName());
            setPrivateIp(data.getPrivateIp());
            setPublicIp(data.getPublicIp());
            setMac(data.getMac());
            setPcId(data.getPcId());
            setTime(data.getTime());
            setPcRemark(data.getPcRemark());
            setExt(data.getExt());
            setConnectTimes(data.getConnectTimes());
            setIsVisible(data.getIsVisible());
            setChecked(data.getChecked());
        }
    }

    /**
     * The result is the decimal text of the pc id, for example 12 gives "12"; a null id, or any
     * exception while reading it, gives an empty string.
     */
    public String getPcIdString(){
        String result = "";
        try{
            if(getPcId() != null){
                result = Integer.toString(getPcId());
            }
        }catch (Exception e){
        }
        return result;
    }
}
