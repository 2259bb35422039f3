/*
 * Groups the SubCategory constants into four top-level categories, each holding its subcategories
 * in constructor order. hasMatchCategory resolves an extension through
 * SubCategory.matchByExtension and then checks whether the result belongs to this group.
 * getCategorysStringArray turns the group into its value codes.
 */
package com.nd.sdp.android.netdisk.enums;

import com.nd.sdp.imapp.fix.Hack;

public enum  Category {

    COURSEWARE(SubCategory.COURSEWARE),

    MEDIA(SubCategory.IMAGE, SubCategory.AUDIO, SubCategory.VIDEO, SubCategory.ANIM),

    EXERCISES(SubCategory.BASE_EXERCISES, SubCategory.INTERESTING_EXERCISES),

    DOCUMENT(SubCategory.DOCUMENT_MATERIAL, SubCategory.TEACHING_PLAN);

    private SubCategory[] categorys;

    Category(SubCategory... categorys) {
        this.categorys = categorys;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SubCategory[] getCategorys() {
        return categorys;
    }

    /**
     * The extension (case-insensitive) belongs to one of this category's subcategories.
     */
    public boolean hasMatchCategory(String extension) {
        // Only the first subcategory whose extension list contains the extension counts. EXERCISES
        // therefore never matches, because both of its subcategories have null extension lists.
        SubCategory match = SubCategory.matchByExtension(extension);
        for (SubCategory category : categorys) {
            if (category == match) {
                return match != null;
            }
        }
        return false;
    }

    /**
     * Codes come out in constructor order, so MEDIA yields the IMAGE, AUDIO, VIDEO and ANIM codes
     * in that order.
     */
    public String[] getCategorysStringArray() {
        int length = categorys.length;
        String[] categoryStringArray = new String[length];

        for (int i = 0; i < length; i++) {
            categoryStringArray[i] = categorys[i].getValue();
        }

        return categoryStringArray;
    }

}
