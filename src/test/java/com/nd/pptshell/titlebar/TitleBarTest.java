package com.nd.pptshell.titlebar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared title bar: its back and right controls reach the screen's listener, the right
 * control shown follows the chosen level, and the transfer count badge hides at zero.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void controlsReachTheListenerAndFollowTheLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        final List<String> clicks = new ArrayList<>();
        bar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                clicks.add("left");
            }

            @Override
            public void onRightClick() {
                clicks.add("right");
            }
        });

        bar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
        bar.showRightButton(true);
        assertEquals(View.VISIBLE, bar.getImageButton().getVisibility());
        assertEquals(View.GONE, bar.getRightButton().getVisibility());
        bar.getImageButton().performClick();
        bar.setLeftButtonLevel(TitleBar.ButtonType.TextType);
        bar.getBtnTxtLeft().performClick();
        assertEquals("[right, left]", clicks.toString());

        bar.showPlayButton(true);
        bar.setPlayText(120);
        View badge = ((android.view.ViewGroup) bar.getPlayButonView().getParent()).getChildAt(1);
        assertEquals("99+", ((android.widget.TextView) badge).getText().toString());
        bar.setPlayText(0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
