/*
 * Puts a sweeping light over the scan button and the play-PPT button until the user has used them.
 * Each show call reads its stored guide state and, only while it is NONE, adds a tagged clipping
 * frame over the button to the window's decor view. The matching dismiss call finds that frame by
 * tag, removes it and, only if one was found, stores DONE. The tag is the only state shared
 * between show and dismiss, and it stops a second light being added for the same button.
 */
package com.nd.ppt.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.storage.GuideStateStorage;

/**
 * A light that keeps sweeping over the scan button and the play button until the user has used
 * them once: shown while the button's guide state is NONE, and dismissing it stores DONE.
 */
public class MoveingLightGuide {
    /**
     * Set as each light frame's tag; findViewWithTag compares tags with equals, so the two values
     * must differ to keep the lights apart.
     */
    private static final int SCAN_TAG = 0x7f0f0001;
    private static final int PLAY_TAG = 0x7f0f0002;

    public static void showScanBtnAnim(Activity activity, View button) {
        if (GuideStateStorage.loadScanQRCodeState(activity) == GuideStateStorage.NONE) {
            showLight(activity, button, SCAN_TAG);
        }
    }

    public static void dismissScanBtnAnim(Activity activity) {
        // DONE is stored only when a light was really on screen, so a dismiss before any show
        // leaves the guide pending.
        if (dismissLight(activity, SCAN_TAG)) {
            GuideStateStorage.saveScanQRCodeState(activity, GuideStateStorage.DONE);
        }
    }

    public static void showPlayPptBtnAnim(Activity activity, View button) {
        if (GuideStateStorage.loadPlayPptState(activity) == GuideStateStorage.NONE) {
            showLight(activity, button, PLAY_TAG);
        }
    }

    public static void dismissPlayPptBtnAnim(Activity activity) {
        if (dismissLight(activity, PLAY_TAG)) {
            GuideStateStorage.savePlayPptState(activity, GuideStateStorage.DONE);
        }
    }

    private static void showLight(Activity activity, final View button, final int tag) {
        if (activity == null || button == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Checked again inside the posted runnable, because two show calls made before the first
        // post runs would both pass this check.
        if (decor.findViewWithTag(tag) != null) {
            return;
        }
        final Context context = activity;
        // Posted so it runs after the button has been laid out. A width of 0 means the button
        // still has no size; the light is then skipped, not retried.
        button.post(new Runnable() {
            @Override
            public void run() {
                if (decor.findViewWithTag(tag) != null || button.getWidth() == 0) {
                    return;
                }
                ViewLayoutInfo info = new ViewLayoutInfo(button);
                FrameLayout frame = new FrameLayout(context);
                frame.setTag(tag);
                frame.setClipChildren(true);
                View light = new View(context);
                light.setBackgroundColor(0x66FFFFFF);
                // The light is a quarter of the button wide. Its frame is button-sized and placed
                // at the button's window position, and the frame clips the light as it moves.
                frame.addView(light, new FrameLayout.LayoutParams(info.getWidth() / 4, info.getHeight()));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(info.getWidth(), info.getHeight());
                lp.leftMargin = info.getX();
                lp.topMargin = info.getY();
                decor.addView(frame, lp);
                // Runs from one light-width left of the frame to the frame's right edge: for a 200
                // px button, from -50 to 200 px, each pass 1.5 s, repeating until dismissed.
                TranslateAnimation sweep = new TranslateAnimation(-info.getWidth() / 4f, info.getWidth(), 0, 0);
                sweep.setDuration(1500);
                sweep.setRepeatCount(Animation.INFINITE);
                light.startAnimation(sweep);
            }
        });
    }

    private static boolean dismissLight(Activity activity, int tag) {
        if (activity == null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View light = decor.findViewWithTag(tag);
        if (light == null) {
            return false;
        }
        light.clearAnimation();
        // Removing the frame takes the light inside it along.
        decor.removeView(light);
        return true;
    }
}
