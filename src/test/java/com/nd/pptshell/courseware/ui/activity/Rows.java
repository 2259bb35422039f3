package com.nd.pptshell.courseware.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;

import java.time.Duration;

/**
 * What a screen shows (list rows too), a tap on the row or button that shows a text, and the
 * courseware tab's screens reached from its title bar.
 */
final class Rows {
    private Rows() {
    }

    /** Every text in the view and the views inside it, list rows included, each ended by '|'. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> rows = (AdapterView<?>) view;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                all.append(texts(rows.getAdapter().getView(i, null, rows)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static boolean shows(View view, String text) {
        return texts(view).contains(text);
    }

    /** Taps the innermost clickable view (a list row too) that shows the text. */
    static boolean click(View view, String text) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> rows = (AdapterView<?>) view;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (click(rows.getAdapter().getView(i, null, rows), text)) {
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return view.hasOnClickListeners() && shows(view, text) && view.performClick();
    }

    /** Waits (up to 3 s, the main looper running) until the text shows in the view, then taps it. */
    static void clickWhenShown(View view, String text) throws InterruptedException {
        boolean tapped = click(view, text);
        for (int i = 0; i < 150 && !tapped; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            tapped = click(view, text);
        }
        if (!tapped) {
            throw new AssertionError(text + " not shown in " + texts(view));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The courseware tab of the home screen. */
    static CoursewareLibListActivity tab() throws Exception {
        return ProgramStart.tab(1, CoursewareLibListActivity.class);
    }

    /** The search screen, from the courseware tab's search button. */
    static CourseSearchActivity searchScreen() throws Exception {
        ((TitleBar) tab().findViewById(R.id.tb_courseware_title_bar)).getImageButton().performClick();
        return ProgramStart.open(CourseSearchActivity.class);
    }

    /** The search screen with the keyword searched, once its list shows the title (up to 5 s). */
    static CourseSearchActivity search(String keyword, String title) throws Exception {
        CourseSearchActivity search = searchScreen();
        EditText words = (EditText) search.findViewById(R.id.et_transferppt_search);
        words.setText(keyword);
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.resource_list_fragment);
        for (int i = 0; i < 250 && !shows(list, title); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return search;
    }

    /** Taps the list row that shows the text. */
    static boolean tapRow(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) {
                    return shadowOf(list).performItemClick(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
