// Stand-in for the maker's service loader (not served): finds the implementations of a service interface that
// the app declares (META-INF/services, as java.util.ServiceLoader reads them).
package com.nd.sdp.android.serviceloader;

import java.util.ServiceLoader;

public class AnnotationServiceLoader {
    public static <T> Iterable<T> load(Class<T> service) {
        return ServiceLoader.load(service, AnnotationServiceLoader.class.getClassLoader());
    }
}
