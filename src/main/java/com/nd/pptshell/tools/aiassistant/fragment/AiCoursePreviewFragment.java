/*
 * Shows one speech text on its own screen. attach stores the text in the arguments under "text",
 * replaces the given container and pushes onto the back stack. initData reads the text back into
 * the TextView found in initView, and tapping the text calls onBackPressed to return.
 */
package com.nd.pptshell.tools.aiassistant.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseFragment;

public class AiCoursePreviewFragment extends BaseFragment {

    private RelativeLayout mRlRoot;
    private TextView mTvContent;

    /**
     * Rejects a null activity or a zero container id; both replace and addToBackStack use the
     * simple class name as tag, and commitAllowingStateLoss lets the commit go through even after
     * the activity's state was saved.
     */
    public static AiCoursePreviewFragment attach(FragmentActivity activity, @IdRes int containerViewId, String text) {
        if (activity == null) {
            throw new IllegalArgumentException("Illegal activity");
        } else if (containerViewId == 0) {
            throw new IllegalArgumentException("Illegal containerViewId");
        } else {
            android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            AiCoursePreviewFragment fragment = new AiCoursePreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            fragment.setArguments(bundle);
            transaction.replace(containerViewId, fragment, AiCoursePreviewFragment.class.getSimpleName());
            transaction.addToBackStack(AiCoursePreviewFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
            return fragment;
        }
    }

    @Override
    protected void initView() {
        mRlRoot = (RelativeLayout) this.findViewById(R.id.rl_root);
        mTvContent = (TextView) this.findViewById(R.id.tv_content);
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so the click is then ignored.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing key gives ""; null arguments leave the text unset. This relies on
            // mTvContent having been set in initView.
            String text = getArguments().getString("text", "");
            mTvContent.setText(text);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ai_course_preview;
    }
}
