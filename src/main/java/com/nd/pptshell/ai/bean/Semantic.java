/*
 * Gson-mapped element of AIResultBean's semantic list: an intent name and its slots, each left
 * null when the response omits it.
 */
package com.nd.pptshell.ai.bean;

import java.util.List;

/** One recognised intent and its slots. */
public class Semantic {

    private String intent;
    private List<Slots> slots;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public List<Slots> getSlots() {
        return slots;
    }

    public void setSlots(List<Slots> slots) {
        this.slots = slots;
    }
}
