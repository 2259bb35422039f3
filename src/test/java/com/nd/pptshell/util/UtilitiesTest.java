/*
 * Exercises shared helpers under Robolectric, each case writing any files it needs into the
 * application's cache directory. Each helper is judged by what it returns or leaves behind: file
 * names, span ranges and click order, host strings, and the log file's text.
 */
package com.nd.pptshell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.pptshell.common.log.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the shared helpers the parts rely on: image files get the extension their content
 * has, marked text becomes clickable in order, MAC hosts keep their port, and the log file keeps
 * the lines at or above the set level.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the given header followed by 16 zero bytes, so the file holds more than the header;
     * an existing file of that name is overwritten.
     */
    private File write(String name, byte[] head) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head);
            out.write(new byte[16]);
        }
        return file;
    }

    @Test
    public void imageFilesGetTheirRealExtension() throws Exception {
        File zipped = write("photo.png.zip", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        assertEquals("photo.png", FileUtils.renameFormatFile(zipped).getName());
        // A JPEG header under a .png name is renamed to .jpg, while the next file's .jpeg name is
        // accepted as it stands.
        File misnamed = write("shot.png", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0});
        assertEquals("shot.jpg", FileUtils.renameFormatFile(misnamed).getName());
        File fine = write("fine.jpeg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0});
        // For a name that already matches its content the helper returns null and leaves the file
        // where it is.
        assertEquals(null, FileUtils.renameFormatFile(fine));
        assertTrue(fine.exists());
    }

    @Test
    public void markedPartsAreClickableInOrder() {
        final List<String> clicked = new ArrayList<>();
        // The marked pieces terms and privacy lose their tags and each gets a ClickableSpan, with
        // the listeners matched to the pieces in the order they appear.
        SpannableStringBuilder text = StringUtils.buildClickText2("Read <m>terms</m> and <m>privacy</m>.", "m", 0xff0000ff,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.add("terms");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.add("privacy");
                    }
                });
        assertEquals("Read terms and privacy.", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("privacy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        // The second span is clicked first, so the recorded order [privacy, terms] shows that span
        // 1 holds the second listener, not just that both fire.
        spans[1].onClick(null);
        spans[0].onClick(null);
        assertEquals("[privacy, terms]", clicked.toString());
    }

    @Test
    public void macHostKeepsThePort() {
        // The scheme and the version path are stripped; a port in the URL stays, and none is added
        // when it is absent.
        assertEquals("127.0.0.1:8080", ConstantUtils.getHostForUcAuthorization("http://127.0.0.1:8080/v0.93/"));
        assertEquals("uc.example", ConstantUtils.getHostForUcAuthorization("https://uc.example/v0.93/"));
    }

    @Test
    public void logFileKeepsLinesAtTheLevel() throws Exception {
        File dir = new File(context.getCacheDir(), "logs");
        // Points the log storage at a logs folder in the cache; the last argument later shows up
        // in the file's text.
        LogStorage.getInstance().init(dir.getPath(), "2020-01-01", "1.0 (1)", "model(10)", "install-1");
        // At INFO the d line is dropped while the i and e lines are written, the e line with its
        // exception's message.
        Log.setLevel(Log.Level.INFO);
        Log.d("T", "debug line");
        Log.i("T", "info line");
        Log.e("T", "error line", new IllegalStateException("boom"));
        String text = new String(Files.readAllBytes(LogStorage.getInstance().getLogFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("install-1"));
        assertFalse(text.contains("debug line"));
        assertTrue(text.contains("I/T: info line"));
        assertTrue(text.contains("E/T: error line") && text.contains("boom"));
    }
}
