/*
 * Checks which previewer FilePreviewerFactory picks for a path, and renders a small PPTX built on
 * the fly into page images. The render case registers a listener and attaches the previewer to a
 * bare layout. It then starts preview and polls the main looper until onComplete fires, and only
 * then reads the image list. The zip helper writes name and content pairs into a file in the cache
 * folder.
 */
package com.nd.pptshell.file.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File preview: the factory picks the previewer by the file's type, and a PPTX is converted into
 * one page image per slide.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pptxIsShownAsOnePageImagePerSlide() throws Exception {
        // The slide entries are written out of order, slide2 first. The first page is still
        // expected to end in _1, so page order doesn't follow the zip's entry order.
        File pptx = zip("lesson.pptx", "ppt/slides/slide2.xml", "<p:sld><a:t>Second</a:t></p:sld>",
                "ppt/slides/slide1.xml", "<p:sld><a:t>First</a:t></p:sld>");
        AbstractFilePreviewer previewer = FilePreviewerFactory.getPreviewer(context, pptx.getAbsolutePath());
        assertTrue(previewer instanceof BasePptFilePreviewer);
        // A one-element array lets the anonymous listener set a flag that the test reads after the
        // loop.
        final boolean[] complete = {false};
        previewer.setRenderListener(new OnRenderListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        previewer.attach(new FrameLayout(context));
        previewer.preview();
        // Up to 200 rounds of 20 ms, about 4 s. onError is ignored, so a failed render shows only
        // as complete still being false.
        for (int i = 0; i < 200 && !complete[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(complete[0]);
        java.util.List<String> pages = ((BasePptFilePreviewer) previewer).getImageUriList();
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).endsWith("lesson.pptx_1.jpg"));
        // A non-empty second file shows the page image was written, not only named.
        assertTrue(new File(pages.get(1)).length() > 0);
    }

    @Test
    public void previewerFollowsTypeAndPlace() {
        // The upper-case DOCX still maps to the office previewer, so the extension match ignores
        // case. A query after the image's extension still gives the image previewer.
        assertTrue(FilePreviewerFactory.getPreviewer(context, "/sdcard/a/plan.DOCX") instanceof OfficeFilePreviewer);
        assertTrue(FilePreviewerFactory.getPreviewer(context, "/sdcard/a/photo.jpg?size=240") instanceof ImageFilePreviewer);
        // office files are previewed only once they are on the phone; unknown types go to other apps
        assertNull(FilePreviewerFactory.getPreviewer(context, "http://cs/a/plan.docx"));
        assertTrue(FilePreviewerFactory.getPreviewer(context, "/sdcard/a/song.xyz") instanceof ImplicitIntentFilePreviewer);
        // The only dot is in a folder name, and match returns UN_KNOW rather than reading
        // "b/readme" as an extension.
        assertEquals(FileType.UN_KNOW, FileType.match("/sdcard/a.b/readme"));
        // An empty path gives null, not UN_KNOW.
        assertNull(FileType.match(""));
    }

    /**
     * entries holds name then content pairs, so its length must be even. Content is written as
     * UTF-8.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }
}
