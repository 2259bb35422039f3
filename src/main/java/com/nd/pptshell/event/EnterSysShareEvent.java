/*
 * Carries a list of share URI strings in a public, mutable field.
 */
package com.nd.pptshell.event;

import java.util.ArrayList;

public class EnterSysShareEvent extends BaseEvent {

    public ArrayList<String> shareUriList;

    public EnterSysShareEvent(ArrayList<String> shareUriList) {
        this.shareUriList = shareUriList;
    }
}
