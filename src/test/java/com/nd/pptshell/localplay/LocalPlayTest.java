package com.nd.pptshell.localplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.ui.activity.LocalPlayActivity;
import com.nd.pptshell.localplay.ui.fragment.LocalPlayFragment;
import com.nd.pptshell.magicbrush.MagicTextureView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.view.portrait.PortColorPanelView;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.sdp.android.netdisk.ui.activity.LocalDocListActivity;
import com.nd.sdp.android.netdisk.ui.view.pulltorefresh.PullToRefreshSwipeMenuListView;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Presenting a PPT on the phone: a presentation received from the PC, previewed from the local
 * courseware and played on the phone from the preview's play button, shows its first slide in the
 * play view, the next-page button brings the second, and the brush opens over it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayTest {
    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void slidesShowOneAfterTheOther() throws Exception {
        ProgramStart.start();
        // a presentation of two slides received from the PC, played from the local courseware (courseware tab)
        LocalPlayActivity activity = ProgramStart.localPlay("Fractions", "Halves");
        List<String> slides = activity.getIntent().getStringArrayListExtra("ppt_image_uri_list");
        assertEquals(2, slides.size());

        PlayView playView = (PlayView) activity.findViewById(R.id.playview);
        assertNotNull(playView.getOriginalPptImageSize());
        assertEquals(slides.get(0), ReflectionHelpers.getField(playView, "pptImagePath"));

        LocalPlayFragment fragment = (LocalPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onSwitchToNextPage(playView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(slides.get(1), ReflectionHelpers.getField(playView, "pptImagePath"));

        // the brush opens over the slide (its native engine, not rebuilt, runs as a stopped engine)
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.BRUSH)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ConstantForLocalPlay.BRUSH_STATUS);
        assertEquals(View.VISIBLE, findMagicView(playView).getVisibility());
    }

    /**
     * Local play asks for landscape as it opens; turned as the system does, it shows the slide in
     * its landscape part, the title row's words read, on the bar and, with the pen opened by a
     * finger (the bar hidden), on the slide, and it plays on (the volume key turns the page).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void turnsToLandscapeWithTheSlide() throws Exception {
        ProgramStart.start();
        List<String> slides = ProgramStart.localPlay("Fractions", "Halves").getIntent().getStringArrayListExtra("ppt_image_uri_list");
        LocalPlayActivity activity = (LocalPlayActivity) ProgramStart.turn();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertTrue(activity.findViewById(R.id.container_land).isShown());
        PlayView playView = (PlayView) activity.findViewById(R.id.playview);
        assertTrue(playView.isShown());
        assertSame(activity.findViewById(R.id.playview_container_land), playView.getParent());
        assertEquals(slides.get(0), ReflectionHelpers.getField(playView, "pptImagePath"));
        ProgramStart.assertWordsRead(activity, R.id.btn_to_port, R.id.ppt_index_land, R.id.radio_toolbar_common);
        ProgramStart.finger(ProgramStart.find(activity.findViewById(R.id.toolbar_play_view_land), activity.getString(R.string.tool_tv_brush)), 0.5f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar slides away
        assertTrue(ConstantForLocalPlay.BRUSH_STATUS && !activity.findViewById(R.id.title_bar_land).isShown());
        ProgramStart.assertWordsRead(activity, R.id.btn_to_port, R.id.ppt_index_land, R.id.radio_toolbar_common);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(slides.get(1), ReflectionHelpers.getField(playView, "pptImagePath"));
    }

    private static MagicTextureView findMagicView(View view) {
        if (view instanceof MagicTextureView) {
            return (MagicTextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MagicTextureView found = findMagicView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recording a lesson from the recorded-lessons screen (signed out: the phone's documents) opens
     * the chosen courseware to record: the start dialog follows.
     */
    @Test
    public void openedToRecordALessonAsksToStart() throws Exception {
        ProgramStart.start();
        ProgramStart.recordedLessons().findViewById(R.id.bt_start_record).performClick();
        LocalDocListActivity documents = ProgramStart.open(LocalDocListActivity.class);
        ListView files = ((PullToRefreshSwipeMenuListView) documents.findViewById(R.id.lv_local_doc_listview)).getRefreshableView();
        for (int i = 0; i < 150 && ProgramStart.row(files, "lesson.pptx") < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        // choosing one file: its row is shown, no Select all (many files) and no Try again (no error)
        assertTrue(ProgramStart.showsInside(ProgramStart.find(files, "lesson.pptx")));
        assertFalse(documents.findViewById(R.id.cb_local_doc_check).isShown());
        assertFalse(documents.findViewById(R.id.bt_exception_operate_btn).isShown());
        assertTrue(ProgramStart.tap(files.getAdapter().getView(ProgramStart.row(files, "lesson.pptx"), null, files), "lesson.pptx"));
        ProgramStart.open(LocalPlayActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog start = ShadowDialog.getLatestDialog();
        assertNotNull(ShadowToast.getTextOfLatestToast(), start);
        assertTrue(start.isShowing());
        assertTrue(shows(start.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.lesson_record)));
    }

    /**
     * Local play's pen, opened from the tool column in landscape and from the tool bar after
     * Portrait, closes by a finger's tap on its panel's X, and a colour chosen in its settings
     * column is local play's pen's (the panel talks to local play's pen, not the connected screen's).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePenClosesByItsX() throws Exception {
        // an earlier case's local play, never ended, left its pen open and its tools listening
        ConstantForLocalPlay.BRUSH_STATUS = false;
        ReflectionHelpers.setStaticField(ToolMessageDispatch.class, "instance", null);
        ProgramStart.start();
        ProgramStart.localPlay("Fractions", "Halves");
        LocalPlayActivity activity = (LocalPlayActivity) ProgramStart.turn();
        int[][] ids = {{R.id.toolbar_play_view_land, R.id.tool_setting_land}, {R.id.toolbar_play_view_port, R.id.tool_setting_port}};
        for (int side = 0; side < 2; side++) {
            ProgramStart.finger(ProgramStart.find(activity.findViewById(ids[side][0]), activity.getString(R.string.tool_tv_brush)), 0.5f, 0.5f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in, the pen sends its button states
            toolMessages();
            View panel = activity.findViewById(ids[side][1]);
            assertTrue(ConstantForLocalPlay.BRUSH_STATUS && panel.isShown());
            if (side == 0) {
                ProgramStart.finger(ProgramStart.find(panel, "Pen"), 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idle();
                ProgramStart.finger(((ViewGroup) ProgramStart.find(panel, PortColorPanelView.class)).getChildAt(2), 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(ColorType.parseColor(2), ToolAttrManager.getInstance(activity, GlobalData.TAG_LOCAL_PLAY)
                        .<MagicCustomData>getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN).colorType);
                ProgramStart.finger(ProgramStart.find(panel, "<"), 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ProgramStart.finger(ProgramStart.find(panel, "X"), 0.5f, 0.5f);
            toolMessages();
            assertFalse(ConstantForLocalPlay.BRUSH_STATUS || panel.isShown());
            if (side == 0) {
                ReflectionHelpers.setStaticField(ClickResponseHelper.class, "sInstance", null); // an earlier case's tap guard
                ProgramStart.finger(activity.findViewById(R.id.btn_to_port), 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idle(); // the click is posted
                activity = (LocalPlayActivity) ProgramStart.turn();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    /**
     * The spotlight and the magnifier, each opened from the tool bar and closed by a finger's tap on
     * its panel's X, leave the slide's Rotate and page buttons shown.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSlidesButtonsShowAfterTheSpotlightOrMagnifier() throws Exception {
        ProgramStart.start();
        LocalPlayActivity activity = ProgramStart.localPlay("Fractions", "Halves");
        PlayView playView = (PlayView) activity.findViewById(R.id.playview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        for (int tool : new int[] {R.string.tool_spotlight, R.string.tool_magnifying_glass}) {
            ProgramStart.finger(ProgramStart.find(activity.findViewById(R.id.toolbar_play_view_port), activity.getString(tool)), 0.5f, 0.5f);
            toolMessages();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the first use's guide goes
            ProgramStart.finger(ProgramStart.find(activity.findViewById(R.id.tool_setting_port), "X"), 0.5f, 0.5f);
            toolMessages();
            assertTrue(activity.findViewById(R.id.playview_top_floating_palettes).isShown());
            assertTrue(ProgramStart.find(playView, "<").isShown() && ProgramStart.find(playView, ">").isShown());
        }
    }

    /** Lets the tool panels' messages through: their dispatch thread runs dry, then the main looper runs a second; twice, for the answers. */
    private static void toolMessages() throws Exception {
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.<ExecutorService>getField(ToolMessageDispatch.getInstance(), "threadPool").submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in or out
        }
    }
}
