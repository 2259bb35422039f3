// Stand-in for the maker's skin engine (not served): a view attribute the skin can re-apply.
package com.nd.android.skin.attr;

public abstract class SkinAttr {
    private final String mAttrName;

    protected SkinAttr(String attrName) {
        mAttrName = attrName;
    }

    public String getAttrName() {
        return mAttrName;
    }

    public abstract void apply(android.view.View view, int resId);
}
