/*
 * Binds AI course text lines into a list, styling each row by its speech playback status read from
 * AIAssistantPresenter's per-role status map. The role comes from setRoleId, which rebinds every
 * row; each row looks up its text id in that role's map, treating empty ids and missing entries as
 * idle. Playing rows loop a Lottie animation, stopped or failed rows show a restart icon, and idle
 * rows show their 1-based number. Clicks and long clicks are passed to optional listeners with the
 * bound position.
 */
package com.nd.pptshell.tools.aiassistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nd.pptshell.R;
import com.nd.pptshell.event.AiCourseSpeechEvent;
import com.nd.pptshell.tools.aiassistant.AIAssistantPresenter;
import com.nd.pptshell.tools.aiassistant.bean.AiCourseText;
import com.nd.view.utils.ViewUtils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class AiCourseTextListAdapter extends EasyRVAdapter<AiCourseText> {

    /**
     * Folder in the app assets holding the playing animation, loaded as
     * ai_course_lottie/playing.json.
     */
    private final String LOTTIE_PLAYING_PATH = "ai_course_lottie";

    /**
     * Role whose status map getStatus reads; null until setRoleId is called.
     */
    private String mRoleId;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public AiCourseTextListAdapter(Context context, List<AiCourseText> list) {
        super(context, list, R.layout.item_ai_course);
    }

    @Override
    protected void onBindData(EasyRVHolder viewHolder, final int position, AiCourseText item) {
        final AiCourseSpeechEvent.Action status = getStatus(item.getId());
        LottieAnimationView laignIcon = viewHolder.getView(R.id.la_icon);
        TextView tvIndex = viewHolder.getView(R.id.tv_index);
        TextView tvContent = viewHolder.getView(R.id.tv_content);
        View rlItem = viewHolder.getView(R.id.rl_item);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlItem.getLayoutParams();
        // Set on every bind because holders are recycled; otherwise a reused first-row view would
        // keep its 22dp top margin further down the list.
        if (position == 0) {
            lp.topMargin = ViewUtils.dpToPx(mContext, 22);
        } else {
            lp.topMargin = ViewUtils.dpToPx(mContext, 8);
        }
        rlItem.setLayoutParams(lp);
        // A recycled row may still be looping from a playing item, so the animation is stopped
        // before the new status is applied.
        if (laignIcon.isAnimating()) {
            laignIcon.cancelAnimation();
        }
        if (status != AiCourseSpeechEvent.Action.IDLE) {
            if (status == AiCourseSpeechEvent.Action.STOP || status == AiCourseSpeechEvent.Action.ERROR) {
                laignIcon.setImageResource(R.drawable.icon_ai_restart);
                tvContent.setTextColor(Color.parseColor("#80c02e"));
                rlItem.setBackgroundResource(R.drawable.bg_ai_text_brown);
            } else if (status == AiCourseSpeechEvent.Action.START || status == AiCourseSpeechEvent.Action.PROGRESS) {
                // repeat forever
                laignIcon.setRepeatCount(-1);
                laignIcon.setAnimation(LOTTIE_PLAYING_PATH + "/playing.json");
                laignIcon.playAnimation();
                tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
                rlItem.setBackgroundResource(R.drawable.bg_ai_text_green);
            }
            // For any other non-idle action the icon and index visibility still switch, but text
            // color and background stay as the recycled view had them.
            laignIcon.setVisibility(View.VISIBLE);
            tvIndex.setVisibility(View.INVISIBLE);
        } else {
            tvContent.setTextColor(mContext.getResources().getColor(R.color.brown));
            rlItem.setBackgroundResource(R.drawable.bg_ai_text_brown);
            laignIcon.setVisibility(View.GONE);
            tvIndex.setVisibility(View.VISIBLE);
            // Position 0 shows "1.", position 4 shows "5.".
            tvIndex.setText(String.format("%d.", position + 1));
        }
        tvContent.setText(item.getContent());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position captured when the row was bound is the one reported.
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(v, position);
            }
        });
    }

    public AiCourseSpeechEvent.Action getStatus(String textId) {
        AiCourseSpeechEvent.Action action;
        // Empty or missing ids and ids with no stored action all count as idle, so unplayed rows
        // get the numbered style.
        if (TextUtils.isEmpty(textId)) {
            action = AiCourseSpeechEvent.Action.IDLE;
        } else {
            // With mRoleId still null, the presenter stores and reads a map under the null key,
            // which HashMap allows.
            action = AIAssistantPresenter.getRoleSpeechStatusMap(mRoleId).get(textId);
            if (action == null) {
                action = AiCourseSpeechEvent.Action.IDLE;
            }
        }

        return action;
    }

    public void setRoleId(String roleId) {
        this.mRoleId = roleId;
        // Every row is rebound so the styles follow the new role's statuses.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
