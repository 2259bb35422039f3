/*
 * Shows a recording control dialog with a duration label and pause/resume and stop buttons, and
 * leaves the screen behind it undimmed. Callers attach click listeners, then push state through
 * setPauseOrResumeButtonState and text through setDurationText as the recording changes. Any touch
 * that reaches the outer container dismisses the dialog, and show and dismiss act only when the
 * showing state would actually change.
 */
package com.nd.pptshell.recordlesson.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.ui.dialog.CustomDialog;

/**
 * 控制器Dialog
 *
 */
public class RecordControlDialog extends CustomDialog {
    private RelativeLayout rlDialogContainer;
    private RelativeLayout rlDialog;
    private TextView tvDuration;
    private TextView tvPauseOrResume;
    private TextView tvStop;

    public RecordControlDialog(Context context) {
        super(context, R.style.Theme_Lesson_RecordControlDialog);
        init();
    }

    private void init() {
        // Inflating against the decor view with attachToRoot false lets the root element's layout
        // parameters be resolved without attaching it, so setContentView can add it afterwards.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lesson_dialog_record_control, (ViewGroup) getWindow().getDecorView(), false);
        setContentView(contentView);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        rlDialogContainer = (RelativeLayout) findViewById(R.id.rl_dialog_container);
        rlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        tvPauseOrResume = (TextView) findViewById(R.id.tv_pause_or_resume);
        tvStop = (TextView) findViewById(R.id.tv_stop);

        // Returning true consumes the event. Every event of one gesture (down, moves, up) lands
        // here, so dismiss can be called several times; its isShowing guard makes the repeats do
        // nothing.
        rlDialogContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * 设置 暂停/继续 按钮监听事件
     * @param listener
     */
    public void setOnPauseOrResumeClickListener(View.OnClickListener listener) {
        tvPauseOrResume.setOnClickListener(listener);
    }

    /**
     * 设置 停止 按钮监听事件
     * @param listener
     */
    public void setOnStopClickListener(View.OnClickListener listener) {
        tvStop.setOnClickListener(listener);
    }

    /**
     * 设置 暂停/继续 按钮状态
     * @param isPause
     */
    public void setPauseOrResumeButtonState(boolean isPause) {
        // False means recording is running, so the button offers pause; true offers resume. The
        // icon is set as the top drawable, above the text.
        if (!isPause) {
            tvPauseOrResume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lesson_bt_pause, 0, 0);
            tvPauseOrResume.setText(getContext().getString(R.string.lesson_pause));
        } else {
            tvPauseOrResume.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lesson_bt_resume, 0, 0);
            tvPauseOrResume.setText(getContext().getString(R.string.lesson_resume));
        }
    }

    /**
     * 设置课程时长显示文本
     * @param text
     */
    public void setDurationText(String text) {
        tvDuration.setText(text);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
