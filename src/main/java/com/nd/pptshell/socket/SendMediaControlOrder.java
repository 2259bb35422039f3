/*
 * Sends playback and volume commands for media embedded in the presentation, under major
 * ACTION_CONTROL and minor CONTROL_M2P_PPT_VLCMEDIA. Each public method builds a small JSON
 * object, usually keyed by the media id, and passes it with a PPTShellMediaControlOrder value to
 * sendCmdWithString. That helper appends a zero byte and forwards the bytes to
 * sendCmdWithByteArray, which wraps and sends them. Exceptions from JSON building or sending are
 * printed and dropped in every public method.
 */
package com.nd.pptshell.socket;

import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellMediaControlOrder;
import com.nd.sdp.imapp.fix.Hack;

import org.json.JSONObject;

public class SendMediaControlOrder extends BaseSendOrderHelper {

    public SendMediaControlOrder(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Null params gives a header-only message. The string path never passes null, because even a
     * null string becomes the text "null" plus a terminator.
     */
    private void sendCmdWithByteArray(int cmd, byte[] params) {
        int majorCmd = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int commandCmd = PPTShellControlOrder.CONTROL_M2P_PPT_VLCMEDIA.ordinal();
        MsgHeader msgHeader;
        if (params != null) {
            msgHeader = WrapData.wrap(majorCmd, commandCmd, cmd, params);
        } else {
            msgHeader = WrapData.wrap(majorCmd, commandCmd, cmd);
        }
        mSocketHelper.sendOrder(msgHeader);
    }

    private void sendCmdWithString(int cmd, String params) {
        // Encodes with the default charset after adding a zero byte. For example, {"id":7} becomes
        // 8 characters plus the terminator, 9 bytes.
        sendCmdWithByteArray(cmd, (params + '\0').getBytes());
    }

    public void sendPlayCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_PLAY.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPauseCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_PAUSE.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendResumeCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_RESUME.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendStopCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_STOP.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAdjustVolumeCmd(long id, int volume) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("value", volume);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_ADJUST_VOLUME.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequestPcSystemVolume() {
        try {
            // The object stays empty, so the body is {} plus the zero byte, 3 bytes; the command
            // itself selects the request.
            JSONObject params = new JSONObject();
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_REQUEST_SYSEM_VOLUME.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAdjustSystemVolumeCmd(int type, int volume) {
        try {
            // Targets the system volume rather than one clip, so it sends type instead of id. The
            // level goes under the same value key that the per-clip volume command uses.
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("value", volume);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_ADJUST_SYSTEM_VOLUME.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendSeekToCmd(long id, long position) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            params.put("value", position);
            // Seeking reuses the value key for the position and sends it as the PVMO_CURRENT_POS
            // command. The unit is whatever the receiver expects; no conversion is done here.
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_CURRENT_POS.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen and normal screen are separate commands, each carrying only the id, so no toggle
     * state is kept on this side.
     */
    public void sendEnterFullScreenCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_FULLSCREEN.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEnterNormalScreenCmd(long id) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            sendCmdWithString(PPTShellMediaControlOrder.PVMO_NORMALSCREEN.value, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
