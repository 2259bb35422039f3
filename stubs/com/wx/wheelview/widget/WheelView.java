// Stand-in for wheelview (not served): only its look options are used by the app.
package com.wx.wheelview.widget;

public class WheelView {
    public enum Skin {
        Common, Holo, None
    }
}
