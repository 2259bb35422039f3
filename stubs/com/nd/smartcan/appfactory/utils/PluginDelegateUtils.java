// Stand-in for the app factory's component loader (not served): creates a component class by name.
package com.nd.smartcan.appfactory.utils;

public class PluginDelegateUtils {
    public static Object getClassInstance(String comId, String className, Class<?> type, ClassLoader loader) {
        try {
            Class<?> cls = loader == null ? Class.forName(className) : loader.loadClass(className);
            return type.isAssignableFrom(cls) ? cls.newInstance() : null;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
