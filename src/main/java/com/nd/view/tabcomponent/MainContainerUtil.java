/*
 * Process-wide holder of one MainContainerListener that answers tab item and colour queries,
 * falling back to built-in defaults. Without a listener, or when the listener returns zero, null
 * or an empty list, defaults are used: the library colour resources and a new empty list.
 */
package com.nd.view.tabcomponent;

import android.content.Context;

import com.kyleduo.switchbutton.ppt.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

public class MainContainerUtil {

    private static volatile MainContainerUtil instance;
    private MainContainerListener listener;

    /**
     * Creates the instance on first call under the class lock, and every call takes that lock.
     */
    public static MainContainerUtil getInstance() {
        synchronized (MainContainerUtil.class) {
            if (instance == null) {
                synchronized (MainContainerUtil.class) {
                    instance = new MainContainerUtil();
                }
            }
        }
        return instance;
    }

    private MainContainerUtil(){
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<TabItemInfo> getTabItemInfoList(){
        // May call the listener up to three times; a non-empty result is returned as the
        // listener's own list, not a copy.
        if (listener!=null&&listener.getTabItemInfoList()!=null&&listener.getTabItemInfoList().size()!=0){
            return listener.getTabItemInfoList();
        }else {
            return new ArrayList<>();
        }

    }

    public int getNormalColor(Context context){
        // A zero id selects the default colour; other ids are resolved through the given context's
        // resources.
        if (listener!=null&&listener.getNormalColorId()!=0){
            return context.getResources().getColor(listener.getNormalColorId());
        }else {
            return context.getResources().getColor(R.color.maincomponent_bottom_normal_color);
        }
    }

    public int getPressColor(Context context){
        if (listener!=null&&listener.getPressColorId()!=0){
            return context.getResources().getColor(listener.getPressColorId());
        }else {
            return context.getResources().getColor(R.color.maincomponent_bottom_pressed_color);
        }
    }

    /**
     * Replaces any earlier listener; passing null restores the defaults.
     */
    public void setListener(MainContainerListener listener) {
        this.listener = listener;
    }
}
