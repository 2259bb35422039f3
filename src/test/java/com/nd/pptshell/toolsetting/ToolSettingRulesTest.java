/*
 * Checks ToolAttrManager and ToolMessageDispatch under a plain Application, with no program
 * started. Each manager test gets its own manager by tag through registered, which registers the
 * pen, eraser, light, glass and SportLight models. The test then writes settings or applies an
 * UPDATE_STATUS message and reads the panel data back. The dispatch test registers PenListener,
 * whose annotations name the one tag, message type and panel it takes. It sends messages that each
 * miss in one of these, plus one that matches, and expects only the match to arrive.
 */
package com.nd.pptshell.toolsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.pptshell.toolsetting.annotation.MsgTag;
import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolAttrModel;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.inter.ToolAttrListener;
import com.nd.pptshell.toolsetting.model.EraserToolAttrModel;
import com.nd.pptshell.toolsetting.model.GlassToolAttrModel;
import com.nd.pptshell.toolsetting.model.LightToolAttrModel;
import com.nd.pptshell.toolsetting.model.PenToolAttrModel;
import com.nd.pptshell.toolsetting.model.SportLightToolAttrModel;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tool panels' rules: the tool models registered at start (AppStartDelegate.initDelay's list),
 * the settings the tools read back, button state changes, and which listeners a panel message
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolSettingRulesTest {

    /**
     * Gets the manager for the tag and registers the five tool models on it through the listener's
     * registerTools; each test passes a tag of its own.
     */
    private static ToolAttrManager registered(String tag) {
        Context context = RuntimeEnvironment.getApplication();
        ToolAttrManager manager = ToolAttrManager.getInstance(context, tag);
        manager.initToolAttrs(new ToolAttrListener() {
            @Override
            public List<IToolAttrModel> registerTools() {
                // A new ArrayList around the models, so the list handed over can be changed, which
                // the fixed-size Arrays.asList view does not allow.
                return new ArrayList<IToolAttrModel>(Arrays.<IToolAttrModel>asList(new PenToolAttrModel(), new EraserToolAttrModel(),
                        new LightToolAttrModel(), new GlassToolAttrModel(), new SportLightToolAttrModel()));
            }
        });
        return manager;
    }

    @Test
    public void settingsChosenInThePanelAreWhatTheToolsRead() {
        ToolAttrManager manager = registered("test_settings");
        // The untouched pen starts at COLOR_RED, so the later read of blue shows that the write
        // took effect.
        assertEquals(ColorType.COLOR_RED, manager.getSettingColor(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN));
        manager.setSettingSelect(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN, SettingType.SETTING_COLOR,
                ColorType.COLOR_BLUE.getCode(), 0);
        // The eraser size is written as the raw value 2, which the read below expects back as
        // SIZE_LARGE.
        manager.setSettingSelect(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER, SettingType.SETTING_SIZE, 2, 0);
        assertEquals(ColorType.COLOR_BLUE, manager.getSettingColor(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN));
        assertEquals(SizeType.SIZE_LARGE, manager.getSettingSize(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER));
        // the brush reads its magic data from the pen button; the laser has no such data
        assertTrue(manager.getCustomSettingData(PanelType.PANEL_PEN, ButtonType.BUTTON_PEN) instanceof MagicCustomData);
        assertNull(manager.getCustomSettingData(PanelType.PANEL_LIGHT, ButtonType.BUTTON_LIGHT));
        // the laser panel keeps air mouse, touch and the laser in the order LaserCommand reads
        List<ButtonAttr> laser = manager.getPanelData(PanelType.PANEL_LIGHT).getRight();
        // Only positions 0 and 2 of the right list are checked here.
        assertEquals(ButtonType.BUTTON_AIR_MOUSE.getCode(), laser.get(0).getType());
        assertEquals(ButtonType.BUTTON_LIGHT.getCode(), laser.get(2).getType());
    }

    @Test
    public void enableWinsOverDisableAndUnselectOverSelect() {
        ToolAttrManager manager = registered("test_states");
        // One message carries conflicting lists: undo is both disabled and enabled, and eraser is
        // both selected and unselected. Clear is only disabled, as a control case.
        ToolMessage msg = ToolMessage.createToolMessage(DispatchType.UPDATE_STATUS);
        msg.panelType = PanelType.PANEL_PEN;
        msg.addDisableList(ButtonType.BUTTON_UNDO, ButtonType.BUTTON_CLEAR);
        msg.addEnableList(ButtonType.BUTTON_UNDO);
        msg.addSelectedList(ButtonType.BUTTON_ERASER);
        msg.addUnSelectedList(ButtonType.BUTTON_ERASER);
        manager.changeData(msg);
        List<ButtonAttr> right = manager.getPanelData(PanelType.PANEL_PEN).getRight();
        List<ButtonAttr> left = manager.getPanelData(PanelType.PANEL_PEN).getLeft();
        // The asserts rely on the pen panel's layout: undo first and eraser second on the right,
        // clear first on the left.
        assertTrue(right.get(0).isEnable());      // undo: disabled then enabled
        assertFalse(left.get(0).isEnable());      // clear: disabled
        assertFalse(right.get(1).isSelect());     // eraser: selected then unselected
    }

    /**
     * Records each message it receives; MsgTag and MsgType limit it to COLOR_CHANGE messages for
     * PANEL_PEN sent under TAG_NORMAL_PLAY.
     */
    public static class PenListener implements IToolMessageListener {
        final List<ToolMessage> received = new ArrayList<>();

        @MsgTag(tag = GlobalData.TAG_NORMAL_PLAY)
        @MsgType(msgTypes = {DispatchType.COLOR_CHANGE}, panelTypes = {PanelType.PANEL_PEN})
        @Override
        public void onReceive(ToolMessage msg) {
            received.add(msg);
        }
    }

    @Test
    public void panelMessagesReachOnlyListenersOfTheirTagPanelAndType() throws Exception {
        PenListener pen = new PenListener();
        ToolMessageDispatch dispatch = ToolMessageDispatch.getInstance();
        // Removed in the finally block so the listener never stays on the dispatcher after this
        // test, even when an assertion fails.
        dispatch.addListener(pen);
        try {
            // A color change under the right tag but for the light panel: wrong panel.
            ToolMessage wrongPanel = ToolMessage.createColorMsg(ColorType.COLOR_GREEN);
            wrongPanel.panelType = PanelType.PANEL_LIGHT;
            dispatch.sendMessage(GlobalData.TAG_NORMAL_PLAY, wrongPanel);
            ToolMessage wrongTag = ToolMessage.createColorMsg(ColorType.COLOR_GREEN);
            wrongTag.panelType = PanelType.PANEL_PEN;
            // Right panel and type, but sent under TAG_LOCAL_PLAY.
            dispatch.sendMessage(GlobalData.TAG_LOCAL_PLAY, wrongTag);
            // A button-click message under the right tag, which the listener must not get.
            dispatch.sendMessage(GlobalData.TAG_NORMAL_PLAY, ToolMessage.createBtnClickMsg(ButtonType.BUTTON_UNDO));
            ToolMessage right = ToolMessage.createColorMsg(ColorType.COLOR_BLUE);
            right.panelType = PanelType.PANEL_PEN;
            dispatch.sendMessage(GlobalData.TAG_NORMAL_PLAY, right);
            // Polls up to 200 times, 10 ms apart, running the main looper each time, until the
            // first delivery arrives.
            for (int i = 0; i < 200 && pen.received.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A further wait and idle let any wrongly routed message land before the count is
            // checked to be exactly one.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pen.received.size());
            assertEquals(ColorType.COLOR_BLUE, pen.received.get(0).colorType);
        } finally {
            dispatch.removeListener(pen);
        }
    }
}
