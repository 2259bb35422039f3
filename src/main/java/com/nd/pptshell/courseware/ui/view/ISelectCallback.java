/*
 * Callback that reports how many items are selected, with a check-box flag.
 */
package com.nd.pptshell.courseware.ui.view;

public interface ISelectCallback {
    void showSelectNum(int selectNum, boolean checkBox);
}
