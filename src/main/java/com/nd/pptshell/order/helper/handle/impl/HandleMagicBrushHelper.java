/*
 * Forwards remote magic-brush drawing data to a local brush renderer, choosing the JNI brush when
 * the PC reports magic brush v2 support and MagicHelper otherwise.
 */
package com.nd.pptshell.order.helper.handle.impl;

import com.nd.brushsdk.JniBrush;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.magicbrush.MagicHelper;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

/**
 * 魔法画刷
 *
 */
public class HandleMagicBrushHelper extends AHandleHelper {

    @Override
    public void handle(MsgHeader msgHeader) {
        byte[] buffer = msgHeader.getPadding();

        // The first 4 bytes hold the sub-command and the rest is brush data, so a 20-byte padding
        // hands over offset 4, length 16.
        int headerSize = 4;
        int brushOrder = ByteUtil.byte2Int(buffer, 0);
        switch (brushOrder) {
            // Sub-command 0 and any unlisted value are ignored.
            case 0:
                break;
            case 1:
                boolean isMagicBrushV2Support = GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSHV2_SUPPORT);
                if(isMagicBrushV2Support) {
                    JniBrush.handleRemoteData(buffer, headerSize, buffer.length - headerSize, "");
                } else {
                    MagicHelper.handleRemoteData(buffer, headerSize, buffer.length - headerSize, "");
                }
                break;
        }

    }
}
