/*
 * Forwards one touch from the play module during landscape viewing, with a flag that separates a
 * tap from a slide.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 横屏观看强制竖屏显示，PLAY模块触摸事件方法重写，我们的底条隐藏事件也要进行响应
 *
 */

public class LandOnTouchEvent extends BaseEvent {
    public boolean isDown;

    /**
     * 这个值判断事件是点击还是滑动。
     * @param isDown true 点击。（判断为点击的时候才去显示或者隐藏底条）
     */
    public LandOnTouchEvent(boolean isDown) {
        this.isDown = isDown;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
