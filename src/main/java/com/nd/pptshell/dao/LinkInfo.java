/*
 * Entity row describing a PC link: name, private and public address, mac, pcId, a time, a remark,
 * a connect count and extra text. It is persisted by LinkInfoDao. Sorting puts larger times first.
 * Equality and hashing rest only on pcId and publicIp, so records that differ in every other field
 * can still be equal.
 */
package com.nd.pptshell.dao;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;

public class LinkInfo implements Comparable<LinkInfo>{

    private Long id;
    private String pcName;
    private String privateIp;
    private String publicIp;
    private String mac;
    private Integer pcId;
    private Long time;
    private String pcRemark;
    private Integer connectTimes;
    private String ext;
    
    /**
     * checked is not among the full constructor's arguments, so it starts false on every
     * constructed object.
     */
    private boolean checked;
    private Boolean isVisible;//是否显示该PC

    public LinkInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public LinkInfo(Long id) {
        this.id = id;
    }

    /**
     * The arguments take ext before connectTimes, unlike the field order, so callers must pass
     * them in this order.
     */
    public LinkInfo(Long id, String pcName, String privateIp, String publicIp, String mac, Integer pcId, Long time, String pcRemark, String ext, Integer connectTimes, Boolean isVisible) {
        this.id = id;
        this.pcName = pcName;
        this.privateIp = privateIp;
        this.publicIp = publicIp;
        this.mac = mac;
        this.pcId = pcId;
        this.time = time;
        this.pcRemark = pcRemark;
        this.ext = ext;
        this.connectTimes = connectTimes;
        this.isVisible = isVisible;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPcName() {
        return pcName;
    }

    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    public String getPrivateIp() {
        return privateIp;
    }

    public void setPrivateIp(String privateIp) {
        this.privateIp = privateIp;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getPcId() {
        return pcId;
    }

    public void setPcId(Integer pcId) {
        this.pcId = pcId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getPcRemark() {
        return pcRemark;
    }

    public void setPcRemark(String pcRemark) {
        this.pcRemark = pcRemark;
    }

    public Integer getConnectTimes() {
        return connectTimes;
    }

    public void setConnectTimes(Integer connectTimes) {
        this.connectTimes = connectTimes;
    }
    
    public boolean getChecked(){
    	return checked;
    }
    
    public void setChecked(boolean checked){
    	this.checked = checked;
    }
    //倒序，时间大的在前
	@Override
	public int compareTo(LinkInfo another) {
		// Sorts descending by time. With this.time 5 and another's 9, Long.compare(9, 5) is
		// positive, so this sorts after another. A null time on either side throws
		// NullPointerException on unboxing.
		return Long.compare(another.getTime(), this.time);
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the other object has a non-null pcId and a non-empty publicIp, both
        // equal to this one's; id, time and the other fields are ignored. Example: two objects
        // with pcId 3 and the same publicIp string are equal.
        boolean isSame = false;
        if (obj != null && (obj instanceof LinkInfo)) {
            LinkInfo that = (LinkInfo)obj;
            isSame = (that.pcId != null && !TextUtils.isEmpty(that.getPublicIp()) && that.getPcId().equals(this.getPcId())
                    && that.getPublicIp().equals(this.getPublicIp()));
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for a null one, so equal objects hash alike.
        // The result is 31 times the pcId hash plus the publicIp hash.
        int result = pcId != null ? pcId.hashCode() : 0;
        result = 31 * result + (publicIp != null ? publicIp.hashCode() : 0);
        return result;
    }
}
