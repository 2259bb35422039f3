/*
 * Shows an AI courseware's speech texts in a drawer, with the speaker's avatar and name, and lets
 * the user play or stop each text through the speech synthesizer. updateUiByAiCourse rebuilds the
 * list, giving each text a session id, then may overlay a one-time guide on the first row.
 * AiCourseSpeechEvent redraws the rows so each picks up its playback status. A long press opens
 * AiCoursePreviewFragment in the container supplied by the host activity, which must implement
 * ActivityContactInterface. closeDrawer sets a flag read by the drawer listener, so analytics can
 * tell code-driven closes from user closes.
 */
package com.nd.pptshell.tools.aiassistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.event.AiCourseSpeechEvent;
import com.nd.pptshell.tools.aiassistant.AIAssistantPresenter;
import com.nd.pptshell.tools.aiassistant.adapter.AiCourseTextListAdapter;
import com.nd.pptshell.tools.aiassistant.bean.AiCourse;
import com.nd.pptshell.tools.aiassistant.bean.AiCourseText;
import com.nd.pptshell.tools.aiassistant.view.AiCourseGuideView;
import com.nd.pptshell.tools.aiassistant.view.DrawerLayout;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.PreferenceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ai 课件讲稿展示
 */
public class AiCourseFragment extends BaseFragment {

    private Context mContext;

    private DrawerLayout mDrawer;
    private TextView mTvNoData;
    private RecyclerView mRvDataList;
    private ImageView mIvAvatar;
    private TextView mTvName;

    private AiCourseTextListAdapter mTextListAdapter;

    private ActivityContactInterface mContactInterface;
    /**
     * Set by closeDrawer and cleared in onDrawerClosed; true means the next close came from code,
     * not from the user.
     */
    private boolean mIsNotUserCloseDrawer;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        try {
            // The host activity must implement the interface; a failed cast is rethrown with a
            // message naming the context.
            mContactInterface = (ActivityContactInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ActivityContactInterface");
        }
    }

    @Override
    protected void initView() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer);
        mRvDataList = (RecyclerView) findViewById(R.id.rv_data_list);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data_tip);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        initDataListView();
        initDrawer();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ai_course;
    }

    @Override
    protected boolean getEventBusEnabled() {
        return true;
    }


    private void initDataListView() {
        mRvDataList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty; only updateUiByAiCourse fills it.
        mTextListAdapter = new AiCourseTextListAdapter(mContext, new ArrayList<AiCourseText>());
        mRvDataList.setAdapter(mTextListAdapter);
        mTextListAdapter.setOnItemClickListener(new AiCourseTextListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AiCourseText item = mTextListAdapter.getData(position);
                // Status is looked up by session id, so a tap toggles: an idle, stopped, paused or
                // failed item starts speaking, and a started or in-progress one stops the
                // synthesizer.
                AiCourseSpeechEvent.Action status = mTextListAdapter.getStatus(item.getId());
                switch (status) {
                    case IDLE:
                    case STOP:
                    case PAUSE:
                    case ERROR:
                        AIAssistantPresenter.getSpeechSynthesizer().speak(item.getId(), item.getContent());
                        break;
                    case START:
                    case PROGRESS:
                        AIAssistantPresenter.getSpeechSynthesizer().stop();
                        break;
                }
                DataAnalysisHelper.getInstance().getAiDataHelper().eventClickCourseItem();
            }
        });

        mTextListAdapter.setOnItemLongClickListener(new AiCourseTextListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                AiCourseText item = mTextListAdapter.getData(position);
                // The preview replaces the host's container and goes on the back stack, so Back
                // returns here.
                AiCoursePreviewFragment.attach(getActivity(), mContactInterface.getFragmentContainer(), item.getContent());
                DataAnalysisHelper.getInstance().getAiDataHelper().eventLongClickCourseItem();
                return true;
            }
        });
    }

    private void initDrawer() {
        mDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(float slideOffset) {

            }

            @Override
            public void onDrawerOpened() {
                DataAnalysisHelper.getInstance().getAiDataHelper().eventOpenDrawer();
            }

            @Override
            public void onDrawerClosed() {
                // The flag is consumed once: after closeDrawer(), this close is reported as false
                // and the flag reset, so a later swipe-close is reported as true.
                if (mIsNotUserCloseDrawer) {
                    mIsNotUserCloseDrawer = false;
                    DataAnalysisHelper.getInstance().getAiDataHelper().eventCloseDrawer(false);
                } else {
                    DataAnalysisHelper.getInstance().getAiDataHelper().eventCloseDrawer(true);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void updateUiByAiCourse(final AiCourse course) {
        submit(new Runnable() {
            @Override
            public void run() {
                String roleName = "";
                String roleAvatar = "";
                // A null course leaves name and avatar empty, so the default icon is shown and the
                // name string is formatted with "".
                if (course != null) {
                    roleName = course.getRoleName();
                    roleAvatar = course.getRoleAvatar();
                }
                // 设置讲者的头像和名字
                if (!TextUtils.isEmpty(roleAvatar)) {
                    // Loading with the application context ties the Glide request to the app
                    // rather than this fragment; placeholder and error both fall back to the
                    // default icon.
                    Glide.with(mContext.getApplicationContext())
                            .load(roleAvatar)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.icon_im_assistant)
                            .error(R.drawable.icon_im_assistant)
                            .into(mIvAvatar);
                } else {
                    mIvAvatar.setImageResource(R.drawable.icon_im_assistant);
                }
                mTvName.setText(mContext.getString(R.string.ai_course_role_name, roleName));
                // 默认打开抽屉
                if (!mDrawer.isDrawerOpen()) {
                    mDrawer.openDrawer(0);
                }
                // A null course, a null speech array or a zero-length one all lead to the no-data
                // state; any guide overlay is removed first so it does not point at a hidden list.
                if (course == null || course.speech == null || course.speech.length <= 0) {
                    removeGuideView();
                    mTvNoData.setVisibility(View.VISIBLE);
                    mRvDataList.setVisibility(View.GONE);
                } else {
                    mTvNoData.setVisibility(View.GONE);
                    mRvDataList.setVisibility(View.VISIBLE);
                    // TODO 这里不分页直接都显示
                    mTextListAdapter.clear();
                    mTextListAdapter.setRoleId(course.getRoleId());
                    String[] list = course.speech;
                    for (int i = 0; i < list.length; i++) {
                        // Ids are built once per load from role id, index and text; the adapter's
                        // status lookup and the synthesizer's speak use this same id.
                        String id = AIAssistantPresenter.buildSpeechSessionId(course.getRoleId(), i, list[i]);
                        mTextListAdapter.add(new AiCourseText(list[i], id));
                    }
                    mTextListAdapter.notifyDataSetChanged();
                    // Rows may not be laid out yet right after notifyDataSetChanged, which
                    // showGuideView covers with one delayed retry.
                    showGuideView();
                }
            }
        });
    }

    /**
     * Created lazily on the main looper and used only for the delayed guide runnable, so clearing
     * all its callbacks cancels just pending guide attempts.
     */
    private Handler mGuideHandler;

    private void showGuideView() {
        // 引导页提示
        boolean isAiGuideShown = PreferenceUtil.getValue(mContext, "ai_01", false);
        if (!isAiGuideShown) {
            final View firstItemView =
                    mRvDataList.getLayoutManager().findViewByPosition(0);
            if (mGuideHandler == null) {
                mGuideHandler = new Handler(Looper.getMainLooper());
            }
            // Cancels any earlier pending attempt, so rapid reloads leave at most one posted.
            mGuideHandler.removeCallbacksAndMessages(null);
            Runnable showGuideRunnable = new Runnable() {
                @Override
                public void run() {
                    View curFirstItemView = firstItemView;
                    // When run after the delay the first row is looked up again; if it is still
                    // null nothing is shown and no further retry is posted.
                    if (curFirstItemView == null) {
                        curFirstItemView = mRvDataList.getLayoutManager().findViewByPosition(0);
                    }
                    if (curFirstItemView != null) {
                        View targetView = curFirstItemView.findViewById(R.id.rl_item);
                        // The overlay is added to the activity's decor view so it covers the whole
                        // window, which needs an Activity context.
                        if (targetView != null && mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                            // Removing the previous overlay keeps at most one on screen.
                            if (mAiCourseGuideView != null) {
                                rootView.removeView(mAiCourseGuideView);
                            }
                            mAiCourseGuideView = new AiCourseGuideView(mContext);
                            ViewGroup.LayoutParams layoutParams
                                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            rootView.addView(mAiCourseGuideView, layoutParams);
                            mAiCourseGuideView.updateGuideView(targetView);
                            mAiCourseGuideView.setCallback(new AiCourseGuideView.Callback() {
                                @Override
                                public void onDismiss() {
                                    mAiCourseGuideView = null;
                                    PreferenceUtil.setValue(mContext, "ai_01", true);
                                }
                            });
                        }
                    }
                }
            };

            // Runs at once when the first row already exists, otherwise once after 300 ms.
            if (firstItemView == null) {
                mGuideHandler.postDelayed(showGuideRunnable, 300); // 延迟300ms
            } else {
                showGuideRunnable.run();
            }
        }
    }

    /**
     * Cancels pending attempts and detaches the overlay without marking the guide as shown.
     */
    private void removeGuideView() {
        // 去除引导页
        if (mGuideHandler != null) {
            mGuideHandler.removeCallbacksAndMessages(null);
        }
        if (mAiCourseGuideView != null) {
            // The cast holds because the overlay is only created when mContext is an Activity.
            Activity activity = (Activity) mContext;
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView.removeView(mAiCourseGuideView);
            mAiCourseGuideView = null;
        }
    }

    private AiCourseGuideView mAiCourseGuideView;

    public void closeDrawer() {
        // Set before the close is submitted so onDrawerClosed sees it.
        mIsNotUserCloseDrawer = true;
        submit(new Runnable() {
            @Override
            public void run() {
                mDrawer.closeDrawer(300); // 300ms 的延时
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AiCourseSpeechEvent event) {
        // Any speech event redraws every row so each reflects its current status; the null check
        // covers events arriving before initView.
        if (mTextListAdapter != null) {
            mTextListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The overlay lives in the activity's decor view, not this fragment's views, so it must be
        // detached explicitly here.
        removeGuideView();
        super.onDestroy();
    }

    /**
     * Supplies the container id that the preview fragment replaces.
     */
    public interface ActivityContactInterface {
        int getFragmentContainer();
    }

}
