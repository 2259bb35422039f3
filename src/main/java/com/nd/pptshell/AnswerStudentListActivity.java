/*
 * Lists the students of a class answer session and shows how many have committed, all driven by
 * EventBus events from the PC. The full-list event replaces the adapter's backing list, and the
 * changed-students event updates statuses in place by id. The commit event rewrites the progress
 * line, and a close event with one of three end states finishes the screen. The activity is
 * registered from onCreate to onDestroy, and every handler runs on the main thread, so the list
 * and adapter are touched only there.
 */
package com.nd.pptshell;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.event.AnswerProcessAllStudentInfoEvent;
import com.nd.pptshell.event.AnswerProcessCloseEvent;
import com.nd.pptshell.event.AnswerProcessCommitChangeEvent;
import com.nd.pptshell.event.AnswerProcessStudentChangedEvent;
import com.nd.pptshell.tools.answerprogress.bean.Student;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class's answers while the PC collects them: how many students have committed and each
 * student's state, as the PC reports them. Closes when the PC ends the answer progress.
 */
public class AnswerStudentListActivity extends Activity {
    private TextView mProgressView;
    /**
     * The adapter's backing list. Handlers change it in place and then notify, so this list object
     * must stay the same.
     */
    private final List<Student> mStudents = new ArrayList<>();
    private ArrayAdapter<Student> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mProgressView = new TextView(this);
        mProgressView.setId(R.id.answer_student_progress);
        mProgressView.setTextSize(18);
        root.addView(mProgressView);
        ListView listView = new ListView(this);
        listView.setId(R.id.answer_student_list);
        // Reuses the stock row's TextView, showing the name and colouring it by commit status.
        mAdapter = new ArrayAdapter<Student>(this, android.R.layout.simple_list_item_1, mStudents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Student student = getItem(position);
                view.setText(student.getStudentName());
                // 0: not committed yet
                view.setTextColor(student.getStatus() == 0 ? Color.GRAY : Color.BLACK);
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        root.addView(listView);
        setContentView(root);
        // Registered only after the views and adapter exist, so a handler never finds them
        // missing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destroy, so the bus no longer calls into or holds on to a finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerProcessAllStudentInfoEvent event) {
        mStudents.clear();
        // A null list leaves the screen empty.
        if (event.listStudent != null) {
            mStudents.addAll(event.listStudent);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the state of each student the PC reports as changed (matched by id).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerProcessStudentChangedEvent event) {
        if (event.listStudent == null) {
            return;
        }
        for (Student changed : event.listStudent) {
            for (Student student : mStudents) {
                // Every changed entry is compared with every student. A change with no matching id
                // is ignored, and every student sharing that id is updated.
                if (student.getStudentId() != null && student.getStudentId().equals(changed.getStudentId())) {
                    student.setStatus(changed.getStatus());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerProcessCommitChangeEvent event) {
        // Without a status, the previous progress text stays.
        if (event.answerLiveStatus != null) {
            // The commit count and the total count are passed to the format string in that order.
            mProgressView.setText(getString(R.string.answer_student_progress,
                    event.answerLiveStatus.getCommitCount(), event.answerLiveStatus.getTotalCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AnswerProcessCloseEvent event) {
        // Any other end state leaves the screen open.
        if (event.endState == AnswerProcessCloseEvent.EndState.EndAPActivity
                || event.endState == AnswerProcessCloseEvent.EndState.EndAP
                || event.endState == AnswerProcessCloseEvent.EndState.EndPPTPlay) {
            finish();
        }
    }
}
