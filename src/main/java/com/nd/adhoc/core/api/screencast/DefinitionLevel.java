/*
 * Clarity levels whose integer values are passed to native code; valueOf(int) maps a value back to
 * its level through a map filled once when the enum loads.
 */
package com.nd.adhoc.core.api.screencast;

import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public enum DefinitionLevel {
	// 清晰度级别
	
	LOW(1),
	MID(2),
	HIGH(3),
	AUTO(255);
	
    private static Map<Integer, DefinitionLevel> map = new HashMap<Integer, DefinitionLevel>();

    static {
        for (DefinitionLevel definitionLevel : DefinitionLevel.values()) {
            map.put(definitionLevel.value, definitionLevel);
        }
    }

    public static  DefinitionLevel valueOf(int pageType) {
        // Unknown values give null, e.g. valueOf(255) is AUTO and valueOf(0) is null.
        return map.get(pageType);
    }	
	
	
    private int value = 0;

    private DefinitionLevel(int value) { 
        this.value = value;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getValue() {
        return value;
    }	
}
