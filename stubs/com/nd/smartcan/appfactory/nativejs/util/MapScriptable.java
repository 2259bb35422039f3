// Stand-in for the app factory's script-bridge map (not served): a plain map of event/page parameters.
package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

public class MapScriptable<K, V> extends HashMap<K, V> {
}
