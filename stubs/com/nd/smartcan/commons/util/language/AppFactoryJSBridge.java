// Stand-in for the maker's JS bridge (not served): marks a method exposed to app-factory pages.
package com.nd.smartcan.commons.util.language;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AppFactoryJSBridge {
}
