/*
 * Builds one equal-width radio button per level and keeps one checked: checking a button unchecks
 * the rest and refreshes which buttons are enabled and how they are coloured. mChoosed records
 * which levels hold a choice. mNotify decides whether a check reaches the listener; it is false
 * during construction and is set for each setCheck call.
 */
package com.nd.pptshell.courseware.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.common.Constant;

/**
 * The level index of the chapter picker: one button per level (section, grade, subject, edition,
 * chapter). The checked button is the page shown; a level can be tapped once the level above it
 * has been chosen.
 */
public class CoursewareDirIndexView extends LinearLayout {
    private static final int[] TITLES = {R.string.courseware_section, R.string.courseware_grade,
            R.string.courseware_subject, R.string.courseware_edition, R.string.courseware_chapter};

    private final RadioButton[] mButtons = new RadioButton[TITLES.length];
    private final boolean[] mChoosed = new boolean[TITLES.length];
    private OnIndexChangeListener mOnIndexChangeListener;
    private boolean mNotify;

    public interface OnIndexChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, Constant.COURSEWARE_DIR coursewareDir);
    }

    public CoursewareDirIndexView(Context context) {
        this(context, null);
    }

    public CoursewareDirIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            // Relies on the enum's declaration order matching TITLES, and on the enum having at
            // least as many values.
            final Constant.COURSEWARE_DIR dir = Constant.COURSEWARE_DIR.values()[i];
            RadioButton button = new RadioButton(context);
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setText(TITLES[i]);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking another button in uncheckOthers fires this listener too; the
                    // early return stops that from recursing or notifying.
                    if (!isChecked) {
                        return;
                    }
                    uncheckOthers(dir);
                    if (mNotify && mOnIndexChangeListener != null) {
                        mOnIndexChangeListener.onCheckedChanged(buttonView, true, dir);
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mButtons[i] = button;
        }
        mNotify = true;
        // Runs with notify false, so the first level starts checked without telling any listener.
        setCheck(Constant.COURSEWARE_DIR.SECTION, false);
        refreshEnabled();
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        mOnIndexChangeListener = listener;
    }

    /**
     * Checks the level's button; the listener hears of it only when notify is true.
     */
    public void setCheck(Constant.COURSEWARE_DIR dir, boolean notify) {
        boolean old = mNotify;
        mNotify = notify;
        RadioButton button = mButtons[dir.getIndex()];
        button.setEnabled(true);
        // setChecked(true) on a button that is already checked fires no change, so this branch
        // does the unchecking and notifying by hand.
        if (button.isChecked()) {
            uncheckOthers(dir);
            if (notify && mOnIndexChangeListener != null) {
                mOnIndexChangeListener.onCheckedChanged(button, true, dir);
            }
        } else {
            button.setChecked(true);
        }
        // Restores the previous flag, so user taps after this call notify again.
        mNotify = old;
    }

    /** Marks a level as chosen (or not), which opens the level below it. */
    public void changeChoosedState(Constant.COURSEWARE_DIR dir, boolean isChoosed) {
        mChoosed[dir.getIndex()] = isChoosed;
        if (!isChoosed) {
            // Clearing a level clears every level below it. Clearing grade (index 1) clears
            // indices 2 to 4, so subject, edition and chapter close unless they are checked.
            for (int i = dir.getIndex() + 1; i < mChoosed.length; i++) {
                mChoosed[i] = false;
            }
        }
        refreshEnabled();
    }

    private void uncheckOthers(Constant.COURSEWARE_DIR dir) {
        for (int i = 0; i < mButtons.length; i++) {
            if (i != dir.getIndex() && mButtons[i].isChecked()) {
                mButtons[i].setChecked(false);
            }
        }
        refreshEnabled();
    }

    private void refreshEnabled() {
        for (int i = 0; i < mButtons.length; i++) {
            // With only section chosen and section checked, buttons 0 and 1 are enabled and
            // buttons 2 to 4 are disabled. Checked text is blue, enabled text dark grey and
            // disabled text light grey.
            boolean enabled = i == 0 || mChoosed[i - 1] || mButtons[i].isChecked();
            mButtons[i].setEnabled(enabled);
            mButtons[i].setTextColor(mButtons[i].isChecked() ? Color.rgb(0x1e, 0x88, 0xe5)
                    : enabled ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
