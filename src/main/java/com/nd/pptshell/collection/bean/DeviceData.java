package com.nd.pptshell.collection.bean;

/**
 * The phone's device data added to each event: the same data as PhoneDeviceData.
 */
public class DeviceData extends PhoneDeviceData {
}
