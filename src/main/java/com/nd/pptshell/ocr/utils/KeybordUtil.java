/*
 * Shows, hides and detects the soft keyboard for an Activity through the system
 * InputMethodManager, using the window's decor view as the target. openKeybord calls
 * isKeyboardShow after its show request to decide whether a toggle is still needed, and the open
 * and close paths print and swallow any exception.
 */
package com.nd.pptshell.ocr.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nd.sdp.imapp.fix.Hack;

public class KeybordUtil {
    public KeybordUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Activity打开输入法
     * @param ac activity对象
     */
    public static void openKeybord(Activity ac){
        try {
            InputMethodManager imm = (InputMethodManager) ac.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            //可打开，也可关闭
            imm.showSoftInput(ac.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
            // When the show request still leaves the check reporting no keyboard, toggleSoftInput
            // flips the keyboard state as a second attempt.
            if (!isKeyboardShow(ac)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Activity关闭输入法
     * @param ac activity对象
     */
    public static void closeKeybord(Activity ac){
        try {
            InputMethodManager imm = (InputMethodManager) ac.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown, using the decor view's window token.
            imm.hideSoftInputFromWindow(ac.getWindow().getDecorView().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断输入法是否显示
     * @param ac activity对象
     * @return 是否显示
     */
    public static boolean isKeyboardShow(Activity ac)//某个Activity下
    {
        // peekDecorView returns null when no decor view exists yet; the keyboard is then reported
        // hidden and no decor view is created.
        View view = ac.getWindow().peekDecorView();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) ac
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // True only when the input method is active and the window has a focused view; this
            // reads input focus, not the keyboard's on-screen state.
            boolean isOpen = imm.isActive()&&ac.getWindow().getCurrentFocus()!=null;
            if (isOpen)
            {
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
}
