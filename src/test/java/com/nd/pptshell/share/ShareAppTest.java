package com.nd.pptshell.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.nd.pptshell.R;
import com.nd.pptshell.tab.MineActivity;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Sharing the app (Mine tab → share): the board shows the platforms the env config allows, each name on
 * one line; with WeChat missing the share stays on the board, with WeChat there the app's link is
 * handed to it and the screen closes on the share's success.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        ProgramStart.start();
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }


    /** The share board, from the Mine tab's share entry. */
    private static ShareAppActivity open() throws Exception {
        ProgramStart.tab(3, MineActivity.class).findViewById(R.id.tv_mine_share).performClick();
        return ProgramStart.open(ShareAppActivity.class);
    }

    private static ShareBoardItemView wechatItem(ShareAppActivity activity) {
        CustomShareBoard board = activity.mShareBoard;
        for (int i = 0; i < board.getChildCount(); i++) {
            ShareBoardItemView item = (ShareBoardItemView) board.getChildAt(i);
            if (activity.getString(R.string.third_login_wechat).contentEquals(item.getText())) {
                return item;
            }
        }
        throw new AssertionError("no WeChat entry");
    }

    @Test
    public void wechatShareNeedsTheAppThenHandsItTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShareAppActivity withoutApp = open();
        // the env config's platforms: WeChat, WeChat moments, QQ, Qzone, Weibo, Facebook, Google
        assertEquals(7, withoutApp.mShareBoard.getChildCount());
        for (int i = 0; i < 7; i++) { // each name on one line, whole under its icon
            ShareBoardItemView item = (ShareBoardItemView) withoutApp.mShareBoard.getChildAt(i);
            assertEquals(1, item.getMaxLines());
            assertTrue(item.getPaint().measureText(item.getText().toString())
                    <= item.getWidth() - item.getTotalPaddingLeft() - item.getTotalPaddingRight());
        }
        wechatItem(withoutApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withoutApp.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ShareAppActivity withApp = open();
        wechatItem(withApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, handed.getAction());
        assertEquals("com.tencent.mm", handed.getPackage());
        assertTrue(handed.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8090/share/")); // the env config's share site
        assertTrue(withApp.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("ShareAppActivity").toString().contains("share onResult: WEIXIN"));
    }
}
