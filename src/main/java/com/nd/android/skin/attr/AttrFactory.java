/*
 * Keeps one process-wide registry of skin attributes keyed by attribute name; addAttr replaces any
 * earlier entry with the same name and returns the factory for chaining, and getSkinAttr returns
 * null for unknown names.
 */
package com.nd.android.skin.attr;

import java.util.HashMap;
import java.util.Map;

public class AttrFactory {

    private static AttrFactory mInstance;
    private Map<String, SkinAttr> mAttrs;
    private AttrFactory(){
        mAttrs = new HashMap<>();
    }
    public static AttrFactory getInstance(){
        if(mInstance == null){
            mInstance = new AttrFactory();
        }
        return mInstance;
    }

    public AttrFactory addAttr(SkinAttr skinAttr){
        mAttrs.put(skinAttr.getAttrName(), skinAttr);
        return this;
    }

    public SkinAttr getSkinAttr(String attrName){
        return mAttrs.get(attrName);
    }
}
