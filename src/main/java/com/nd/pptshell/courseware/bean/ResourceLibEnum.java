/*
 * Defines the resource library tabs. Each tab has a locale support key, a title string resource,
 * the fragment class shown for it and a flag for whether it takes part in search. The static
 * lookups keep the constants in declaration order and filter them by whether the current
 * LocaleAnalysis state supports their key. Positions passed to getByPos or returned by
 * getCurrentPos index that filtered list, so the two agree only while the locale state stays the
 * same between calls.
 */
package com.nd.pptshell.courseware.bean;

import android.content.Context;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibCourseWareFragment;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibElectronicFragment;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibMultiMediaFragment;
import com.nd.pptshell.courseware.ui.fragment.ResourceLibSubjectToolFragment;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public enum ResourceLibEnum {
    /**
     * 公共课件
     */
    COURSEWARE("COURSEWARE", R.string.resource_category_courseware, ResourceLibCourseWareFragment.class, true),
    /**
     * 电子教材
     */
    ELECTRONIC_MATERIALS("ELECTRONIC_MATERIALS", R.string.resource_category_electronic_materials,
            ResourceLibElectronicFragment.class, false),
    /**
     * 学科工具
     */
    SUBJECT_TOOL("SUBJECT_TOOL", R.string.resource_category_subject_tool, ResourceLibSubjectToolFragment.class, false),
    /**
     * 多媒体库
     */
    MULTIMEDIA("MULTIMEDIA", R.string.resource_category_multimedia, ResourceLibMultiMediaFragment.class, true);

    private int res;
    private Class<?> cls;
    /**
     * Key checked against the current locale state; each constant passes its own name here.
     */
    private String supportKey;
    private boolean supportSearch;

    ResourceLibEnum(String supportKey, int res, Class<?> cls, boolean supportSearch) {
        this.supportKey = supportKey;
        this.res = res;
        this.cls = cls;
        this.supportSearch = supportSearch;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTabText(Context context) {
        return context.getResources().getString(res);
    }

    /**
     * Creates a new fragment through its no-argument constructor on every call. Reflection
     * failures are printed and give null. Because the cast is unchecked, a wrong T fails only at
     * the caller.
     */
    public <T> T getClsInstance() {
        try {
            return (T) cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The list is rebuilt on each call. For example, with ELECTRONIC_MATERIALS unsupported, the
     * result is COURSEWARE, SUBJECT_TOOL, MULTIMEDIA, so position 1 is SUBJECT_TOOL.
     */
    public static List<ResourceLibEnum> getSupportLibs() {
        List<ResourceLibEnum> result = new ArrayList<>();
        for (ResourceLibEnum item : values()) {
            if (LocaleAnalysis.getInstance().getCurrentState().isSupport(item.supportKey)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Only COURSEWARE and MULTIMEDIA have supportSearch set, so this yields at most those two.
     */
    public static List<ResourceLibEnum> getSupportSearchLibs() {
        List<ResourceLibEnum> result = new ArrayList<>();
        for (ResourceLibEnum item : values()) {
            if (item.supportSearch && LocaleAnalysis.getInstance().getCurrentState().isSupport(item.supportKey)) {
                result.add(item);
            }
        }
        return result;
    }

    public static ResourceLibEnum getByPos(int pos) {
        List<ResourceLibEnum> resourceLibEnums = getSupportLibs();
        // Positions outside the supported list, including negative ones, give null.
        if (pos >= 0 && pos < resourceLibEnums.size()) {
            return resourceLibEnums.get(pos);
        } else {
            return null;
        }
    }

    public static int getCurrentPos(ResourceLibEnum item) {
        if (item != null) {
            List<ResourceLibEnum> resourceLibEnums = getSupportLibs();
            for (int i = 0; i < resourceLibEnums.size(); i++) {
                ResourceLibEnum current = resourceLibEnums.get(i);
                if (current == item) {
                    return i;
                }
            }
        }

        // Returns -1 for a null item or for one the current locale does not support.
        return -1;
    }
}
