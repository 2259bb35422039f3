package com.nd.pptshell.collection.bean;

import com.nd.pptshell.collection.ObjectToMap;

/**
 * The PC user's data as the PC sends it (collect-data STA_USER); its fields reach the events
 * through PcData.
 */
public class PcUserData extends ObjectToMap {
}
