/*
 * Chooses a previewer by testing the classes in sPreviewerClsList in order against the URI or
 * URIs. The first class whose annotations accept them is built by reflection through its (Context,
 * Bundle) constructor, with the URIs placed in the argument Bundle. Because earlier entries win,
 * the order of the list decides which previewer handles a URI that several classes accept.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class FilePreviewerFactory {
    /**
     * Filled by an instance initializer; list order is priority order.
     */
    private static List<Class<? extends AbstractFilePreviewer>> sPreviewerClsList = new ArrayList<Class<? extends AbstractFilePreviewer>>(){
        {
            add(OfficeFilePreviewer.class);
            add(BasePptFilePreviewer.class);
            add(NdpxFilePreviewer.class);
            add(ImageFilePreviewer.class);
            add(TxtFilePreviewer.class);
            add(ImplicitIntentFilePreviewer.class);
            add(ImageListFilePreviewer.class);
        }

    };


    public FilePreviewerFactory() {

    }


    public static AbstractFilePreviewer getPreviewer(Context context, String uri) {

        try {
            for (Class<? extends AbstractFilePreviewer> cls : sPreviewerClsList) {
                if (CheckSupportUtils.isSupport(cls, uri)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(AbstractFilePreviewer.ARGUMENT_URI, uri);
                    AbstractFilePreviewer previewer = getPreviewer(context, cls, bundle);
                    // A second, instance-level check lets a subclass that overrides isSupport
                    // decline, and the loop then tries the next class. If construction returned
                    // null, the exception ends the whole search with null.
                    if (previewer.isSupport(uri)) {
                        return previewer;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;

    }


    public static AbstractFilePreviewer getPreviewer(Context context, List<String> uriList) {

        try {
            for (Class<? extends AbstractFilePreviewer> cls : sPreviewerClsList) {
                if (CheckSupportUtils.isSupport(cls, uriList)) {
                    Bundle bundle = new Bundle();
                    // The URIs are copied into a new list, so the encoding done by
                    // getUriListArgument does not touch the caller's list.
                    bundle.putStringArrayList(AbstractFilePreviewer.ARGUMENT_URI_LIST, new ArrayList<>(uriList));
                    AbstractFilePreviewer previewer = getPreviewer(context, cls, bundle);

                    // Unlike the single-URI search, one rejected URI here returns null instead of
                    // trying the next class.
                    for (int i = 0; i < uriList.size(); i++) {
                        if (!previewer.isSupport(uriList.get(i))) {
                            return null;
                        }
                    }
                    return previewer;
                }
            }
        } catch (Exception e) {

        }
        return null;

    }


    /**
     * getConstructor finds only public constructors; a missing one or a failing constructor yields
     * null.
     */
    public static AbstractFilePreviewer getPreviewer(Context context, Class<? extends AbstractFilePreviewer> previewerCls, Bundle args) {
        AbstractFilePreviewer previewer = null;
        try {
            Constructor<? extends AbstractFilePreviewer> constructor = previewerCls.getConstructor(new Class[]{Context.class, Bundle.class});
            previewer = constructor.newInstance(context, args);
            return previewer;
        } catch (Exception e) {

        }
        return null;
    }

}
