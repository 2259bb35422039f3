/*
 * Builds the assistant's settings page in code: a back row that asks the host callback to leave,
 * and a switch for spoken feedback. The switch starts from the stored preference (true when never
 * set). Each toggle saves the new value and then sends the PC the open-speech or close-speech
 * order, so the stored flag and the PC stay in step.
 */
package com.nd.pptshell.tools.aiassistant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.util.PreferenceUtil;

/**
 * Settings of the assistant: whether the PC speaks its replies ("VOICE_FEEDBACK_OPEN", on by
 * default, sent to the PC at once and again each time the assistant opens).
 */
public class AiAssistantSettingFragment extends Fragment {

    /**
     * Package-level key; every read in this class supplies true as the default.
     */
    static final String KEY_VOICE_FEEDBACK = "VOICE_FEEDBACK_OPEN";
    /**
     * Null until setOnFragmentCallBack is called; a back tap before then does nothing.
     */
    private AiAssistantActivity.OnFragmentCallBack mCallBack;

    public void setOnFragmentCallBack(AiAssistantActivity.OnFragmentCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        // Clickable so taps on empty space are taken by this page instead of reaching views
        // beneath it.
        root.setClickable(true);
        TextView back = new TextView(getContext());
        back.setText(R.string.voice_assistant_max);
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onBack();
                }
            }
        });
        root.addView(back);
        Switch voiceFeedback = new Switch(getContext());
        voiceFeedback.setText(R.string.voice_assistant_hint_ask);
        voiceFeedback.setPadding(32, 32, 32, 32);
        voiceFeedback.setChecked(PreferenceUtil.getValue(getContext(), KEY_VOICE_FEEDBACK, true));
        voiceFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving comes first, so the stored choice does not depend on the send call that
                // follows.
                PreferenceUtil.setValue(getContext(), KEY_VOICE_FEEDBACK, isChecked);
                if (isChecked) {
                    TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantOpenSpeech();
                } else {
                    TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiAssistantCloseSpeech();
                }
            }
        });
        root.addView(voiceFeedback);
        return root;
    }
}
