/*
 * Holds descriptive properties of the phone as plain String fields with getters and setters. These
 * cover model, screen size and resolution, memory, processor, storage, OS, language, battery and
 * brightness. The @JSONField names, each prefixed phone_, are the keys under which the inherited
 * toMap exposes the values. Every value is a String, so any numeric reading has to be formatted by
 * the code that fills the object.
 */
package com.nd.pptshell.collection.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.nd.pptshell.collection.ObjectToMap;

/**
 * Renaming a Java field does not change its key; changing the JSONField name does, and that name
 * is what toMap emits.
 */
public class PhoneDeviceData extends ObjectToMap {

    //手机型号
    @JSONField(name = "phone_model")
    private String model;
    //手机尺寸
    @JSONField(name = "phone_size")
    private String size;
    //手机分辨率
    @JSONField(name = "phone_resolution")
    private String resolution;
    //内存总大小
    @JSONField(name = "phone_memory")
    private String memory;
    //处理器
    @JSONField(name = "phone_processor")
    private String processor;
    //手机品牌
    @JSONField(name = "phone_brand")
    private String brand;
    //硬盘大小
    @JSONField(name = "phone_hard_disk_size")
    private String hardDiskSize;
    //操作系统名称
    @JSONField(name = "phone_os_name")
    private String osName;
    //系统信息
    @JSONField(name = "phone_system_info")
    private String systemInfo;
    //设备名称
    @JSONField(name = "phone_device_name")
    private String deviceName;
    //语言环境
    @JSONField(name = "phone_language_env")
    private String languageEnv;
    //电池电量
    @JSONField(name = "phone_battery_level")
    private String batteryLevel;
    //屏幕亮度
    @JSONField(name = "phone_brightness")
    private String brightness;
    //固件版本
    @JSONField(name = "phone_firmware_version")
    private String firmwareVersion;
    //系统版本
    @JSONField(name = "phone_system_version")
    private String systemVersion;
    /**
     * The accessors do no validation or conversion; fastjson reads the values through these
     * getters when toMap runs.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getHardDiskSize() {
        return hardDiskSize;
    }

    public void setHardDiskSize(String hardDiskSize) {
        this.hardDiskSize = hardDiskSize;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getLanguageEnv() {
        return languageEnv;
    }

    public void setLanguageEnv(String languageEnv) {
        this.languageEnv = languageEnv;
    }

    /**
     * Battery level is stored exactly as the caller gives it; no unit or range is enforced here.
     */
    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Brightness, too, is whatever string the caller supplies.
     */
    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * System version is a separate key from osName, systemInfo and firmwareVersion, so each can be
     * filled independently.
     */
    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
