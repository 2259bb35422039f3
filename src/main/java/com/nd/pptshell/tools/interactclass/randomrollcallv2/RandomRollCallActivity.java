/*
 * Hosts the web page of a random roll call and adds a native search bar over it, forwarding
 * roll-call events between the PC side and the page. initView builds the search box, cancel button
 * and clear button in code and places them in the web main container. Focus on the search box
 * starts an animation that shifts and widens it; cancelling or leaving search mode plays it back.
 * EventBus handlers run on the main thread and pass events to RandomNativeToJsModule, show or hide
 * the loading dialog, or close the activity. isCanceledSearch, searchEditWidth and translationx
 * carry the search bar's state between these steps.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.module.RandomNativeToJsModule;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.RandomRestartEvent;
import com.nd.pptshell.event.RandomRollCallHandlerEvent;
import com.nd.pptshell.event.RandomSearchEvent;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.ClassInfo;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.OpenResponseInfo;
import com.nd.pptshell.ui.dialog.LoadingDialog;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomRollCallActivity extends LoadUrlActivity implements LoadUrlActivity.OnPageCallback {

    private final String TAG = getClass().getSimpleName();

    /**
     * True while no search is active; only the search box's focus listener sets it false, and
     * returnSearchStatus sets it back.
     */
    private boolean isCanceledSearch = true;
    private EditText etSearch;
    private TextView tvCancelBtn;
    /**
     * Width of the search box before it is first widened; captured once on first focus and used to
     * shrink it back.
     */
    private int searchEditWidth;
    /**
     * Left shift applied to the search box while searching; read from a dimension in
     * initSearchEditText.
     */
    private float translationx;
    private ImageView ivSearchKeyDelBtn;
    private RelativeLayout rlWebContent;

    private final int ANIM_DURATION = 300;

    private LoadingDialog loadingDialog;

    /**
     * Set when the page asks for search mode; checked by onBackPressed.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnPageCallback(this);

        initView();
        initLoadingDialog();
    }

    @Override
    protected void initView() {
        super.initView();
        //下面顺序很重要
        initSearchEditText();
        initSearchCancelBtn();
        initSearchKeyDelBtn();

        rlWebContent = (RelativeLayout) getWindow().getDecorView().findViewById(R.id.rl_web_content_container);
        // A focusable container gives focus somewhere to go when the search box clears its own.
        getWindow().getDecorView().findViewById(R.id.rl_web_main_container).setFocusable(true);
        getWindow().getDecorView().findViewById(R.id.rl_web_main_container).setFocusableInTouchMode(true);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i(TAG, "keyBoardShow keyBoardheight: " + height);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlWebContent.getLayoutParams();
                // Shrinks the web area by the keyboard height, e.g. 1000 px measured minus a 400
                // px keyboard leaves 600 px.
                params.height = rlWebContent.getMeasuredHeight() - height;
                rlWebContent.setLayoutParams(params);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i(TAG, "keyBoardHide keyBoardheight: " + height);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlWebContent.getLayoutParams();
                // Adds the keyboard height back when the keyboard hides, restoring the earlier
                // height.
                params.height = rlWebContent.getMeasuredHeight() + height;
                rlWebContent.setLayoutParams(params);
            }
        });

        rlWebContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //网页内容区域获得焦点时把软键盘弹出来
                    showKeyboard();
                }
            }
        });
    }

    /**
     * 显示返回按钮
     *
     * @param isShow
     */
    private void showBackButton(boolean isShow) {
        this.getTitleBar().showLeftButton(isShow);
    }

    private void showCancelSearchBtn() {
        tvCancelBtn.setVisibility(View.VISIBLE);
    }

    private void hideCancelSearchBtn() {
        tvCancelBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 恢复到初始
     */
    private void returnSearchStatus() {
        // Sets every piece of search state back to its idle value. It can only run after the
        // search box has had focus, so searchEditWidth has already been captured.
        isCanceledSearch = true;
        etSearch.setText("");
        etSearch.clearFocus();
        // A zero target means the animation end does not show the cancel button, so hiding it here
        // is enough.
        doMoveSearchEditAnim(0);
        doSearchEditWidthAnim(searchEditWidth);
        hideCancelSearchBtn();
        showBackButton(true);
        hideKeyboard();

        //退出搜索模式需要调用js接口
        RandomNativeToJsModule.onExitSearch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RandomRollCallHandlerEvent event) {
        Log.d(TAG, "RandomRollCallHandlerEvent");
        switch (event.getOrder()) {
            case RANDOM_CLOSE://关闭点名窗口
                dismissLoadingDialog();
                this.finish();
                break;
            case RANDOM_SEND_STUDENTLIST://收到学生名单
                // Stores the class info in Variable so a later open response can send the same
                // list again.
                OpenResponseInfo responseInfo = new Gson().fromJson(event.getResult(), OpenResponseInfo.class);
                if (responseInfo != null) {
                    Variable.classInfo = responseInfo.getClassInfo();

                    if (Variable.classInfo == null) {
                        // An empty ClassInfo keeps getStudentListJsonStr from getting null when
                        // the response has no class.
                        Variable.classInfo = new ClassInfo();
                    }

                    RandomNativeToJsModule.onReceiveStudentList(this, RandomRollCallUtil.getStudentListJsonStr(Variable.classInfo));
                }
                break;
            case RANDOM_OPEN_RESPONE: //点名器打开
                dismissLoadingDialog();
                // Sends the stored list again and dismisses the dialog that a restart opened.
                RandomNativeToJsModule.onReceiveStudentList(this, RandomRollCallUtil.getStudentListJsonStr(Variable.classInfo));
                RandomNativeToJsModule.setRandomRestart(this);
                break;
            case RANDOM_BEGIN:
                RandomNativeToJsModule.setEnterRandom(this);
                break;
            case RANDOM_PICKER_RANGE: //选择范围
                // An empty result leaves scope 0. "all" maps to 0 and any other value maps to 1; a
                // null string becomes "null" through String.valueOf and also maps to 1.
                int scope = 0;
                if (!android.text.TextUtils.isEmpty(event.getResult())) {
                    String tempScope = new Gson().fromJson(event.getResult(), JsonObject.class).get("scope_button_status").getAsString();
                    if (String.valueOf(tempScope).equals("all")) {
                        scope = 0;
                    } else {
                        scope = 1;
                    }
                }
                RandomNativeToJsModule.setRandomRange(this, scope);
                break;
            case RANDOM_PICKER_NUMBER: //随机人数
                // Falls back to 1 unless the result is all digits, e.g. "3" gives 3, while "-2" or
                // "" gives 1.
                int number = 1;
                if (!android.text.TextUtils.isEmpty(event.getResult()) && android.text.TextUtils.isDigitsOnly(event.getResult())) {
                    number = Integer.valueOf(event.getResult());
                }
                RandomNativeToJsModule.setRandomNumber(this, number);
                break;
            case RANDOM_PICKER_RESTART: //重新开始
                // The dialog stays up until an open response, a failure or a close dismisses it.
                showLoadingDialog();
                break;
            case RANDOM_PICKER_RESULT: //点名结果
                RandomNativeToJsModule.onReceiveRandomResult(this, event.getResult());
                break;
            case RANDOM_PICKER_FAIL:
                dismissLoadingDialog();
                CommonToast.showShortToast(this, R.string.random_open_fail);
                break;
            default:
                break;
        }
    }

    private void initLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
            // Not cancelable, so the user cannot dismiss the dialog while a restart is pending.
            loadingDialog.setCancelable(false);
        }
    }

    private void showLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Without a title bar the method does nothing. Entering search mode hides the title and shows
     * the box; leaving it first undoes any active search, then restores the title, back icon and
     * hidden box.
     */
    private void setSearchMode(boolean isSearch) {
        TitleBar titleBar = getTitleBar();
        if (null != titleBar) {
            if (isSearch) {
                titleBar.setTitle("");
                titleBar.setLeftButtonDrawable(R.drawable.general_titlebar_close);
                etSearch.setVisibility(View.VISIBLE);
            } else {
                if (!isCanceledSearch) {
                    returnSearchStatus();
                }
                titleBar.setTitle(this.getString(R.string.random_people));
                titleBar.setLeftButtonDrawable(R.drawable.btn_title_back);
                etSearch.setVisibility(View.GONE);
            }
        }
    }

    private void initSearchEditText() {
        etSearch = new EditText(this);
        etSearch.setId(R.id.et_random_search);
        // The box is aligned to the bottom of the title bar, so it sits over the title area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.random_search_edit_height));
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.random_search_edit_margin_left);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.random_search_edit_margin_right);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.random_search_edit_margin_bottom);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.titlebar_load_url);
        etSearch.setLayoutParams(params);
        etSearch.setHintTextColor(ContextCompat.getColor(this, R.color.random_search_hint));
        etSearch.setTextColor(ContextCompat.getColor(this, R.color.random_search_text));
        etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etSearch.setPadding(getResources().getDimensionPixelOffset(R.dimen.random_search_edit_drawable_padding),
                0, getResources().getDimensionPixelOffset(R.dimen.random_search_edit_right_padding), 0);
        etSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_random_search,
                0, 0, 0);
        etSearch.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.random_search_edit_drawable_padding));
        etSearch.setBackgroundResource(R.drawable.bg_web_search);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        etSearch.setVisibility(View.GONE);
        etSearch.setHint(R.string.random_input_student_name);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Marks the search as active, so that setSearchMode(false) knows to undo it.
                    isCanceledSearch = false;
                    if (searchEditWidth == 0) {
                        searchEditWidth = etSearch.getMeasuredWidth();
                    }
                    // The box moves left by translationx, and its width grows to the screen width
                    // minus the cancel button and a margin. For example, 1080 − 120 − 60 gives 900
                    // px.
                    doMoveSearchEditAnim(-translationx);
                    int afterAnimWidth = (int) (ScreenUtils.getScreenWidth(RandomRollCallActivity.this) - tvCancelBtn.getMeasuredWidth()
                            - getResources().getDimension(R.dimen.random_search_edit_width_diff));
                    Log.i(TAG, "afterAnimWidth： " + afterAnimWidth);
                    doSearchEditWidthAnim(afterAnimWidth);
                    showBackButton(false);
                    etSearch.requestFocus();
                    showKeyboard();
                    //打点：点击搜索
                    RandomRollCallDataStatisticsHelper.eventRandomRollCallSearchClick();
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke is sent to the page, so results filter as the user types. The
                // clear button shows only while there is text.
                RandomNativeToJsModule.onReceiveRandomSearchKeyWord(RandomRollCallActivity.this, s.toString());
                ivSearchKeyDelBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key sends the current text once more and closes the keyboard.
                    // Returning false lets the default editor handling still run.
                    RandomNativeToJsModule.onReceiveRandomSearchKeyWord(RandomRollCallActivity.this, v.getText().toString());
                    hideKeyboard();
                }
                return false;
            }
        });
        // translationx is read after the listeners are attached but before initSearchKeyDelBtn
        // uses it.
        etSearch.clearFocus();
        //每次动画的偏移量
        translationx = getResources().getDimension(R.dimen.random_search_edit_anim_moveing_padding);
        ((RelativeLayout) getWindow().getDecorView().findViewById(R.id.rl_web_main_container)).addView(etSearch);
    }

    private void initSearchKeyDelBtn() {
        ivSearchKeyDelBtn = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // translationX moves only where the box is drawn, not the layout bounds that ALIGN_RIGHT
        // follows. Adding translationx to the margin keeps the icon inside the shifted box.
        params.rightMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.random_search_edit_padding) + translationx);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.et_random_search);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.et_random_search);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.et_random_search);
        ivSearchKeyDelBtn.setLayoutParams(params);
        ivSearchKeyDelBtn.setImageResource(R.drawable.selector_random_search_delete);
        ivSearchKeyDelBtn.setVisibility(View.GONE);
        ivSearchKeyDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which sends an empty keyword to the page
                // and hides this button.
                etSearch.setText("");
            }
        });
        ((RelativeLayout) getWindow().getDecorView().findViewById(R.id.rl_web_main_container)).addView(ivSearchKeyDelBtn);
    }

    private void initSearchCancelBtn() {
        tvCancelBtn = new TextView(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.titlebar_toolbar_item_height));
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.random_search_cancel_margin);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.random_search_cancel_margin);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.titlebar_load_url);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tvCancelBtn.setLayoutParams(params);
        tvCancelBtn.setBackgroundResource(R.drawable.btn_titlebar_right);
        tvCancelBtn.setEllipsize(TextUtils.TruncateAt.END);
        tvCancelBtn.setGravity(Gravity.CENTER);
        tvCancelBtn.setPadding(getResources().getDimensionPixelSize(R.dimen.random_search_cancel_padding),
                0, getResources().getDimensionPixelSize(R.dimen.random_search_cancel_padding), 0);
        tvCancelBtn.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_random_cancel_btn_color));
        tvCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvCancelBtn.setText(R.string.global_cancel);
        // INVISIBLE rather than GONE keeps the button measured, so the search box's focus listener
        // can read its width before it is shown.
        tvCancelBtn.setVisibility(View.INVISIBLE);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RandomRollCallActivity.this.returnSearchStatus();
            }
        });
        ((RelativeLayout) getWindow().getDecorView().findViewById(R.id.rl_web_main_container)).addView(tvCancelBtn);
    }

    /**
     * Animates to an absolute translationX, not by an offset, so 0 always returns the box home.
     * The cancel button appears only after a nonzero move, which means entering search.
     */
    private void doMoveSearchEditAnim(final float translationX) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(etSearch, "translationX", translationX)
                .setDuration(ANIM_DURATION);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RandomRollCallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (translationX != 0) {
                            showCancelSearchBtn();
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * ObjectAnimator drives the "width" property through ViewWrapper's getWidth and setWidth. It
     * starts from the current measured width and changes the layout width on each frame.
     */
    private void doSearchEditWidthAnim(int value) {
        ViewWrapper viewWrapper = new ViewWrapper(etSearch);
        ObjectAnimator.ofInt(viewWrapper, "width", value).setDuration(ANIM_DURATION).start();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when no touch on the box triggered it, e.g. when
        // the web area gains focus.
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onBackPressed() {
        // Leaves search mode before the default back handling, which still runs afterward.
        if (isSearch) {
            isSearch = false;
            setSearchMode(false);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityFinish() {
        // Called by LoadUrlActivity through OnPageCallback; sends the close order to the server.
        TalkWithServer.getInstance().getSendRandomRollCallHelper().sendCloseOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RandomRestartEvent event) {
        Log.d(TAG, "RandomRestartEvent");
        // Shows the loading dialog until the next open response, failure or close dismisses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RandomSearchEvent event) {
        Log.d(TAG, "RandomSearchEvent");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isSearch only becomes true here, which is what onBackPressed checks.
                if (event.isShowSearch()) {
                    isSearch = true;
                }
                setSearchMode(event.isShowSearch());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        Log.d(TAG, "DisconnectEvent");
        // Losing the connection dismisses any pending dialog and closes the roll call.
        dismissLoadingDialog();
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        Log.d(TAG, "ConnectSuccessEvent sendAsyncUserInfo");
        // A false play status means playback stopped; the activity closes just as it does on a
        // disconnect.
        if (!event.getStatus()) {
            dismissLoadingDialog();
            this.finish();
        }
    }

    /**
     * Gives ObjectAnimator int width and height properties for a view: getters read the measured
     * size, and setters write the layout params and request a new layout.
     */
    private class ViewWrapper {
        private View rView;

        public ViewWrapper(View target) {
            this.rView = target;
        }

        public int getWidth() {
            return rView.getMeasuredWidth();
        }

        public void setWidth(int width) {
            rView.getLayoutParams().width = width;
            rView.requestLayout();
        }

        public int getHeight() {
            return rView.getMeasuredHeight();
        }

        public void setHeight(int height) {
            rView.getLayoutParams().height = height;
            rView.requestLayout();
        }
    }

}
