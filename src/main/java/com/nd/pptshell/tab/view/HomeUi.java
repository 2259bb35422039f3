/*
 * Sets up and drives the top part of the home screen: a title bar with an optional notice button
 * and unread badge, an ad banner, and a row of recently used tools. It also passes drawer and
 * connection-list calls through to the HomeBottomLayout below. The constructor looks up every
 * child view from the given content view and then sets up the title bar and banner. The drawer's
 * start position is set only after the view above the drawer has been laid out. Callers supply
 * data later through initRecentlyTool and showBannerList, and call onResume to refresh the
 * transfer count. Tool taps go out through OnRecentlyToolListener, which is read on each click and
 * so may be set at any time.
 */
package com.nd.pptshell.tab.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.commonsdk.bean.tabpage.BannerAdsInfo;
import com.nd.pptshell.connectlist.ui.LinkListViewWrapper;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.pptshell.ocr.utils.ViewUtil;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.android.common.ui.banner.NdBannerLayout;
import com.nd.sdp.android.common.ui.banner.adapter.NdBannerItemCreator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeUi {
    private Activity mActivity;
    private View mContentView;
    private TitleBar mTitleBar;
    /**
     * Public, but assigned only in initTitleBar when the H5_NOTICE switch is on; otherwise it
     * stays null.
     */
    public View mIvBadge;
    private PptBannerLayout mBannerView;
    private ImageView mIvBannerShadow;
    private LinearLayout mRecentlyToolContainer;
    private HomeBottomLayout mBottomLayout;
    /**
     * Replaced whenever the banner content changes: first with the one-page default in
     * initBannerView, then with each showBannerList call.
     */
    private PptBannerItemCreator pptBannerItemCreator;

    /**
     * Passed to the banner's setAspectRatio; 0.375 is 3/8.
     */
    private static final float BANNER_RATIO = 0.375f;
    private View mTopOfDrawerView;
    private OnRecentlyToolListener mOnRecentlyToolListener;

    public void setOnRecentlyToolListener(OnRecentlyToolListener onRecentlyToolListener) {
        mOnRecentlyToolListener = onRecentlyToolListener;
    }

    /**
     * Receives the type of the tapped tool. It is called for disabled tools too, because
     * getToolItemView attaches the click handler whatever isEnabled returns.
     */
    public interface OnRecentlyToolListener {
        void onToolClick(RecentlyTool.Type type);
    }

    /**
     * Only activity is checked for null; a null contentView fails at the first findViewById. The
     * layout must contain each id with the cast type. initView runs last because it reads the
     * fields set above.
     */
    public HomeUi(Activity activity, View contentView) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null.");
        }
        mActivity = activity;
        mContentView = contentView;
        mTitleBar = (TitleBar) contentView.findViewById(R.id.v_title_bar);
        mBannerView = (PptBannerLayout) contentView.findViewById(R.id.v_banner);
        mIvBannerShadow = (ImageView) contentView.findViewById(R.id.iv_banner_shadow);
        mRecentlyToolContainer = (LinearLayout) contentView.findViewById(R.id.ll_recently_tool_container);
        mTopOfDrawerView = contentView.findViewById(R.id.rl_top_of_drawer);
        mBottomLayout = (HomeBottomLayout) contentView.findViewById(R.id.fl_content_drawer);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView() {
        //初始化头部啊
        initTitleBar();
        initBannerView();
        // The drawer's bottom position depends on measured sizes, so it is computed in the layout
        // callback rather than here. The w and h values are ignored because initBottomPos reads
        // the three views itself.
        ViewUtil.getViewSize(mTopOfDrawerView, new ViewUtil.OnLayoutCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLayout(int w, int h) {
                mBottomLayout.initBottomPos(mContentView, mTopOfDrawerView, mTitleBar);
            }
        });
    }

    private void initTitleBar() {
        mTitleBar.showLeftButton(false);
        mTitleBar.showShadow(false);
        mTitleBar.setTitle(mActivity.getString(R.string.ppt101_app_name));
        mTitleBar.setTextMatchParent();

        // The locale switch decides whether the right-hand notice button exists at all; when it is
        // off, mIvBadge stays null.
        final EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        if (config.isSupport(EnvConfigDetail.SwitchKey.H5_NOTICE)) {
            mTitleBar.showRightButton(true);

            ViewGroup rightLayout = (ViewGroup) mTitleBar.findViewById(R.id.layout_right);
            // Clears the right slot so it holds only the notice layout. With attachToRoot true,
            // inflate returns rightLayout itself, so the click handler covers the whole right
            // area.
            rightLayout.removeAllViews();
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_title_bar_msg, rightLayout, true);
            mIvBadge = rootView.findViewById(R.id.iv_badge);
            rootView.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Opens the received-notices page, then zeroes the stored unread count and
                    // hides the badge so both agree before the event is logged.
                    AppFactory.instance().getIApfPage().goPage(mActivity, "cmp://com.nd.social.notice/receivedNotice");
                    // 将通知的未读消息数置空
                    NoticeHelper.setUnReadMsgCount(mActivity, 0);
                    mIvBadge.setVisibility(View.GONE);
                    DataAnalysisHelper.getInstance().getNoticeDataHelper().eventEnterNotice();
                }
            });
            // The badge starts from the stored count; onResume does not update it again.
            mIvBadge.setVisibility(NoticeHelper.getUnReadMsgCount(mActivity) > 0 ? View.VISIBLE : View.GONE);
        } else {
            mTitleBar.showRightButton(false);
        }
    }

    /**
     * Refreshes the transfer count first, then lets the drawer refresh; mBottomLayout is
     * null-checked here only.
     */
    public void onResume() {
        refreshFileTransferBadge();

        if (mBottomLayout != null) {
            mBottomLayout.onResume();
        }
    }

    /**
     * A null list leaves the current row untouched, while an empty list clears it. Each item's id
     * is its type's ordinal, which getToolViewById and refreshFileTransferBadge rely on. If two
     * tools share a type, they get the same id and lookups return the first match. Every item gets
     * weight 1, so items share the container's space equally.
     */
    public void initRecentlyTool(Context context, List<RecentlyTool> toolList) {
        if (toolList == null) {
            return;
        }
        mRecentlyToolContainer.removeAllViews();
        int size = toolList.size();
        for (int i = 0; i < size; i++) {
            final RecentlyTool tool = toolList.get(i);
            View toolItemView = getToolItemView(context, tool);
            toolItemView.setId(tool.getType().ordinal());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mRecentlyToolContainer.addView(toolItemView, layoutParams);
        }

        //显示传输记录图标红点
        refreshFileTransferBadge();
    }

    /**
     * The tools-bar item of a tool, found by its type's ordinal (the id initRecentlyTool gives it),
     * or null when the tool is not listed.
     */
    public View getToolViewById(int id) {
        return mRecentlyToolContainer.findViewById(id);
    }

    private View getToolItemView(Context context, final RecentlyTool tool) {
        // Inflated without a parent; the caller supplies the layout params when adding the view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recent_tools_item, null);
        ImageView toolsIcon = (ImageView) view.findViewById(R.id.iv_tools_icon);
        toolsIcon.setImageResource(tool.getIconResId());
        TextView toolsText = (TextView) view.findViewById(R.id.tv_tools_text);
        toolsText.setText(tool.getToolName());
        // One color for enabled tools and another for disabled ones; the click handler below is
        // attached in both cases.
        toolsText.setTextColor(tool.isEnabled() ? Color.parseColor("#ff6f6455") : Color
                .parseColor("#4ca69d8b"));
        view.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (mOnRecentlyToolListener != null) {
                    mOnRecentlyToolListener.onToolClick(tool.getType());
                }
            }
        });
        return view;
    }

    private void initBannerView() {
        mBannerView.setAspectRatio(BANNER_RATIO);
        //设置默认图片
        List<Uri> uriList = new ArrayList<>();
        uriList.add(Uri.parse(""));
        pptBannerItemCreator = new PptBannerItemCreator(uriList);
        setBanner(false, false, pptBannerItemCreator);

        //是否展示关闭按钮
        mBannerView.setShowClose(false);

        mBannerView.setOnPageSelectListener(new PptBannerLayout.OnPageSelectListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPageSelect(int preIndex, int curIndex, boolean isDragByUser) {
                if (isDragByUser) {
                    // Only user drags are logged, as a direction flag: moving from page 1 to 2
                    // reports true, and from 2 to 1 reports false.
                    DataAnalysisHelper.getInstance().getHomeDataHelper().eventSwitchBanner(curIndex > preIndex);
                }
            }
        });

    }

    /**
     * Replaces the pages first, then applies the autoplay and loop settings to the new set.
     */
    private void setBanner(boolean isAutoPlay, boolean turningLoop, NdBannerItemCreator bannerItemCreator) {
        //设置轮播内容
        mBannerView.setBannerItems(bannerItemCreator);
        //设置自动轮播
        mBannerView.setAutoPlay(isAutoPlay);
        //设置无限轮播
        mBannerView.setLoopAble(turningLoop);
    }

    /**
     * 展示banner图片
     *
     * @param bannerAdsInfo
     */
    public void showBannerList(BannerAdsInfo bannerAdsInfo) {
        // bannerAdsInfo and its item list must be non-null. URIs keep the item order, so banner
        // page i matches bannerInfoList entry i, which the click handler below relies on.
        List<BannerAdsInfo.BannerInfo> bannerInfoList = bannerAdsInfo.getItems();
        List<Uri> coverUriList = new ArrayList<>();
        for (int i = 0; i < bannerInfoList.size(); i++) {
            String url = ConstantUtils.getCsResourceUrlByDentryId(bannerInfoList.get(i).getDentryId());
            coverUriList.add(Uri.parse(url));
        }
        //获取时间间隔
        int second = bannerAdsInfo.getTimeInterval();
        // An interval of 0 keeps the banner's previous duration. Otherwise seconds become
        // milliseconds, e.g. 5 becomes 5000; the long literal keeps large intervals from
        // overflowing int.
        if (second != 0) {
            mBannerView.setDuration(second * 1000L);
        }
        pptBannerItemCreator = new PptBannerItemCreator(coverUriList);
        setBanner(true, true, pptBannerItemCreator);

        // The handler captures this call's bannerInfoList, so a later showBannerList call fully
        // replaces it.
        mBannerView.setOnBannerItemClickListener(new NdBannerLayout.OnBannerItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onBannerItemClick(int i) {
                // A click is handled only when ClickResponseHelper.onClick returns true. Only http
                // and https links open a page, but every handled click is logged.
                if (ClickResponseHelper.getInstance(mActivity).onClick()) {
                    String url = bannerInfoList.get(i).getUrl();
                    if (!TextUtils.isEmpty(url) && (url.startsWith("https://") || url.startsWith("http://"))) {
                        LoadUrlActivity.startActivity(mActivity, "", url, true, true);
                    }
                    DataAnalysisHelper.getInstance().getHomeDataHelper().eventClickBanner(bannerInfoList.get(i));
                }
            }
        });
    }

    //刷新文件传输助手图标,即设置红点
    public void refreshFileTransferBadge() {
        // Does nothing before initRecentlyTool has added a TransferFile item. The count is shown
        // this way: 0 or less gives empty text and hides the view, 1 to 99 shows the number, and
        // 150 shows "99+".
        View root = mRecentlyToolContainer.findViewById(RecentlyTool.Type.TransferFile.ordinal());
        if (root != null) {
            TextView numberTv = (TextView) root.findViewById(R.id.tv_tools_count);
            if (numberTv != null) {
                int number = FileTransferUtil.getBubbleTipsNumber(mActivity);
                String desc = "";
                if (number > 99) {
                    desc = "99+";
                } else if (number > 0) {
                    desc = number + "";
                }
                numberTv.setText(desc);
                numberTv.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * This method and those down to setOnDisconnectListener forward unchanged to the drawer
     * layout, which the constructor looked up.
     */
    public void closeDrawer(long duration) {
        mBottomLayout.closeDrawer(duration);
    }

    public LinkListViewWrapper getLinkListView() {
        return mBottomLayout.getLinkListView();
    }

    public void showNoLinkView() {
        mBottomLayout.showNoLinkView();
    }

    public void showLinkListView(List<LinkInfo> linkInfoList) {
        mBottomLayout.showLinkListView(linkInfoList);
    }

    public void showDisConnectView() {
        mBottomLayout.showDisConnectView();
    }

    public void showConnectView() {
        mBottomLayout.showConnectView();
    }

    public void setOnConnectListener(View.OnClickListener listener) {
        mBottomLayout.setOnConnectListener(listener);
    }

    public void setOnDisconnectListener(View.OnClickListener listener) {
        mBottomLayout.setOnDisconnectListener(listener);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }
}
