/*
 * Static helpers that report screen-live user actions to CollectionManager as EnumEvent flags,
 * some with one parameter in a map. Callers invoke the matching method when the action happens,
 * and no state is kept between calls.
 */
package com.nd.sdp.ppt.android.screenlive.collection;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class ScreenLiveDataHelper {

    public ScreenLiveDataHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void eventLiveSwitchDefinition(int definition) {
        // Builds a new map on each call with a single entry, "definition_mode", holding the value
        // passed in.
        Map<String, Object> params = new HashMap<>();
        params.put("definition_mode", definition);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_SELECT_DEFINITION, params);
    }
    /**
     * Same pattern as the definition event, with the key "flash_mode".
     */
    public static void eventLiveSwitchFlash(int flashIndex) {

        Map<String, Object> params = new HashMap<>();
        params.put("flash_mode", flashIndex);
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_SELECT_FLASH, params);
    }

    /**
     * Actions with no details are reported as the bare event, with no parameter map.
     */
    public static void eventLiveZoom() {
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_ZOOM);
    }
    public static void eventLiveTakePhoto() {
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_TAKE_PHOTO);
    }
    public static void eventLiveBack() {
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_BACK);
    }
    public static void eventLiveSwitchHorizontalScreen() {
        CollectionManager.addFlag(EnumEvent.EVENT_LIVE_SWITCH_HORIZONTAL_SCREEN);
    }
}
