/*
 * Shows the lesson-recording introduction screen, with a title bar back button and a button that
 * leads on to course selection. Tapping that button closes this screen, asks the shared
 * RecordLessonDependency to open the course picker, and records a guide event through
 * RecordDataCollector.
 */
package com.nd.pptshell.recordlesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.titlebar.TitleBar;

public class RecordLessonIntroActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private TextView mTvSelectCourse;

    /**
     * Launches the intro with a plain intent and no extras, so the screen needs no input state.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecordLessonIntroActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_activity_intro);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvSelectCourse = (TextView) findViewById(R.id.tv_select_course);
        mTitleBar.setTitle(getString(R.string.lesson_record));
        mTitleBar.showBackButton(true);
        mTitleBar.showLogo(false);
        mTitleBar.showRightButton(false);
        // Only the left button acts; the right button is hidden just above and its callback is
        // left empty.
        mTitleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        mTvSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed normally finishes this screen before the course picker opens, so
                // going back from the picker does not land on the intro again; mContext is still
                // passed as the launch context afterwards.
                onBackPressed();
                RecordLessonDependency.getInstance().startSelectCourseActivity(mContext);
                RecordDataCollector.eventGuide();
            }
        });
    }
}
