/*
 * Shows a filter panel for one button, whose conditions are read from FilterTreeCache by the
 * "btn_id" extra. With a "node_id" extra it shows a titled list of that node's children; without
 * one it shows the button's conditions on a BlockGroup first page. One receiver handles two
 * broadcast actions. A node picked on a deeper page updates the text view last passed to
 * setCurrentColorTextView, and a list panel closes when it gets a second-page selection. Every
 * close path goes through finish(), which slides the current page out before the activity really
 * ends. Views are looked up before initData uses them, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.nd.sdp.android.ele.common.ui.filter.view.panel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.sdp.android.common.ui.sortfilter.R;
import com.nd.sdp.android.ele.common.ui.filter.data.AbsFilterCondition;
import com.nd.sdp.android.ele.common.ui.filter.data.ConditionTreeNode;
import com.nd.sdp.android.ele.common.ui.filter.data.FilterTreeCache;
import com.nd.sdp.android.ele.common.ui.filter.view.widget.BlockGroup;
import com.nd.sdp.android.ele.common.ui.filter.view.widget.FilterCheckTextView;
import com.nd.sdp.android.ele.common.ui.filter.view.widget.IViewClickedRecorder;

import java.util.List;

/**
 * 面板Activity,它主要包括两个界面：
 * 1、第一个界面的内容由BlockGroup.setData(btnId, true, this)决定
 * 2、第二个界面是在第一个界面的基础上点击了筛选button后出现的二级界面
 *
 */
public class PanelFilterActivity extends Activity implements IViewClickedRecorder {

    /**
     * -1 means no button id was passed, and initData then closes the panel.
     */
    private int mBtnId;
    /**
     * -1 means this panel shows the first page; any other value makes it a list panel for that
     * node.
     */
    private int mNodeId;
    private ConditionTreeNode mNode;
    private String mTitle;
    private BlockGroup mFirstPage;

    /**
     * The page that is animated in on open and out on finish; it stays null when initData closes
     * the panel early.
     */
    private View mCurrentPage;
    private LinearLayout mSecondPage;

    private TextView mTvTitle;
    private TextView mTvBack;
    private RecyclerView mRecyclerView;

    /**
     * For the third-page action, the remembered text view is updated only if its node matches both
     * broadcast ids; it is then checked and given the broadcast text and value as temporary
     * results.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final int btnId = intent.getIntExtra("btn_id", -1);
                final int nodeId = intent.getIntExtra("node_id", -1);
                String acitonStr = intent.getAction();
                if ("com.nd.sdp.android.sort.filter.NODE_SELECTED_IN_3_PAGE".equals(acitonStr)) {
                    if (mCurClickedTextView != null && mCurClickedTextView.getData() != null) {
                        ConditionTreeNode node = mCurClickedTextView.getData();
                        if (btnId == node.getBtnId() && nodeId == node.getNodeId()) {
                            mCurClickedTextView.setChecked(true);
                            mCurClickedTextView.setResultTextTemp(intent.getStringExtra("text"));
                            mCurClickedTextView.setResultValueTemp(intent.getStringExtra("value"));

                            mCurClickedTextView.switchToTrue();
                        }
                    }
                } else {
                    // A list panel closes on any second-page selection, so each open list panel
                    // that receives the broadcast finishes.
                    if (-1 != mNodeId) {
                        finish();
                    } else if (btnId == mBtnId && nodeId != -1 && -1 != mBtnId) {
                        // On the first page, the selected node is looked up in this button's tree,
                        // and its root is compared by reference with the remembered view's node;
                        // e.g. picking a grandchild of the root behind that view gives the view
                        // the grandchild's text and value.
                        ConditionTreeNode node = FilterTreeCache.getInstance().getNode(mBtnId, nodeId);
                        if (node == null) {
                            return;
                        }

                        ConditionTreeNode rootNode = node.getRootNode();
                        if (rootNode == null) {
                            return;
                        }

                        if (mCurClickedTextView != null && mCurClickedTextView.getData() == rootNode) {
                            mCurClickedTextView.setChecked(true);
                            mCurClickedTextView.setResultTextTemp(node.getText());
                            mCurClickedTextView.setResultValueTemp(node.getValue());

                            mCurClickedTextView.switchToTrue();
                        }
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ele_sort_filter_cmp_act_filter_panel);
        initView();
        initData(getIntent());
        registerEvent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
    }

    /**
     * The real finish runs in onAnimationEnd so the slide-out is visible; without a current page
     * the activity finishes at once.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.ele_sort_filter_cmp_slide_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PanelFilterActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mCurrentPage != null) {
            mCurrentPage.startAnimation(animation);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration made in onCreate; the receiver field is cleared
        // afterwards.
        unregisterReceiver(mReceiver);
        mReceiver = null;
        super.onDestroy();
    }

    /**
     * 注册事件
     */
    private void registerEvent() {
        // Both actions go to one receiver, which tells them apart by action string.
        IntentFilter intentFilter = new IntentFilter("com.nd.sdp.android.sort.filter.NODE_SELECTED_IN_2_PAGE");
        intentFilter.addAction("com.nd.sdp.android.sort.filter.NODE_SELECTED_IN_3_PAGE");
        registerReceiver(mReceiver, intentFilter);
    }

    private void initView() {
        mFirstPage = (BlockGroup) findViewById(R.id.firstPage);
        mSecondPage = (LinearLayout) findViewById(R.id.secondPage);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvBack = (TextView) findViewById(R.id.tvBack);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The OK button, the back text and a tap on the surrounding frame all close the panel
        // through the animated finish.
        mFirstPage.setOnOkListener(new BlockGroup.BlockResultListener() {
            @Override
            public void onClick(boolean resultChanged) {
                finish();
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setFinishOnTouchOutside(true);

        findViewById(R.id.frameLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData(Intent intent) {
        if (intent != null) {
            // A missing id reads as -1: with no button the panel closes, and with no node the
            // first page is shown.
            mBtnId = intent.getIntExtra("btn_id", -1);
            mNodeId = intent.getIntExtra("node_id", -1);
            mTitle = intent.getStringExtra("title");

            String okBtnText = intent.getStringExtra("ok_btn_text");
            String resetBtnText = intent.getStringExtra("reset_btn_text");
            // This runs before the emptiness check, so the first page gets its button texts even
            // when the panel closes right away.
            mFirstPage.setOkResetBtnText(okBtnText, resetBtnText);

            List<AbsFilterCondition> mCondition = FilterTreeCache.getInstance().getCondtion(mBtnId);
            // The panel closes when no button id was given or the cache holds no conditions for
            // it; mCurrentPage is still null then, so finish skips the animation.
            if (-1 == mBtnId || mCondition == null || mCondition.size() == 0) {
                finish();
            } else {
                if (-1 != mNodeId) {
                    // The node may be null here; the adapter then gets a null list and shows no
                    // rows.
                    mNode = FilterTreeCache.getInstance().getNode(mBtnId, mNodeId);
                    setUIAsSecondPage();
                } else {
                    mFirstPage.setData(mBtnId, true, this);
                    mCurrentPage = mFirstPage;
                }
                // Both branches set mCurrentPage before this line, so the slide-in always has a
                // page to play on.
                mCurrentPage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ele_sort_filter_cmp_slide_right_in));
            }
        }
    }

    private void setUIAsSecondPage() {
        mFirstPage.setVisibility(View.GONE);
        // Color 0 is fully transparent, which removes the frame's background behind the list page.
        findViewById(R.id.frameLayout).setBackgroundColor(0);

        mSecondPage.setVisibility(View.VISIBLE);
        mTvTitle.setText(mTitle);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The title is passed on so that deeper pages opened from a row can show the path.
        mRecyclerView.setAdapter(new SecondLevalAdapter(mBtnId,
                (mNode != null ? mNode.getChildNodes() : null),
                mTitle));

        mCurrentPage = mSecondPage;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置窗口拉伸至全屏
        final View view = getWindow().getDecorView();
        final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindowManager().updateViewLayout(view, lp);
    }

    /**
     * Set through the recorder given to the first page in setData; the receiver updates this view.
     * The jump flag is not used.
     */
    private FilterCheckTextView mCurClickedTextView;
    @Override
    public void setCurrentColorTextView(FilterCheckTextView tv, boolean jumpToOtherActvity) {
        mCurClickedTextView = tv;
    }
}
