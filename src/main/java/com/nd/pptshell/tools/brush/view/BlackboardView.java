/*
 * Hosts a multi-page blackboard: it inflates its layout, builds a BlackboardPresenter around
 * itself and hands that presenter to the stacked drawing and background-mode layers. Button
 * clicks, brush-setting callbacks, background-mode grid picks and raw touches from the drawing
 * layer all end in presenter calls, followed by refreshes of the page counter, page buttons,
 * background and selection grid. The presenter calls back through the IView methods for sizes,
 * redraws and the host Activity. open() and close() are meant to be paired: close() clears
 * isInitBlackboardModeResource so the next open() reloads the mode layer's resources, and open()
 * re-applies the cached brush color and width.
 */
package com.nd.pptshell.tools.brush.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.withliyh.mylib.viewholder.BaseViewHolder;
import com.github.withliyh.mylib.viewholder.QuickAdapter;
import com.nd.pptshell.R;
import com.nd.pptshell.socket.SendControlBlackboardOrder;
import com.nd.pptshell.tools.brush.model.BkItem;
import com.nd.pptshell.tools.brush.model.BkModeType;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.presenter.BlackboardPresenter;
import com.nd.pptshell.tools.brush.presenter.IBlackboardContract;
import com.nd.pptshell.tools.brush.view.draw.BlackboardDrawView;
import com.nd.pptshell.tools.brush.view.draw.BlackboardModeView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.move.ToolMoveSupport;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.widget.BrushSettingView;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BlackboardView extends FrameLayout implements View.OnClickListener, IBlackboardContract.IView, AdapterView.OnItemClickListener, BlackboardDrawView.TouchEventHandler {
    private IBlackboardContract.IPresenter mPresenter;
    /**
     * Also returned by getCurContext() as an Activity, so the constructor must be given an
     * Activity context or that cast throws ClassCastException.
     */
    private Context mContext;
    private TextView mIndexView;
    private TextView mTotalView;

    private ImageView mBtnUp;
    private ImageView mBtnDown;
    private ImageView mBtnRemove;
    private ImageView mBtnType;

    private View mBlackboardStatusBar;
    private BlackboardDrawView mDrawBrushView;
    private BlackboardModeView mDrawModeView;
    private View mDrawBkView;
    private BrushSettingView mBrushSettingView;
    private View mContainerModeView;

    private GridView mGridView;

    /**
     * Set separately through setActivity(); used for the delete-confirm dialog and for
     * SharedPreferencesUtil in onItemClick, so it must be set before those paths run.
     */
    private Activity activity;
    private List<BkItem> mItemList;
    private QuickAdapter<BkItem> mQuickAdapter;

    protected ClickResponseHelper clickResponseHelper;
    private OnBlackboardListener mOnBlackboardListener;

    // 笔刷颜色及大小
    private int curveColor = -49602;
    private int curveWidth = 5;

    /**
     * True right after construction so the first open() skips mDrawModeView.initResource();
     * close() sets it false so the next open() reloads those resources.
     */
    private boolean isInitBlackboardModeResource;
    private ToolMoveSupport mMoveSupport;

    public BlackboardView(Context context, SendControlBlackboardOrder sendControlBlackboardOrder) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_blackboard, this);
        mContext = context;

        clickResponseHelper = ClickResponseHelper.getInstance(mContext);

        // The presenter must exist before the draw and mode layers receive it through setPresenter
        // below.
        mPresenter = new BlackboardPresenter(this, sendControlBlackboardOrder);

        view.findViewById(R.id.btn_blackboard_close).setOnClickListener(this);

        mDrawBkView = view.findViewById(R.id.view_draw_bk);
        mDrawModeView = (BlackboardModeView) view.findViewById(R.id.view_draw_mode);
        mDrawModeView.setPresenter(mPresenter);

        mDrawBrushView = (BlackboardDrawView) view.findViewById(R.id.view_draw_brush);
        mDrawBrushView.setPresenter(mPresenter);
        mDrawBrushView.setTouchEventHandler(this);

        view.findViewById(R.id.btn_bk_show_setting_bar).setOnClickListener(this);
        view.findViewById(R.id.btn_bk_show_brush_tool).setOnClickListener(this);

        mBlackboardStatusBar = view.findViewById(R.id.blackboard_status_bar);
        mIndexView = (TextView) view.findViewById(R.id.blackboard_index);
        mTotalView = (TextView) view.findViewById(R.id.blackboard_total);

        view.findViewById(R.id.btn_blackboard_add).setOnClickListener(this);

        view.findViewById(R.id.btn_blackboard_up).setOnClickListener(this);
        mBtnUp = (ImageView) view.findViewById(R.id.btn_blackboard_up);
        mBtnDown = (ImageView) view.findViewById(R.id.btn_blackboard_down);
        mBtnUp.setOnClickListener(this);
        mBtnDown.setOnClickListener(this);

        mBtnRemove = (ImageView) view.findViewById(R.id.btn_blackboard_remove);
        mBtnType = (ImageView) view.findViewById(R.id.btn_blackboard_type);
        mBtnRemove.setOnClickListener(this);
        mBtnType.setOnClickListener(this);

        mBrushSettingView = (BrushSettingView) view.findViewById(R.id.bk_view_brush_setting);

        // mOnBrushSettingClickListener is a field initializer, and those run before the rest of
        // the constructor body, so the listener is already non-null here.
        mBrushSettingView.setOnBrushSettingClickListener(mOnBrushSettingClickListener);
        mBrushSettingView.setColorPosition(4);
        mBrushSettingView.setThicknessPosition(0);

        // The erase, pen and status buttons start hidden; erase and pen become visible only
        // through the BTN_PEN and BTN_ERASE callbacks, which swap them.
        mBrushSettingView.setEraseVisibility(View.GONE);
        mBrushSettingView.setPenVisibility(View.GONE);
        mBrushSettingView.setBtnStatusVisibility(View.GONE);

        mContainerModeView = view.findViewById(R.id.hsv_container_bk_mode);
        mGridView = (GridView) view.findViewById(R.id.gv_bk_mode);
        initGridView();
        // Also calls updatePageBtn(), so the page buttons get their enabled or disabled images
        // immediately.
        updateStateBar();
        mMoveSupport = new ToolMoveSupport(moveSupportListener);

        isInitBlackboardModeResource = true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPresenter(IBlackboardContract.IPresenter presenter) {
    }

    public void open() {
        Log.i("BlackboardView", "isInitBlackboardModeResource " + isInitBlackboardModeResource);
        // Skipped on the first open() after construction; after a close() the mode layer reloads
        // its resources before the presenter opens.
        if (!isInitBlackboardModeResource) {
            mDrawModeView.initResource();
        }
        mPresenter.open();

        // 笔画状态保存
        int colorPosition = mBrushSettingView.getColorPosition(curveColor);
        if (colorPosition >= 0) {
            mBrushSettingView.setColorPosition(colorPosition);
        }

        int widthPosition = mBrushSettingView.getWidthPosition(curveWidth);
        if (widthPosition >= 0) {
            mBrushSettingView.setThicknessPosition(widthPosition);
        }

        mPresenter.setColor(curveColor, true);
        mPresenter.setWidth(curveWidth, true);
    }

    public void close() {
        mPresenter.close();
        mDrawModeView.close();
        isInitBlackboardModeResource = false;
    }

    public void setOnBlackboardListener(OnBlackboardListener onBlackboardListener) {
        mOnBlackboardListener = onBlackboardListener;
    }

    @Override
    public void onClick(View v) {
        // A click that the helper rejects is dropped completely, including the trailing hide of
        // the mode list and the state-bar refresh.
        if (mPresenter == null || !clickResponseHelper.onClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_bk_show_setting_bar) {
            mBlackboardStatusBar.setVisibility(View.VISIBLE);
            Animation inAnimationBar = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_in_bottom);
            mBlackboardStatusBar.startAnimation(inAnimationBar);
            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardEnterBrushSetting();
        } else if (id == R.id.btn_bk_show_brush_tool) {
            mBrushSettingView.setVisibility(View.VISIBLE);
            mBlackboardStatusBar.setVisibility(View.GONE);
            Animation inAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_in_bottom);
            mBrushSettingView.startAnimation(inAnimation);
        } else if (id == R.id.btn_blackboard_close) {
            if (mOnBlackboardListener != null) {
                mOnBlackboardListener.clockBlackboard();
            }
        } else if (id == R.id.btn_blackboard_add) {
            mPresenter.addPage(true);
            updateBackground();
            // 白板新建一页的事件
            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardPageAdd(mPresenter.getCurrentPage());
        } else if (id == R.id.btn_blackboard_up) {
            // prePage() and nextPage() return false when no page change happened; in that case the
            // background and the analytics event are both skipped.
            if (mPresenter.prePage()) {
                updateBackground();
                // 白板切换到上一页的事件
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardSwitchPage(mPresenter.getCurrentPage(), "上一页");
            }
        } else if (id == R.id.btn_blackboard_down) {
            if (mPresenter.nextPage()) {
                updateBackground();
                // 白板切换到下一页的事件
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardSwitchPage(mPresenter.getCurrentPage(), "下一页");
            }
        } else if (id == R.id.btn_blackboard_remove) {
            // When the page has no mode and no path it is removed synchronously inside this call,
            // so the event below then reports the page that became current after the removal.
            showDeleteConfirmPageDialog();
            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardDelPage(mPresenter.getCurrentPage());
        } else if (id == R.id.btn_blackboard_type) {
            if (mContainerModeView.getVisibility() == View.VISIBLE) {
                mContainerModeView.setVisibility(View.GONE);
            } else {
                mContainerModeView.setVisibility(View.VISIBLE);
                //白板进入模式切换页面上报事件
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardEnterMode();
            }
        }

        // Any button other than the type button closes an open mode list; the type button toggles
        // it instead.
        if (v.getId() != R.id.btn_blackboard_type && mContainerModeView.getVisibility() == View.VISIBLE) {
            mContainerModeView.setVisibility(View.GONE);
        }
        updateStateBar();
        // Every button press restarts move tracking, so the next first drag is reported again
        // through moveSupportListener.
        mMoveSupport.reset();
    }

    private void showDeleteConfirmPageDialog() {
        // A page with neither a background mode nor drawn paths is removed without asking, since
        // nothing would be lost; onClick refreshes the state bar afterwards.
        if (!mPresenter.hasMode() && !mPresenter.hasPath()) {
            mPresenter.removePage();
            updateBackground();
        } else {
            final DialogBuilder builder = new DialogBuilder(activity);
            builder.setContent(mContext.getString(R.string.dlg_cannot_recover_ensure)).
                    addButton(new IButton() {
                        @Override
                        public String getLabel() {
                            return mContext.getString(R.string.dlg_cancel);
                        }

                        @Override
                        public boolean isDefault() {
                            return false;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardDelPageConfirm(mPresenter.getCurrentPage(), "取消");
                        }
                    }).
                    addButton(new IButton() {
                        @Override
                        public String getLabel() {
                            return mContext.getString(R.string.dlg_delete);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // The dialog callback runs after onClick has already refreshed the
                            // view, so it has to redraw the background, counter, buttons and
                            // strokes itself.
                            dialog.dismiss();
                            mPresenter.removePage();
                            updateBackground();
                            updateStateBar();
                            updateScreen();
                            DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardDelPageConfirm(mPresenter.getCurrentPage(), "删除");
                        }
                    }).show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateStateBar() {
        // Invalidates the stroke layer first, then rewrites the "current" and "/total" labels and
        // the page-button images.
        updateScreen();
        if (mPresenter != null) {
            mIndexView.setText("" + mPresenter.getCurrentPage());
            mTotalView.setText("/" + mPresenter.getTotalPage());
        }
        updatePageBtn();
    }

    @Override
    public void updateScreen() {
        mDrawBrushView.invalidate();
    }

    @Override
    public void updateBackground() {
        // Redraws the background-mode layer and then moves the grid highlight to the presenter's
        // current mode through its flag.
        mDrawModeView.updateScreen();
        updateMenu(mPresenter.getBkMode().getFlag());
    }

    @Override
    public int width() {
        return mDrawBrushView.getWidth();
    }

    @Override
    public int height() {
        return mDrawBrushView.getHeight();
    }

    @Override
    public Activity getCurContext() {
        return (Activity) mContext;
    }

    @Override
    public void drawSize(int width, int height) {
        // The background, stroke and mode layers get identical sizes so that all three stacked
        // layers stay aligned.
        ViewGroup.LayoutParams bkParams = mDrawBkView.getLayoutParams();
        bkParams.width = width;
        bkParams.height = height;
        mDrawBkView.setLayoutParams(bkParams);

        ViewGroup.LayoutParams brushParams = mDrawBrushView.getLayoutParams();
        brushParams.width = width;
        brushParams.height = height;
        mDrawBrushView.setLayoutParams(brushParams);

        ViewGroup.LayoutParams modeParams = mDrawModeView.getLayoutParams();
        modeParams.width = width;
        modeParams.height = height;
        mDrawModeView.setLayoutParams(modeParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a switch to landscape asks the presenter to recompute the drawing size; portrait
        // changes are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.redrawSize();
        }
    }

    /**
     * 设置页码按钮
     */
    private void updatePageBtn() {
        // Only the images change, the click listeners stay active. Example: with 3 pages, page 1
        // gives (false, true), page 3 gives (true, false), page 2 gives (true, true), and a single
        // page gives (false, false).
        if (mPresenter.getTotalPage() <= 1) {
            setPageButtonBg(false, false);
        } else {
            if (mPresenter.getCurrentPage() == 1) {
                setPageButtonBg(false, true);
            } else if (mPresenter.getCurrentPage() == mPresenter.getTotalPage()) {
                setPageButtonBg(true, false);
            } else {
                setPageButtonBg(true, true);
            }
        }
    }

    /**
     * 设置页码按钮图片
     *
     * @param upBtn   是否可点击
     * @param downBtn 是否可点击
     */
    private void setPageButtonBg(boolean upBtn, boolean downBtn) {
        if (upBtn) {
            mBtnUp.setBackgroundResource(R.drawable.new_btn_pre_page);
        } else {
            mBtnUp.setBackgroundResource(R.drawable.new_btn_pre_page_unenable);
        }
        if (downBtn) {
            mBtnDown.setBackgroundResource(R.drawable.new_btn_next_page);
        } else {
            mBtnDown.setBackgroundResource(R.drawable.new_btn_next_page_unenable);
        }
    }

    /**
     * 设置删除按页图标
     *
     * @param used 是否可点击
     */
    private void setDeleteButtonBg(boolean used) {
        if (used) {
            mBtnRemove.setBackgroundResource(R.drawable.btn_remove_normal);
        } else {
            mBtnRemove.setBackgroundResource(R.drawable.btn_remove_disabled);
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        // getAction() is not masked, so secondary-pointer down and up events match neither case
        // and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each of the three panels is hidden and animated out only if it is currently
                // showing, so no slide-out plays on a panel that is already gone.
                if (mContainerModeView.getVisibility() != View.GONE) {
                    mContainerModeView.setVisibility(View.GONE);
                    Animation outAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_bottom);
                    mContainerModeView.startAnimation(outAnimation);
                }
                if (mBlackboardStatusBar.getVisibility() != View.GONE) {
                    mBlackboardStatusBar.setVisibility(View.GONE);
                    Animation outAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_bottom);
                    mBlackboardStatusBar.startAnimation(outAnimation);
                }
                if (mBrushSettingView.getVisibility() != View.GONE){
                    mBrushSettingView.setVisibility(View.GONE);
                    Animation outAnimation1 = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_bottom);
                    mBrushSettingView.startAnimation(outAnimation1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Drag coordinates go to ToolMoveSupport, which reports the first move of a drag
                // through moveSupportListener.
                mMoveSupport.move(event.getX(), event.getY());
                break;
        }
    }

    private void initGridView() {
        // The order of this list fixes the grid positions that onItemClick maps back to items
        // through mItemList.get(position).
        mItemList = new ArrayList<>();
        mItemList.add(new BkItem(BkModeType.BK_TYPE_TZG, R.drawable.bk_tzg_normal, R.drawable.bk_tzg_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_PYTZG, R.drawable.bk_pytzg_normal, R.drawable.bk_pytzg_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_HXG, R.drawable.bk_hxg_normal, R.drawable.bk_hxg_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_YWG, R.drawable.bk_ywg_normal, R.drawable.bk_ywg_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_ZGDT, R.drawable.bk_zgdt_normal, R.drawable.bk_zgdt_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_SJDT, R.drawable.bk_sjdt_normal, R.drawable.bk_sjdt_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_ZQC, R.drawable.bk_zqc_normal, R.drawable.bk_zqc_hot));
        mItemList.add(new BkItem(BkModeType.BK_TYPE_LQC, R.drawable.bk_lqc_normal, R.drawable.bk_lqc_hot));
        mQuickAdapter = new QuickAdapter<BkItem>(mContext, R.layout.item_blackboard, mItemList) {
            @Override
            public void convert(BaseViewHolder helper, BkItem item) {
                if (item.getSelect()) {
                    // The hot drawable marks the selected mode and the normal drawable every other
                    // mode; the selection itself is set in updateMenu.
                    helper.setImageResource(R.id.iv_bk_select_item, item.getSelectRid());
                } else {
                    helper.setImageResource(R.id.iv_bk_select_item, item.getNormalRid());
                }
            }
        };

        // All items sit in one row: the column count equals the item count and the width is count
        // times 70dp. At a density of 2, itemWidth is 140px, so the grid is 8 × 140 = 1120px wide
        // and 120px tall.
        int itemWidth = DensityUtil.dip2px(mContext, 70);
        int gridViewWidth = mItemList.size() * itemWidth;
        mGridView.setColumnWidth(itemWidth);
        mGridView.setNumColumns(mItemList.size());
        // This spacing is in raw pixels, unlike the dp-converted column width and height.
        mGridView.setHorizontalSpacing(70);
        mGridView.setCacheColorHint(Color.TRANSPARENT);
        mGridView.setPadding(0, 0, 0, 0);
        mGridView.setBackgroundColor(Color.TRANSPARENT);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setLayoutParams(new LinearLayout.LayoutParams(gridViewWidth, DensityUtil.dip2px(mContext, 60)));
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setAdapter(mQuickAdapter);
        mGridView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            BkItem item = mItemList.get(position);
            // Tapping the mode that is already selected does nothing, so no preference write and
            // no event happen for it.
            if (!item.getSelect()) {

                //白板切换模式上报事件
                int blackBoardId = item.getItemId().getValue();
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(activity);

                // The chosen mode's id value is saved under "last_bk_id" before the presenter
                // switches mode, and then the list is closed.
                sharedPreferencesUtil.putInt("last_bk_id", item.getItemId().getValue());
                mPresenter.setBkMode(item.getItemId());
                mContainerModeView.setVisibility(View.GONE);
                updateMenu(item.getItemId().getValue());
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardSelectMode(blackBoardId);
                mMoveSupport.reset();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void updateMenu(int flag) {
        // Exactly the items whose id value equals flag are marked as selected; if none match, the
        // whole grid shows normal images. notifyDataSetChanged re-runs convert for the new images.
        for (final BkItem mItem : mItemList) {
            if (mItem.getItemId().getValue() == flag) {
                mItem.setSelect(true);
            } else {
                mItem.setSelect(false);
            }
        }
        mQuickAdapter.notifyDataSetChanged();
    }

    private BrushSettingView.OnBrushSettingClickListener mOnBrushSettingClickListener = new BrushSettingView.OnBrushSettingClickListener() {
        @Override
        public void OnBrushClickListener(BrushSettingView.BrushSettingType type, int content) {
            switch (type) {
                case COLOR: {
                    // The presenter gets the new color first; the cached field then makes the
                    // choice survive close() and open().
                    mPresenter.setColor(content, true);

                    curveColor = content;
                    DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardBrushSetting(curveColor, curveWidth);
                }
                break;
                case THICKNESS: {
                    mPresenter.setWidth(content, true);

                    curveWidth = content;
                    DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardBrushSetting(curveColor, curveWidth);
                }
                break;
                case BTN_HIDE: {
                    mBrushSettingView.setVisibility(View.GONE);
                    Animation outAnimation = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_bottom);
                    mBrushSettingView.startAnimation(outAnimation);
                }
                break;
                case BTN_ERASE: {
                    // Eraser and pen swap: entering one mode shows the button for the other mode
                    // and hides its own.
                    mPresenter.setDrawMode(DrawMode.MODE_ERASER);
                    mBrushSettingView.setEraseVisibility(View.GONE);
                    mBrushSettingView.setPenVisibility(View.VISIBLE);
                }
                break;
                case BTN_PEN: {
                    mPresenter.setDrawMode(DrawMode.MODE_BRUSH);
                    mBrushSettingView.setEraseVisibility(View.VISIBLE);
                    mBrushSettingView.setPenVisibility(View.GONE);
                }
                break;
                case BTN_CLEAR: {
                    // After clearing, only the page buttons are refreshed here; the page counter
                    // is not touched.
                    mPresenter.clear(true);
                    updatePageBtn();
                    DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardBrushClear();
                }
                break;
            }
            // Every brush-setting action restarts move tracking, just as button clicks do.
            mMoveSupport.reset();
        }
    };


    /**
     * Fired by the close button; the view does not close itself, so the listener has to call
     * close().
     */
    public interface OnBlackboardListener {
        void clockBlackboard();
    }

    /**
     * 将屏幕坐标换算为画板坐标并限制在画板范围内后添加线条
     */
    public void addLine(int color, int width, List<Point> points) {
        // Max and min make the reference size landscape no matter how ConstantUtils stores width
        // and height.
        int screenWidth = Math.max(ConstantUtils.SCREEN_WIDTH, ConstantUtils.SCREEN_HEIGHT);
        int screenHeight = Math.min(ConstantUtils.SCREEN_WIDTH, ConstantUtils.SCREEN_HEIGHT);
        int viewWidth = mDrawBrushView.getWidth();
        int viewHeight = mDrawBrushView.getHeight();

        // The view is assumed to be centered on the screen, so half of the size difference is the
        // offset. Example: a 1920×1080 screen and a 1600×900 view give offsets 160 and 90; the
        // point (100, 1000) becomes (-60, 910) and is clamped to (0, 900).
        int difWidth = Math.abs(screenWidth - viewWidth) / 2;
        int difHeight = Math.abs(screenHeight - viewHeight) / 2;

        // The Point objects of the given list are changed in place before the list goes to the
        // presenter.
        for (Point p : points) {
            p.x = validValue(p.x - difWidth, viewWidth);
            p.y = validValue(p.y - difHeight, viewHeight);
        }
        mPresenter.addLine(color, width, points);
    }

    private int validValue(int curValue, int maxValue) {
        // Clamps to the inclusive range [0, maxValue]: validValue(-5, 900) gives 0,
        // validValue(950, 900) gives 900 and validValue(300, 900) gives 300.
        return curValue < 0 ? 0 : (curValue > maxValue ? maxValue : curValue);
    }

    public void recvPcData(Object o) {
        // Incoming data from outside is handed on to the presenter unchanged.
        mPresenter.sycnData(o);
    }

    private ToolMoveSupport.ToolMoveSupportListener moveSupportListener = new ToolMoveSupport.ToolMoveSupportListener() {
        @Override
        public void onToolFirstOpera(ToolMoveSupport.OPERATE_TYPE type) {
            // Only a MOVE as the first operation counts as brush use, and it is reported with the
            // cached color and width.
            if (type == ToolMoveSupport.OPERATE_TYPE.MOVE) {
                DataAnalysisHelper.getInstance().getInteractiveToolDataHelper().eventBlackboardBrushUse(curveColor, curveWidth);
            }
        }
    };
}
