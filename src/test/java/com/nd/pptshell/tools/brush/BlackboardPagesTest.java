/*
 * Tests DrawPage and PageList directly under a plain Application, with no app start. One test
 * draws two brush strokes and an eraser stroke on a page and checks what intersect and removeCurve
 * return. The other grows a PageList by jumping to a later page, then removes every page.
 */
package com.nd.pptshell.tools.brush;

import android.graphics.Point;

import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.model.DrawPage;
import com.nd.pptshell.tools.brush.model.PageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the blackboard's pages and of erasing strokes on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlackboardPagesTest {

    @Test
    public void theEraserTakesOnlyDrawnStrokesItPassesOver() {
        DrawPage page = new DrawPage();
        // addCurve returns the id that appendPoint uses to attach points to that stroke.
        int near = page.addCurve(DrawMode.MODE_BRUSH, 0xff000000, 4);
        page.appendPoint(100, 100, near);
        page.appendPoint(120, 100, near);
        int far = page.addCurve(DrawMode.MODE_BRUSH, 0xff000000, 4);
        page.appendPoint(400, 400, far);
        // The eraser's point (110, 105) lies near the probe (112, 108) as well, yet the expected
        // result lists only near, so eraser strokes are not returned.
        int eraser = page.addCurve(DrawMode.MODE_ERASER, 0, 20);
        page.appendPoint(110, 105, eraser);
        page.appendPoint(999, 5, 12345); // a point of an unknown stroke is dropped

        // (112, 108) is 8 px below near's segment from (100, 100) to (120, 100). (700, 700) is far
        // from far's only point at (400, 400).
        assertEquals(Collections.singletonList(near),
                page.intersect(Arrays.asList(new Point(112, 108), new Point(700, 700))));
        page.removeCurve(near);
        // Far and the eraser remain; the point sent to id 12345 made no stroke.
        assertEquals(2, page.getAllCurves().size());
        assertTrue(page.intersect(Collections.singletonList(new Point(112, 108))).isEmpty());
    }

    @Test
    public void pagesCountFromOneAndTheLastPageIsEmptiedNotRemoved() {
        PageList pages = new PageList();
        assertEquals(1, pages.getPageTotle());
        DrawPage first = pages.getCurPageRecord();
        first.addCurve(DrawMode.MODE_BRUSH, 0, 1);

        pages.setCurPageNum(3); // going to a page that does not exist yet makes it
        assertEquals(3, pages.getPageTotle());
        assertTrue(pages.getCurPageRecord().getAllCurves().isEmpty());
        // Pages are numbered from 1, so index 0 is refused with false.
        assertFalse(pages.replace(0, new DrawPage()));

        pages.removePage(3);
        pages.removePage(2);
        pages.removePage(1);
        assertEquals(1, pages.getPageTotle());
        // The last page left is the first page object itself, now emptied, and its mode flag is
        // back to 0.
        assertTrue(first.getAllCurves().isEmpty());
        assertEquals(0, pages.getMode(1).getFlag());
    }
}
