package com.nd.pptshell.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.nd.pptshell.event.SchemaStartUpEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.schema.FuncType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The courseware link check the tab container runs on first entry: a copied app link starts the
 * app's deep link once and is cleared; other text is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardLinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void copiedLinkStartsDeepLinkOnce() {
        GlobalParams.isFirstEntry = true;
        GlobalParams.isSchemaSetup = false;

        clipboard.setPrimaryClip(ClipData.newPlainText("", "see this lesson"));
        ClipBoardFactory.getInstance().getHandler(context, FuncType.COURSEWARE).handle();
        assertNull(EventBus.getDefault().getStickyEvent(SchemaStartUpEvent.class));

        clipboard.setPrimaryClip(ClipData.newPlainText("", "pptshell://courseware?id=r1"));
        ClipBoardFactory.getInstance().getHandler(context, FuncType.COURSEWARE).handle();
        SchemaStartUpEvent event = EventBus.getDefault().getStickyEvent(SchemaStartUpEvent.class);
        assertEquals("r1", event.uri.getQueryParameter("id"));
        assertFalse(clipboard.hasPrimaryClip());
    }
}
