/*
 * Keeps a static registry of phone tool executors keyed by menu order value, filled once in the
 * static initializer with the lesson-record tool. onCreate hands the activity to every registered
 * executor, onDestroy releases them, and openTool looks one up by id and runs it. Because the map
 * is static, the executors and their state are shared by all callers.
 */
package com.nd.pptshell.tools.phonetools;

import android.app.Activity;

import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.tools.phonetools.command.AbsPhoneToolExecute;
import com.nd.pptshell.tools.phonetools.command.LessonRecordToolExecute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * phone tools factory
 */
public class PhoneToolsFactory {

    private static Map<Integer, AbsPhoneToolExecute> mPhoneTools = new HashMap<>();

    static {
        /**添加手机端工具*/
        mPhoneTools.put(MenuOrder.MENU_RECORD_LESSON.getValue(), new LessonRecordToolExecute());
    }

    public PhoneToolsFactory() {
    }

    public static void onCreate(Activity activity) {
        Iterator<Integer> it = mPhoneTools.keySet().iterator();
        while (it.hasNext()) {
            AbsPhoneToolExecute toolExecute = mPhoneTools.get(it.next());
            if (toolExecute != null) {
                toolExecute.onCreate(activity);
            }
        }
    }

    public static void onDestroy() {
        Iterator<Integer> it = mPhoneTools.keySet().iterator();
        while (it.hasNext()) {
            AbsPhoneToolExecute toolExecute = mPhoneTools.get(it.next());
            if (toolExecute != null) {
                toolExecute.onDestroy();
            }
        }
    }

    /**
     * An id with no registered executor is ignored without any error.
     */
    public static void openTool(int toolId) {
        AbsPhoneToolExecute toolExecute = mPhoneTools.get(toolId);
        if (toolExecute != null) {
            toolExecute.execute();
        }
    }

}
