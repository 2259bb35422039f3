package com.nd.pptshell.bean;

/**
 * A guest connected to the same PC, as the PC reports it.
 */
public class GuestInfo {
    public int id;
    public int power;
    public String name;
}
