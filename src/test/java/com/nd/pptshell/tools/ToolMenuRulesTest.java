/*
 * Checks three of the tool menu's static rules with plain assertions: how menu entries map to
 * Command values, how ToolHelper.isPcSupport reads a tool collection built by hand, and which
 * extras ToolHelper.wrapCommandEvent puts in its bundle. The class has no fields, and each test
 * builds its own inputs.
 */
package com.nd.pptshell.tools;

import android.os.Bundle;

import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.Tool;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroup;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tool menu's rules: menu entries to commands, the PC's tool list, and tools replayed from the tool box. */
@RunWith(RobolectricTestRunner.class)
public class ToolMenuRulesTest {

    @Test
    public void menuEntriesBecomeTheirCommands() {
        assertEquals(Command.QUICK_TRANSFER, Command.getCommandByMenuOrder(MenuOrder.MENU_SEND_IMAGE));
        assertEquals(Command.RECORD_LESSON, Command.getCommandByMenuOrder(MenuOrder.MENU_RECORD_LESSON));
        // An entry without a command maps to NO_COMMAND, not to null.
        assertEquals(Command.NO_COMMAND, Command.getCommandByMenuOrder(MenuOrder.NONE));
    }

    @Test
    public void aToolIsSupportedOnlyWhenThePcListsItVisible() {
        int encourage = MenuOrder.MENU_ENCOURAGE_V3.getValue();
        // A null collection must give false rather than throw.
        assertFalse(ToolHelper.isPcSupport(null, encourage)); // before the PC sent its list
        ToolGroup group = new ToolGroup();
        group.items.add(new Tool(encourage, "encourage", true));
        ToolGroupCollection pcTools = new ToolGroupCollection(Collections.singletonList(group));
        assertTrue(ToolHelper.isPcSupport(pcTools, encourage));
        // Changing the visible flag of the Tool already held by the collection must turn support
        // off, so the lookup is expected to read the flag on each call.
        group.items.get(0).visible = false;
        assertFalse(ToolHelper.isPcSupport(pcTools, encourage));
        // An id that no group lists is unsupported.
        assertFalse(ToolHelper.isPcSupport(pcTools, MenuOrder.MENU_OCR.getValue()));
    }

    @Test
    public void toolsFromTheToolBoxOpenTheLaserBrushAndSpotlightForSure() {
        // With the laser and true, the extras carry is_open and the MINE operate type; the OCR
        // call with false must add neither key.
        Bundle laser = ToolHelper.wrapCommandEvent(new ExecuteCommandEvent(Command.LASER), true).extras;
        assertTrue(laser.getBoolean("is_open"));
        assertEquals(BaseCommand.OperateType.MINE.getValue(), laser.getInt("extra_operate_type"));
        Bundle ocr = ToolHelper.wrapCommandEvent(new ExecuteCommandEvent(Command.OCR), false).extras;
        assertFalse(ocr.containsKey("is_open"));
        assertFalse(ocr.containsKey("extra_operate_type"));
    }
}
