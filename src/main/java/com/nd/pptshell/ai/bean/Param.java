/*
 * Gson-mapped holder for the slots of a recognised command; slots stays null when the JSON has
 * none.
 */
package com.nd.pptshell.ai.bean;

import java.util.List;

/** Parameters of the recognised command. */
public class Param {

    private List<Slots> slots;

    public List<Slots> getSlots() {
        return slots;
    }

    public void setSlots(List<Slots> slots) {
        this.slots = slots;
    }
}
