/*
 * Sends collection events for the app-market rating prompt through CollectionManager.addFlag,
 * holding no state of its own. The setting click goes out with no payload, while the good,
 * feedback and next-time clicks each build a fresh map whose only entry is the caller's
 * operate_from code, so those three share one payload shape and differ only in the event constant.
 */
package com.nd.pptshell.tools.collection;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class MarketScoreDataHelper {

    public MarketScoreDataHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void eventSettingClick() {
        CollectionManager.addFlag(EnumEvent.EVENT_MARKET_SCORE_SETTING_CLICK);
    }

    public static void eventGoodClick(int operateFrom) {
        Map<String, Object> data = new HashMap<>();
        data.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MARKET_SCORE_GOOD_CLICK, data);
    }

    public static void eventFeedBackClick(int operateFrom) {
        Map<String, Object> data = new HashMap<>();
        data.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MARKET_SCORE_FEEDBACK_CLICK, data);
    }

    public static void eventNextTimeClick(int operateFrom) {
        Map<String, Object> data = new HashMap<>();
        data.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_MARKET_SCORE_NEXTTIME_CLICK, data);
    }
}
