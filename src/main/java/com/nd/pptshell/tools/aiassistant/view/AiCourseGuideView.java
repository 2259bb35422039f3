/*
 * A full-screen guide overlay inflated from a layout that highlights one target view with a
 * rounded-rectangle cutout and places its guide content just below it. show() adds the overlay to
 * a container at MATCH_PARENT size and then aligns it to the target; the known button removes the
 * overlay from its parent and notifies the Callback.
 */
package com.nd.pptshell.tools.aiassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.ppt.guide.bean.ViewLayoutInfo;
import com.nd.ppt.guide.view.MattingImageView;
import com.nd.pptshell.R;

public class AiCourseGuideView extends RelativeLayout {
    private RelativeLayout mRlGuideContent;
    private Button mBtKnown;
    private MattingImageView mTransparentView;
    private Callback mCallback;

    public interface Callback {
        void onDismiss();
    }

    public AiCourseGuideView(Context context) {
        super(context);
        init();
    }

    public AiCourseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AiCourseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AiCourseGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ai_course_guide, this, true);
        mTransparentView = (MattingImageView) findViewById(R.id.transparent_view);
        mRlGuideContent = (RelativeLayout) findViewById(R.id.rl_guide_content);
        mBtKnown = (Button) findViewById(R.id.bt_known);
        mBtKnown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens only when the parent is a ViewGroup, but onDismiss is called
                // either way.
                if (getParent() instanceof ViewGroup) {
                    ViewGroup container = (ViewGroup) getParent();
                    container.removeView(AiCourseGuideView.this);
                }
                if (mCallback != null) {
                    mCallback.onDismiss();
                }
            }
        });

        // Swallow clicks on the overlay so they don't reach views underneath
        mTransparentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void updateGuideView(View firstItemView) {
        ViewLayoutInfo info = new ViewLayoutInfo(firstItemView);
        // The corner radius equals the target's height, so for a 60px-tall item the corners use a
        // 60px radius.
        mTransparentView.setCutType(MattingImageView.CutType.ROUND_RECT);
        mTransparentView.setRoundRadius(info.getHeight());
        mTransparentView.startMattingShape(info);

        RelativeLayout.LayoutParams params = (LayoutParams) mRlGuideContent.getLayoutParams();
        // The guide content starts right under the target: a target at y = 200 with height 60 gets
        // a top margin of 260.
        params.topMargin = info.getY() + info.getHeight();
        mRlGuideContent.setLayoutParams(params);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }



    public static void show(ViewGroup container, View firstItemView, Callback callback) {
        // A missing container or target means nothing is added and the callback is never called.
        if(container == null || firstItemView == null) {
            return;
        }

        AiCourseGuideView view = new AiCourseGuideView(container.getContext());
        view.setCallback(callback);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(view, layoutParams);
        // Alignment runs after the overlay is attached to the container.
        view.updateGuideView(firstItemView);
    }
}
