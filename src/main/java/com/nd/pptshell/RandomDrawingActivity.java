/*
 * Runs a random student pick screen: the user picks a count from 1 to 6 and, where the server
 * offers it, a scope of whole class or online students, then sends the pick command through the
 * shared TalkWithServer order helper and shows a loading dialog until later events settle it.
 * EventBus subscriber methods take results from the connection: range events decide which scope
 * buttons show and how they are laid out, while begin, fail, close and disconnect events show or
 * hide loading or finish the screen. State is shared with other code through static ConstantUtils
 * fields for orientation, liveness, pending loading, the cached range and the student icon map.
 * setLayout must run before initSelectRange, because the range layout code moves the count view
 * that setLayout creates.
 */
package com.nd.pptshell;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.bean.RandomRange;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.RandomRangeEvent;
import com.nd.pptshell.event.RandomStudentBeginEvent;
import com.nd.pptshell.event.RandomStudentCloseEvent;
import com.nd.pptshell.event.RandomStudentFailBeginEvent;
import com.nd.pptshell.event.RandomStudentFailOpenEvent;
import com.nd.pptshell.socket.SendInteractClassOrderHelper;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.interactclass.SendRandomTool;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:随机点名界面
 */
public class RandomDrawingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag, used when a disconnect closes the screen.
     */
    private String Tag = this.getClass().getSimpleName();
    /**
     * random_number is replaced on every setLayout call. Its text is parsed with Integer.parseInt
     * when a pick starts, when the picker opens and on rotation, so it must only hold a digit
     * string.
     */
    private TextView random_number, random_start;
    /**
     * The six fixed choices of the count picker, bound in initPopupWindow to the values 1 to 6.
     */
    private TextView random_number_1, random_number_2, random_number_3, random_number_4, random_number_5, random_number_6;
    /**
     * The count picker panel. Tapping random_number shows it, and choosing a value or rotating
     * hides it.
     */
    private LinearLayout ly_select_num;
    /**
     * A non-null value marks that initUi has run. The begin-event handler checks it to decide
     * whether a dialog can be shown now.
     */
    private LinearLayout random_main;//正在抽取中的内容
    private TitleBar titleBar;
    /**
     * The loading dialog currently tracked, or null after hideCustomLoading has dismissed it.
     */
    private Dialog progressDialog;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView tvRangeLabel, tvPersonLabel;
    private Button btn_whole_class, btn_online;
    /**
     * The count carried across a layout rebuild. It starts at 1, so the first inflated layout
     * shows "1".
     */
    private int saveNum = 1;
    private View randomContent;
    private View viewProgress;
    private RelativeLayout rlContent;//界面内容布局
    /**
     * Set once initSelectRange or setSelectRange has applied a range. It decides which
     * RandomRangeEvent branches run and stops initUi from applying the cached range a second time.
     */
    private boolean isInitRange = false;

    /**
     * The last scope chosen by the user or by a "begin" range. onConfigurationChanged uses it to
     * restore the selection.
     */
    private boolean isOnfoucsAll = true;//是否选中全体
    /**
     * Scope codes sent with SendInteractRandomSelect: 0 means the whole class and 1 means online
     * students.
     */
    private static final int RANDOM_ALL = 0;
    private static final int RANDOM_ONLINE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the layout that matches the last orientation recorded by setLayout and holds that
        // side while the views are built.
        if (ConstantUtils.isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            setContentView(R.layout.activity_randomdrawing_land);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            setContentView(R.layout.activity_randomdrawing);
        }

        // Marks the screen alive in shared state. finshActivity clears the flag.
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = true;
        initUi();
        // An "ExitRandom" broadcast closes the screen. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitRandom");
        registerReceiver(broadcastReceiver, filter);
        // Once setup is done, the orientation follows the sensor, so later turns reach
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Starts with whole class shown as selected.
        toggleButton(false);

    }

    /**
     * Called from onCreate and again from onConfigurationChanged. It binds the title bar, rebuilds
     * the orientation-specific count view, wires the picker and the scope buttons, and applies a
     * cached range the first time only.
     */
    private void initUi() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showBackground(true);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLogo(false);
        titleBar.showRightButton(false);
        titleBar.setTitle(getString(R.string.random_select));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {

                // The back arrow tells the server the pick mode is closed before it finishes, the
                // same as onBackPressed.
                SendInteractClassOrderHelper interactClassOrderHelper = TalkWithServer.getInstance().getSendInteractClassOrder();
                interactClassOrderHelper.SendInteractRandom(false);
                finshActivity();

            }

            @Override
            public void onRightClick() {

            }
        });

        rlContent = (RelativeLayout) findViewById(R.id.rl_random_content);
        randomContent = findViewById(R.id.random_content);
        // Must come before initSelectRange, which changes random_number's layout params and needs
        // the view that this call creates.
        setLayout(getResources().getConfiguration());

        random_start = (TextView) findViewById(R.id.random_start);
        random_start.setOnClickListener(this);


        initPopupWindow();
        // Inflated but not attached to any parent here. Only its random_main child is kept, as the
        // readiness marker.
        viewProgress = View.inflate(this, R.layout.random_choose_dialog, null);
        random_main = (LinearLayout) viewProgress.findViewById(R.id.random_main);
        random_main.setOnClickListener(this);

        btn_whole_class = (Button) findViewById(R.id.btn_whole_class);
        btn_whole_class.setOnClickListener(this);
        btn_whole_class.setSelected(true);

        btn_online = (Button) findViewById(R.id.btn_online);
        btn_online.setOnClickListener(this);

        tvRangeLabel = (TextView) findViewById(R.id.tv_Extracting_range);
        tvPersonLabel = (TextView) findViewById(R.id.tv_person_label);

        ly_select_num = (LinearLayout) findViewById(R.id.ly_select_num);

        // Applies a range that was cached before this screen was built. After rotation isInitRange
        // is already true, so this is skipped and onConfigurationChanged applies the cached range
        // itself.
        if(!isInitRange&&ConstantUtils.randomRange!=null){

            initSelectRange(ConstantUtils.randomRange);
        }

    }

    @Override
    public void onClick(View v) {
        // A click is handled only when clickResponseHelper.onClick() returns true.
        if (clickResponseHelper.onClick()) {
            switch (v.getId()) {
                // Both ids belong to the count view. Which one exists depends on the orientation
                // layout that setLayout inflated.
                case R.id.random_number_port://不同的界面，显示的位置不一样
                case R.id.random_number_land:
                    // Toggles the picker. Opening it also highlights the current count through
                    // showWindow.
                    if (ly_select_num.getVisibility() == View.VISIBLE) {
                        ly_select_num.setVisibility(View.INVISIBLE);
                    } else {
                        ly_select_num.setVisibility(View.VISIBLE);
                        showWindow();
                    }

                    break;
                case R.id.btn_whole_class:
                    toggleButton(false);
                    isOnfoucsAll = true;
                    break;
                case R.id.btn_online:
                    toggleButton(true);
                    isOnfoucsAll = false;
                    break;
                case R.id.random_start:
                    // Clears the shared student icon map before each new pick.
                    ConstantUtils.studentIconHashMap.clear();
                    SendInteractClassOrderHelper interactClassOrderHelper = TalkWithServer.getInstance().getSendInteractClassOrder();
                    int num = Integer.parseInt(random_number.getText().toString());
                    //全部，在线范围都存在则显示最新
                    boolean isRange;
                    // Both buttons are visible when initSelectRange handled "all_and_online". Only
                    // then is the scoped command sent, with the scope taken from btn_whole_class's
                    // selected state. For example, state "all" hides btn_online, so
                    // SendInteractRandomSelectOld(num) is sent with the count alone.
                    if (btn_whole_class.getVisibility() == View.VISIBLE && btn_online.getVisibility() == View.VISIBLE) {
                        isRange = true;
                    } else {
                        isRange = false;
                    }

                    if (isRange) {
                        boolean isAll = btn_whole_class.isSelected();
                        if (isAll) {
                            interactClassOrderHelper.SendInteractRandomSelect(num, RANDOM_ALL);//0:范围是全体，1为在线
                        } else {
                            interactClassOrderHelper.SendInteractRandomSelect(num, RANDOM_ONLINE);//0:范围是全体，1为在线
                        }
                    } else {//老版本指令
                        interactClassOrderHelper.SendInteractRandomSelectOld(num);
                    }
                    // The dialog is shown straight away. Cancelling it sends the end command (see
                    // showCustomLoading).
                    showCustomLoading(getString(R.string.random_extracting));
                    break;
            }
        }
    }

    //抽取范围选择
    private void toggleButton(boolean isOnline) {
        if (isOnline) {
            //在线学生
            btn_whole_class.setSelected(false);
            btn_whole_class.setTextColor(ContextCompat.getColor(this, R.color.answer_text));
            btn_online.setSelected(true);
            btn_online.setTextColor(0xFFFFFFFF);
        } else {//全体学生
            btn_whole_class.setSelected(true);
            btn_whole_class.setTextColor(0xFFFFFFFF);
            btn_online.setSelected(false);
            btn_online.setTextColor(ContextCompat.getColor(this, R.color.answer_text));
        }
    }


    /**
     * Each listener writes its value into whatever view random_number points to when clicked, so
     * the listeners keep working after setLayout swaps that view.
     */
    private void initPopupWindow() {

        random_number_1 = (TextView) findViewById(R.id.random_number_1);
        random_number_2 = (TextView) findViewById(R.id.random_number_2);
        random_number_3 = (TextView) findViewById(R.id.random_number_3);
        random_number_4 = (TextView) findViewById(R.id.random_number_4);
        random_number_5 = (TextView) findViewById(R.id.random_number_5);
        random_number_6 = (TextView) findViewById(R.id.random_number_6);

        random_number_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("1");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });
        random_number_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("2");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });
        random_number_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("3");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });
        random_number_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("4");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });
        random_number_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("5");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });
        random_number_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                random_number.setText("6");
                ly_select_num.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Resets all six choices to gray, then highlights the one that equals the current count. For
     * example, a count of 3 gives random_number_3 white text and the focused background. A count
     * outside 1 to 6 leaves all of them gray.
     */
    private void showWindow() {
        initNumberState();
        int num = Integer.parseInt(random_number.getText().toString());
        int color;
        // Context.getColor exists from API 23. Older devices use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getColor(android.R.color.white);
        } else {
            color = getResources().getColor(android.R.color.white);
        }
        switch (num) {
            case 1:
                random_number_1.setTextColor(color);
                random_number_1.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
            case 2:
                random_number_2.setTextColor(color);
                random_number_2.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
            case 3:
                random_number_3.setTextColor(color);
                random_number_3.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
            case 4:
                random_number_4.setTextColor(color);
                random_number_4.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
            case 5:
                random_number_5.setTextColor(color);
                random_number_5.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
            case 6:
                random_number_6.setTextColor(color);
                random_number_6.setBackgroundResource(R.drawable.selector_btn_randon_num_focused);
                break;
        }

    }

    /**
     * Gives every picker choice black text and the gray background, so only the one that
     * showWindow then marks stands out.
     */
    private void initNumberState() {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getColor(android.R.color.black);
        } else {
            color = getResources().getColor(android.R.color.black);
        }
        random_number_1.setTextColor(color);
        random_number_2.setTextColor(color);
        random_number_3.setTextColor(color);
        random_number_4.setTextColor(color);
        random_number_5.setTextColor(color);
        random_number_6.setTextColor(color);
        random_number_1.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
        random_number_2.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
        random_number_3.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
        random_number_4.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
        random_number_5.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
        random_number_6.setBackgroundResource(R.drawable.selector_btn_randon_num_gray);
    }

    //判断当前是否在抽取中的动画，决定是否显示加载对话框
    @Override
    protected void onResume() {
        // RANDOM_BEGIN_LOADING is set by the begin-event handler when the event arrives before
        // initUi. This restores the dialog. The flag is not cleared here, so every resume shows
        // the dialog while it stays true.
        super.onResume();

        if (ConstantUtils.RANDOM_BEGIN_LOADING) {
            showCustomLoading(getString(R.string.random_extracting));
        } else {
            hideCustomLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and dismisses any loading dialog still
        // attached to this activity's window.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        hideCustomLoading();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title bar back arrow.
        SendInteractClassOrderHelper interactClassOrderHelper = TalkWithServer.getInstance().getSendInteractClassOrder();
        interactClassOrderHelper.SendInteractRandom(false);
        finshActivity();
    }

    /**
     * Sticky subscriptions also receive the latest event of the type when registered. MAIN mode
     * runs them on the UI thread. Unlike the begin and range handlers, this one leaves the sticky
     * event in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RandomStudentFailOpenEvent event) {
        ToastHelper.showShortToast(mContext, getString(R.string.random_open_fail));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RandomStudentFailBeginEvent event) {
        // Shows the server's error message in a failure dialog and drops the loading dialog.
        SendRandomTool rt = new SendRandomTool();
        rt.showRanddomFailDialog(this, event.errorMsg);
        hideCustomLoading();
    }

    //开始抽取:对话框的抽取显示
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RandomStudentBeginEvent event) {
        // The sticky event is removed so a later registration does not replay it. Before initUi
        // has run, the flag is set for onResume to pick up.
        EventBus.getDefault().removeStickyEvent(event);
        if (random_main == null) {
            ConstantUtils.RANDOM_BEGIN_LOADING = true;
        } else {
            showCustomLoading(getString(R.string.random_extracting));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RandomStudentCloseEvent event) {
        // A close event from the connection finishes the screen.
        finshActivity();
    }

    //返回抽取范围
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RandomRangeEvent event) {
        // An "open" range sets which buttons exist and how they are laid out. A "begin" range only
        // syncs the selection. An "open" that arrives while the buttons are unbound and
        // isInitRange is false matches neither branch and is dropped here.
        EventBus.getDefault().removeStickyEvent(event);
        String type = event.randomRange.getScope_type();
        if (type.equals("open") && btn_online != null && btn_whole_class != null && !isInitRange) {
            initSelectRange(event.randomRange);
        } else if (type.equals("open") && isInitRange) {
            initSelectRange(event.randomRange);
        } else if (type.equals("begin")) {
            setSelectRange(event.randomRange);
        }
    }


    /**
     * Maps scope_button_status to the visible controls. "none" hides every scope control and pins
     * the person label to the right with a 70dp margin, with the count to its left. "all" and
     * "online" each show one button, already selected. "all_and_online" shows both, with whole
     * class selected. It then lays out the buttons and marks the range as applied, and an unknown
     * status still goes through those last two steps.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initSelectRange(RandomRange randomRange) {
        String state = randomRange.getScope_button_status();
        if (state.equals("none")) {
            btn_online.setVisibility(View.GONE);
            btn_whole_class.setVisibility(View.GONE);
            tvRangeLabel.setVisibility(View.GONE);

            //tv_person_label位置
            RelativeLayout.LayoutParams randomNumLp = (RelativeLayout.LayoutParams) tvPersonLabel.getLayoutParams();
            randomNumLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // RelativeLayout.LayoutParams.removeRule exists from API 17. Older releases clear the
            // rule by setting its anchor to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                randomNumLp.removeRule(RelativeLayout.RIGHT_OF);
            } else {
                randomNumLp.addRule(RelativeLayout.RIGHT_OF, 0);
            }
            randomNumLp.rightMargin = DensityUtil.dip2px(this, 70);
            tvPersonLabel.setLayoutParams(randomNumLp);
            //random_number位置
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) random_number.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.tv_person_label);
            random_number.setLayoutParams(lp);
        } else if (state.equals("all")) {
            toggleButton(false);
            btn_online.setVisibility(View.GONE);
            btn_whole_class.setVisibility(View.VISIBLE);
            tvRangeLabel.setVisibility(View.VISIBLE);

        } else if (state.equals("online")) {
            toggleButton(true);
            btn_online.setVisibility(View.VISIBLE);
            tvRangeLabel.setVisibility(View.VISIBLE);
            btn_whole_class.setVisibility(View.GONE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) random_number.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.btn_online);
            random_number.setLayoutParams(lp);
        } else if (state.equals("all_and_online")) {
            btn_online.setVisibility(View.VISIBLE);
            btn_whole_class.setVisibility(View.VISIBLE);
            tvRangeLabel.setVisibility(View.VISIBLE);
            toggleButton(false);
        }

        //调整选中的位置
        resetRangeBtn();
        isInitRange = true;
    }

    /**
     * Sizes and places the visible scope buttons. A lone button is 148x32dp, aligned right with a
     * 35dp right margin. With both shown, each is btn_width_20 (70dp) wide, online sits at the
     * right and whole class is to its left. The count view is then aligned to the leftmost button.
     * When both are gone, nothing changes, so the "none" layout from initSelectRange stays.
     */
    private void resetRangeBtn() {
        //重新布局按钮位置
        int btn_width = DensityUtil.dip2px(this, 148);
        int btn_width_20 = DensityUtil.dip2px(this, 70);
        int btn_height = DensityUtil.dip2px(this, 32);
        int marginRight = DensityUtil.dip2px(this, 35);
        if (btn_whole_class.getVisibility() == View.VISIBLE && btn_online.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    btn_width, btn_height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            btn_whole_class.setLayoutParams(lp);
            resetRandomNumLp(btn_whole_class, btn_width_20);

        } else if (btn_whole_class.getVisibility() == View.GONE && btn_online.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    btn_width, btn_height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            btn_online.setLayoutParams(lp);
            resetRandomNumLp(btn_online, btn_width_20);
        } else if (btn_whole_class.getVisibility() == View.VISIBLE && btn_online.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lpOnline = new RelativeLayout.LayoutParams(
                    btn_width_20, btn_height);
            lpOnline.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpOnline.leftMargin = DensityUtil.dip2px(this, 8);
            lpOnline.rightMargin = marginRight;
            btn_online.setLayoutParams(lpOnline);

            RelativeLayout.LayoutParams lpAll = new RelativeLayout.LayoutParams(
                    btn_width_20, btn_height);
            lpAll.addRule(RelativeLayout.LEFT_OF, btn_online.getId());
            btn_whole_class.setLayoutParams(lpAll);
            resetRandomNumLp(btn_whole_class, btn_width_20);
        }
    }

    /**
     * Replaces random_number's params completely, dropping any rules set earlier. margin_left is
     * used as the width, and the view is aligned to the left of targetView and to the parent
     * bottom.
     */
    private void resetRandomNumLp(View targetView, int margin_left) {
        RelativeLayout.LayoutParams randomNumLp = new RelativeLayout.LayoutParams(
                margin_left, RelativeLayout.LayoutParams.WRAP_CONTENT);
        randomNumLp.addRule(RelativeLayout.ALIGN_LEFT, targetView.getId());
        randomNumLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        random_number.setLayoutParams(randomNumLp);

    }

    /**
     * A "begin" range only selects the matching button and records it in isOnfoucsAll. A scope
     * other than "all" or "online" leaves the selection unchanged but still marks the range
     * applied.
     */
    private void setSelectRange(RandomRange randomRange) {
        String scope = randomRange.getScope();
        if (scope.equals("all")) {
            toggleButton(false);
            isOnfoucsAll = true;
        } else if (scope.equals("online")) {
            toggleButton(true);
            isOnfoucsAll = false;
        }

        isInitRange = true;
    }

    /**
     * Not sticky, so only a disconnect posted while this screen is subscribed closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        finshActivity();
        Log.w(Tag, "收到断开连接，关闭随机点名页面");

    }

    /**
     * Any broadcast matching the "ExitRandom" filter closes the screen.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finshActivity();
        }
    };

    /**
     * Every close path in this screen goes through here, so the alive flag is cleared along with
     * finish().
     */
    public void finshActivity() {
        finish();
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ly_select_num.setVisibility(View.INVISIBLE);

        // Saves the count before initUi replaces random_number, so the new view shows the same
        // value.
        saveNum = Integer.parseInt(random_number.getText().toString());
        initUi();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ly_select_num.getVisibility() == View.VISIBLE) {
                ly_select_num.setVisibility(View.INVISIBLE);
                // In landscape, reopening the picker waits 200 ms through a Handler. In portrait
                // it happens at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        random_number.performClick();
                    }
                }, 200);
            }

        } else {
            if (ly_select_num.getVisibility() == View.VISIBLE) {
                ly_select_num.setVisibility(View.INVISIBLE);
                random_number.performClick();
            }
        }

        // Reapplies the cached range, because initUi skips it once isInitRange is true. The code
        // after it then restores the user's scope: for example, "all_and_online" selects whole
        // class, but if the user had picked online, isOnfoucsAll is false and online is selected
        // again.
        if(ConstantUtils.randomRange!=null){
            initSelectRange(ConstantUtils.randomRange);
        }
        if (isOnfoucsAll) {
            toggleButton(false);

        } else {
            toggleButton(true);

        }
    }

    //根据方向设置重要参数
    private void setLayout(Configuration configuration) {
        // Records the orientation in ConstantUtils.isLand so the next onCreate picks the matching
        // layout. It then swaps rlContent's child for the orientation-specific piece, binds
        // random_number to it with saveNum as text, and routes its clicks to onClick.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstantUtils.isLand = true;
            rlContent.removeAllViews();
            View view = getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_randomdrawing_land), null);
            random_number = (TextView) view.findViewById(R.id.random_number_land);
            random_number.setText(Integer.toString(saveNum));
            random_number.setOnClickListener(this);
            rlContent.addView(view);
            rlContent.invalidate();
        } else {
            ConstantUtils.isLand = false;
            rlContent.removeAllViews();
            View view = getLayoutInflater().inflate(getResources().getLayout(R.layout.layout_randomdrawing_port), null);
            random_number = (TextView) view.findViewById(R.id.random_number_port);
            random_number.setText(Integer.toString(saveNum));
            random_number.setOnClickListener(this);
            rlContent.addView(view);
            rlContent.invalidate();
        }
    }

    /**
     * Description：隐藏加载对话框
     */
    public void hideCustomLoading() {
        // The reference is reset only when a showing dialog is dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Description：自定义加载对话框
     *
     * @param msg
     */
    public void showCustomLoading(String msg) {
        // Dismisses any previous dialog first, so only one is tracked. Touching outside does not
        // cancel it, and a cancel from another source sends SendInteractRandomEnd to the server.
        hideCustomLoading();
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setContent(msg);
        progressDialog = dialogBuilder.build();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SendInteractClassOrderHelper interactClassOrderHelper = TalkWithServer.getInstance().getSendInteractClassOrder();
                interactClassOrderHelper.SendInteractRandomEnd();
            }
        });
        progressDialog.show();
    }

}
