/*
 * Holds one country entry filled by Gson from the asset's JSON fields, or a letter header row
 * built by the three-argument constructor.
 */
package com.nd.pptshell.user.countrycode;

import com.nd.sdp.imapp.fix.Hack;

public class CountryCodeItem {

    public String country_name_cn;
    public String country_name_en;
    public String headLetter;
    public String country_code;
    public int country_id;
    public boolean isSubTitle = false;
    public String pinyin;
    public String ab;

    public CountryCodeItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CountryCodeItem(String name_en, String name_cn, boolean isSubTitle) {
        this.country_name_cn = name_cn;
        this.country_name_en = name_en;
        this.isSubTitle = isSubTitle;
        // Header rows take their head letter from the first character of name_en.
        headLetter = name_en.substring(0, 1);

    }

}
