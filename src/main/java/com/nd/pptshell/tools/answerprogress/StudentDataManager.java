package com.nd.pptshell.tools.answerprogress;

import com.nd.pptshell.tools.answerprogress.bean.AnswerDetailDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer files of the student being viewed (contentData) and of the previous reply
 * (contentDataLast), and whether the answer progress is already shown.
 */
public class StudentDataManager {

    public static List<AnswerDetailDataInfo> contentData = new ArrayList<>();
    public static List<AnswerDetailDataInfo> contentDataLast = new ArrayList<>();
    private static boolean sIsHasShowed;

    public static boolean isHasShowed() {
        return sIsHasShowed;
    }

    public static void setIsHasShowed(boolean isHasShowed) {
        sIsHasShowed = isHasShowed;
    }
}
