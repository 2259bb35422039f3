/*
 * Keeps the guest list in one shared static list guarded by the class lock. Adding replaces any
 * guest with the same id, so ids stay unique in the list, and the modify methods edit the stored
 * objects in place.
 */
package com.nd.pptshell.util;

import com.nd.pptshell.bean.GuestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The guests the PC reports as connected beside this phone.
 */
public class GuestInfoHelper {
    private static final List<GuestInfo> guests = new ArrayList<>();

    private GuestInfoHelper() {
    }

    public static synchronized void addGuestInfo(GuestInfo guestInfo) {
        removeGuestById(guestInfo.id);
        guests.add(guestInfo);
    }

    public static synchronized void removeGuestById(int id) {
        // Walks backwards so that removing an element does not shift the ones still to be checked.
        for (int i = guests.size() - 1; i >= 0; i--) {
            if (guests.get(i).id == id) {
                guests.remove(i);
            }
        }
    }

    public static synchronized void modifyGuestNameById(int id, String name) {
        for (GuestInfo guest : guests) {
            if (guest.id == id) {
                guest.name = name;
            }
        }
    }

    public static synchronized void modifyGuestPowerById(int id, int power) {
        for (GuestInfo guest : guests) {
            if (guest.id == id) {
                guest.power = power;
            }
        }
    }

}
