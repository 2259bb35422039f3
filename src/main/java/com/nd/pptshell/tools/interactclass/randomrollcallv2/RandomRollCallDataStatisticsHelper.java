/*
 * Records roll-call usage flags through CollectionManager: one on entering the roll call, and one
 * when the search box in RandomRollCallActivity gains focus.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.HashMap;
import java.util.Map;

public class RandomRollCallDataStatisticsHelper {

    /**
     * Values for the operateFrom argument of eventRandomRollCallEnter.
     */
    public static int RANDOM_OPERATE_FROM_MINE = 1;
    public static int RANDOM_OPERATE_FROM_TOOL_BOX = 2;

    /**
     * 点名
     */
    public static void eventRandomRollCallEnter(int operateFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate_from", operateFrom);
        CollectionManager.addFlag(EnumEvent.EVENT_RANDOM_ROLL_CALL_ENTER);
    }

    /**
     * 点击搜索按钮
     */
    public static void eventRandomRollCallSearchClick() {
        CollectionManager.addFlag(EnumEvent.EVENT_RANDOM_ROLL_CALL_SEARCH_CLICK);
    }
}
