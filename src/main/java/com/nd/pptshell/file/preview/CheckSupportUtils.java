/*
 * Decides whether a previewer class accepts a URI, using only its annotations. SupportUriType must
 * list the type returned by UriType.match, and SupportFileType must list the type returned by
 * FileType.match. The list check also requires SupportList with isSupportList true. A missing
 * annotation counts as unsupported.
 */
package com.nd.pptshell.file.preview;

import java.util.List;

public class CheckSupportUtils {
    public CheckSupportUtils() {
    }

    public final static boolean isSupport(Class<? extends AbstractFilePreviewer> previewerCls, String uri) {
        return isSupportUriType(previewerCls, uri) && isSupportFileType(previewerCls, uri);
    }

    /**
     * An empty list returns true once SupportList allows lists; otherwise every URI must pass both
     * checks.
     */
    public final static boolean isSupport(Class<? extends AbstractFilePreviewer> previewerCls, List<String> uriList) {
        if (!CheckSupportUtils.getIsSupportList(previewerCls)) {
            return false;
        }
        for (int i = 0; i < uriList.size(); i++) {
            String uri = uriList.get(i);
            if (!isSupportUriType(previewerCls, uri) || !isSupportFileType(previewerCls, uri)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSupportUriType(Class<? extends AbstractFilePreviewer> previewerCls, String uri) {
        UriType[] uriTypeList = getSupportUriTypeList(previewerCls);
        if (uriTypeList == null || uriTypeList.length == 0) {
            return false;
        }

        // A URI that matches no UriType is rejected before the loop.
        UriType type = UriType.match(uri);
        if (type == null) {
            return false;
        }

        for (int i = 0; i < uriTypeList.length; i++) {
            if (uriTypeList[i] == type) {
                return true;
            }
        }

        return false;
    }

    private static boolean isSupportFileType(Class<? extends AbstractFilePreviewer> previewerCls, String uri) {
        FileType[] typeList = getSupportFileTypeList(previewerCls);
        if (typeList == null || typeList.length == 0) {
            return false;
        }

        // No null check is needed: annotation array elements cannot be null, so an unmatched type
        // simply finds no equal entry.
        FileType type = FileType.match(uri);
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i] == type) {
                return true;
            }
        }

        return false;
    }


    /**
     * getAnnotation returns null when the annotation is absent; the resulting NullPointerException
     * is swallowed, so the method returns null.
     */
    public static FileType[] getSupportFileTypeList(Class<? extends AbstractFilePreviewer> previewerCls) {
        FileType[] typeList = null;
        try {
            SupportFileType annotation = previewerCls.getAnnotation(SupportFileType.class);
            typeList = annotation.supportList();
        } catch (Exception e) {

        }
        return typeList;
    }

    public static UriType[] getSupportUriTypeList(Class<? extends AbstractFilePreviewer> previewerCls) {
        UriType[] typeList = null;
        try {
            SupportUriType annotation = previewerCls.getAnnotation(SupportUriType.class);
            typeList = annotation.supportList();
        } catch (Exception e) {

        }
        return typeList;
    }

    /**
     * Returns false both when SupportList is absent and when it sets isSupportList to false.
     */
    public static boolean getIsSupportList(Class<? extends AbstractFilePreviewer> previewerCls) {
        try {
            SupportList annotation = previewerCls.getAnnotation(SupportList.class);
            return annotation.isSupportList();
        } catch (Exception e) {

        }
        return false;
    }
}
