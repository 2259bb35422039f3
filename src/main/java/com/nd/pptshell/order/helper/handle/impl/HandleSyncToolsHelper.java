/*
 * Receives the PC's tool groups as JSON text from the start of the padding and parses it with Gson
 * into a list of ToolGroup. The list is posted as a sticky ToolGroupCollection, so a tool dialog
 * opened later still gets the latest groups.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroup;
import com.nd.pptshell.view.dialog.dlgsubjecttoolview.model.ToolGroupCollection;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The PC's tool groups (class and interaction tools), as 0-ended JSON:
 * [{"groupID":..,"groupName":..,"items":[{"toolID":..,"toolName":..,"visible":..}]}].
 */
public class HandleSyncToolsHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        // The anonymous TypeToken subclass keeps the generic type List<ToolGroup>, which erasure
        // would otherwise lose, so Gson builds ToolGroup objects instead of plain maps.
        List<ToolGroup> groups = new Gson().fromJson(HandleHelperUtil.text(msgHeader.getPadding(), 0),
                new TypeToken<List<ToolGroup>>() { }.getType());
        EventBus.getDefault().postSticky(new ToolGroupCollection(groups));
    }
}
