/*
 * Sends screen-sharing orders to the PC as ACTION_CONTROL packets with the mobile-screen subtype.
 * Start and change carry the code, width, height and the id text. The four-argument
 * screenSyncStart puts the function id between the height and the id. The lowercase change and
 * stop just call their capitalised versions.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlScreenSync;
import com.nd.pptshell.order.PPTShellMajorOrder;

import java.nio.charset.Charset;

/**
 * The phone's screen shown on the PC: start/change carry width, height, (function id) and the
 * phone's id as a 0-ended string.
 */
public class SendControlScreenSync extends BaseSendOrderHelper {
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_MOBILE_SCREEN.ordinal();

    public SendControlScreenSync(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    /**
     * Null becomes an empty string, so a null id is sent as the single byte 0.
     */
    private static byte[] text(String s) {
        return ((s == null ? "" : s) + "\0").getBytes(Charset.forName("UTF-8"));
    }

    public void ScreenSyncStart(int width, int height, String id) {
        // Width and height are ints sent as given; nothing is scaled or checked here.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), width, height, text(id)));
    }

    public void ScreenSyncChange(int width, int height, String id) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlScreenSync.SCREENSYNC_CHANGE.ordinal(), width, height, text(id)));
    }

    public void ScreenSyncStop() {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlScreenSync.SCREENSYNC_STOP.ordinal()));
    }

    public void screenSyncStart(int width, int height, String id, int funcId) {
        byte[] idBytes = text(id);
        // The block is the function id (4 bytes) followed by the id text. For example, id "A1"
        // gives 3 text bytes and a 7-byte block.
        byte[] params = new byte[4 + idBytes.length];
        System.arraycopy(com.nd.pptshell.util.ByteUtil.int2Byte(funcId), 0, params, 0, 4);
        System.arraycopy(idBytes, 0, params, 4, idBytes.length);
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlScreenSync.SCREENSYNC_START.ordinal(), width, height, params));
    }

    public void screenSyncChange(int width, int height, String id) {
        ScreenSyncChange(width, height, id);
    }

    public void screenSyncStop() {
        ScreenSyncStop();
    }
}
