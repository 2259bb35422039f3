// Stand-in for stickygridheaders (not served): a plain GridView; headers scroll with the items.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StickyGridHeadersGridView extends GridView {
    private boolean mAreHeadersSticky = true;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAreHeadersSticky(boolean sticky) {
        mAreHeadersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return mAreHeadersSticky;
    }
}
