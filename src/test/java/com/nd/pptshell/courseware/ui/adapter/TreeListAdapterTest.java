/*
 * Builds a two-level tree of course nodes in memory and drives the chapter picker's adapter
 * directly, with no list view around it. At first only the two roots are rows. locationSelection
 * unfolds the branch named by the saved code path and returns the row index of the saved leaf.
 * onNodeClick folds an unfolded branch. The callback records every node handed to onSelectNode, so
 * the test can check which taps reached it and in what order.
 */
package com.nd.pptshell.courseware.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chapter picker's tree: the saved choice (code path, index path) is found and its branch
 * unfolded; a tap on a branch folds or unfolds it, a tap on a leaf selects it.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeListAdapterTest {

    @Test
    public void savedChoiceIsFoundAndBranchesFold() {
        LcmsCourse junior = node("$ON030000", null, 0);
        LcmsCourse senior = node("$ON040000", null, 1);
        // Each child is linked up to its parent here, and the parent's child list is set
        // separately below; the tree needs both directions.
        LcmsCourse grade7 = node("$ON030100", junior, 0);
        LcmsCourse grade8 = node("$ON030200", junior, 1);
        // Only junior gets children; senior has none.
        junior.setLevelItems(new ArrayList<>(Arrays.asList(grade7, grade8)));
        List<LcmsCourse> roots = new ArrayList<>(Arrays.asList(junior, senior));
        final List<LcmsCourse> selected = new ArrayList<>();
        TreeListAdapter adapter = new TreeListAdapter(RuntimeEnvironment.getApplication(), roots, true);
        adapter.setOnTreeCallBack(new TreeListAdapter.OnTreeCallBack() {
            @Override
            public void onNodeExpand(LcmsCourse node) {
            }

            @Override
            public boolean onSelectNode(LcmsCourse node) {
                selected.add(node);
                return true;
            }

            @Override
            public ArrayList<String> getParentIDList(String nodeId) {
                return null;
            }
        });
        // Nothing is unfolded yet, so only junior and senior are rows.
        assertEquals(2, adapter.getCount());

        // the saved grade 8 is shown under its unfolded section
        assertEquals(2, adapter.locationSelection("$ON030000/$ON030200", "0/1"));
        // After locationSelection the rows are junior, grade7, grade8 and senior, four in all.
        // That puts grade8 at row 2, the index the call above returned.
        assertEquals(4, adapter.getCount());
        assertTrue(junior.getExpanded());

        // A tap on the unfolded junior folds it back to the two roots, and junior also reaches
        // onSelectNode.
        adapter.onNodeClick(junior);
        assertEquals(2, adapter.getCount());
        // senior has no children; its tap goes to onSelectNode too, after junior's.
        adapter.onNodeClick(senior);
        assertEquals(Arrays.asList(junior, senior), selected);
        // A code path that matches no node unfolds nothing and returns 0.
        assertEquals(0, adapter.locationSelection("$ON050000", "7"));
    }

    /**
     * The node's code doubles as its title. index is its place among its siblings.
     */
    private static LcmsCourse node(String code, LcmsCourse parent, int index) {
        LcmsCourseTarget target = new LcmsCourseTarget();
        target.setNdNode(code);
        target.setTitle(code);
        LcmsCourse course = new LcmsCourse();
        course.setTarget(target);
        course.setParent(parent);
        course.setLevelIndex(index);
        return course;
    }
}
