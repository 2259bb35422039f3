/*
 * A serializable holder of three string properties with a plain getter and setter each. There are
 * no checks or conversions, so each field stays null until set.
 */
package com.nd.sdp.android.netdisk.data.bean;

/**
 * One classification dimension of a resource (taxon code and name).
 */
public class DimensionInfo implements java.io.Serializable {
    private String identifier;
    private String taxoncode;
    private String taxonname;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTaxoncode() {
        return taxoncode;
    }

    public void setTaxoncode(String taxoncode) {
        this.taxoncode = taxoncode;
    }

    public String getTaxonname() {
        return taxonname;
    }

    public void setTaxonname(String taxonname) {
        this.taxonname = taxonname;
    }
}
