/*
 * Shows a confirm dialog with an optional title, an optional message and up to three buttons,
 * where any part whose text is empty is hidden. Callers fill a Builder, and build() copies every
 * setting into a new fragment through the private constructor. show() then hands that same
 * instance to ShowFragmentUtil under TAG. When the view is ready, afterCreate checks saved state,
 * sizes the window, binds views and fills them, in that order. onSaveInstanceState stores a flag
 * that makes a recreated instance dismiss itself instead of redrawing. Listeners, cancel flags and
 * the animation style live only in fields and are never written to the Bundle.
 */
package com.nd.hy.ele.common.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.ele.common.widget.base.BaseDialogFragment;
import com.nd.hy.ele.common.widget.callback.OnDialogDismissListener;
import com.nd.hy.ele.common.widget.util.ShowFragmentUtil;
import com.nd.hy.ele.common.widget.util.ViewUtil;

/**
 * 自定义基本弹框，包含标题、内容以及最多三个按钮（可控制按钮可见性）
 */
public class CommonConfirmDialogFragment extends BaseDialogFragment {

    /**
     * Serves as the fragment tag passed to ShowFragmentUtil in show() and as the log tag.
     */
    public static final String TAG = "CommonConfirmFragment";

    /**
     * Both flags default to true, are overwritten from the Builder, and take effect only when
     * initDialog applies them to the Dialog.
     */
    private boolean isCancelable = true;   //是否可返回
    private boolean isCanceledOutside = true; // 是否点击外部区域关闭

    private TextView tvTitle;                // 标题
    private TextView tvMessage;              // 内容
    private Button btnNeutral;               // 中间按钮，用于拓展
    private Button btnNegative;              // 左侧按钮，通常用于取消
    private Button btnPositive;              // 右侧按钮，通常用于确定

    private CharSequence mStrTitle;          // 弹框标题
    private CharSequence mStrMessage;        // 弹框内容

    private CharSequence mStrNeutral;        // 中间按钮的提示
    private CharSequence mStrNegative;       // 左侧按钮的提示
    private CharSequence mStrPositive;       // 右侧按钮的提示

    private View.OnClickListener mNeutralBtnListener;  // 中间按钮的监听器
    private View.OnClickListener mNegativeBtnListener; // 左侧按钮的监听器
    private View.OnClickListener mPositiveBtnListener; // 右侧按钮的监听器

    /**
     * Zero means no style was chosen, and getAnimStyle then falls back to the base class.
     */
    private int mAnimStyle;                    // 进出动画
    /**
     * Comes from the Builder and is read only by show(), so an instance made with the empty
     * constructor holds null here.
     */
    private FragmentManager mFragmentManager;

    /**
     * 供系统重建 Fragment 使用的空构造方法
     */
    public CommonConfirmDialogFragment() {
    }

    /**
     * Only Builder.build() reaches this constructor; the annotation silences lint's check against
     * fragments with non-default constructors.
     */
    @SuppressLint("ValidFragment")
    private CommonConfirmDialogFragment(Builder builder) {
        this.mStrTitle = builder.mStrTitle;
        this.mStrMessage = builder.mStrMessage;
        this.mStrNeutral = builder.mStrNeutral;
        this.mStrNegative = builder.mStrNegative;
        this.mStrPositive = builder.mStrPositive;
        mNeutralBtnListener = builder.mNeutralBtnListener;
        mNegativeBtnListener = builder.mNegativeBtnListener;
        mPositiveBtnListener = builder.mPositiveBtnListener;
        this.isCancelable = builder.isCancelable;
        this.isCanceledOutside = builder.isCanceledOutside;
        mAnimStyle = builder.mAnimStyle;
        // The dismiss listener is handed to the base class rather than kept in a field here.
        setDismissListener(builder.mDialogDismissListener);
        mFragmentManager = builder.mFragmentManager;
    }

    /**
     * 显示弹框
     */
    public void show() {
        // The callback returns this already-built instance, so each call shows the one fragment
        // that the Builder produced.
        ShowFragmentUtil.safeShowDialogFragment(mFragmentManager, new ShowFragmentUtil.IDialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommonConfirmDialogFragment.this;
            }
        }, CommonConfirmDialogFragment.TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the Dialog is created, or the frameless custom
        // theme is not applied.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ElecwDlgCustom);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain tv_title, tv_message and the three button ids that findViews
        // looks up.
        return R.layout.elecw_dialog_common_confirm;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // The order matters: initView reads the fields that findViews sets. When restoreState
        // returns false, dismiss() has already been called and none of the setup runs.
        if (restoreState(savedInstanceState)) {
            initDialog();
            findViews();
            initView();
        }
    }

    private void initDialog(){
        // The params are edited here and written back at the end; without setAttributes the new
        // width would not take effect.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        getDialog().setCanceledOnTouchOutside(isCanceledOutside);// 是否点击空白区域关闭
        getDialog().setCancelable(isCancelable);// 是否可返回

        //计算宽度
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int winW = metrics.widthPixels;
        // For example, on a 1080-pixel-wide display where dpToPx returns 180, the dialog is 900
        // pixels wide.
        params.width = winW - ViewUtil.dpToPx(getActivity(), 60f); //dialog两侧总共预留60dp
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * findViews
     */
    private void findViews() {
        // The casts assume these ids are a TextView or a Button in the layout; any other view type
        // throws ClassCastException.
        tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        tvMessage = (TextView) mRootView.findViewById(R.id.tv_message);
        btnNegative = (Button) mRootView.findViewById(R.id.btn_negative);
        btnNeutral = (Button) mRootView.findViewById(R.id.btn_neutral);
        btnPositive = (Button) mRootView.findViewById(R.id.btn_positive);
    }

    /**
     * Returns true on a fresh show (null bundle) and when the bundle lacks the flag or holds true.
     * Returns false, after calling dismiss(), when it holds the false value that
     * onSaveInstanceState writes.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean isRestore = true;
        if (savedInstanceState != null) {
            // The default of true means a bundle without this key is treated as restorable.
            isRestore = savedInstanceState.getBoolean("is_restore_state", true);
            // 这里不会弹出后会执行onSaveInstanceState方法，如果正常dismiss是不会执行onSaveInstanceState的
            Log.d(TAG, "isRestore:" + isRestore);
            if (isRestore) {
                // Only the five texts are read back; listeners are not, so restored buttons would
                // just dismiss.
                mStrTitle = savedInstanceState.getCharSequence("title");
                mStrMessage = savedInstanceState.getCharSequence("message");
                mStrNeutral = savedInstanceState.getCharSequence("neutral");
                mStrNegative = savedInstanceState.getCharSequence("negative");
                mStrPositive = savedInstanceState.getCharSequence("positive");
            } else {
                // 避免恢复弹框，父Activiy重新创建时，如果同时dismiss Fragment,会出错fragment manager is not exist
                dismiss();
            }
        }
        return isRestore;
    }

    private void initView() {
        // A null or empty title or message hides its TextView, and a button with empty text is
        // hidden along with its listener.
        setTextViewState(mStrTitle, tvTitle);
        setTextViewState(mStrMessage, tvMessage);
        setButtonState(mStrNeutral, mNeutralBtnListener, btnNeutral);
        setButtonState(mStrNegative, mNegativeBtnListener, btnNegative);
        setButtonState(mStrPositive, mPositiveBtnListener, btnPositive);
    }

    /**
     * 设置文本，为空时隐藏
     */
    private void setTextViewState(CharSequence str, TextView textView) {
        // Views are only ever set to GONE here and never back to VISIBLE, so shown parts rely on
        // the layout's initial visibility.
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
        }
    }

    /**
     * 设置按钮是否可见，以及对应的文本、点击事件
     */
    private void setButtonState(CharSequence str, final View.OnClickListener listener, Button button) {
        if (TextUtils.isEmpty(str)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(str);
            // The wrapper calls the caller's listener first and then dismiss(), so every visible
            // button closes the dialog; a null listener just dismisses.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        // Every saved state carries false, so restoreState dismisses a recreated dialog instead of
        // rebuilding it.
        outState.putBoolean("is_restore_state", false);
    }

    @Override
    protected int getAnimStyle() {
        // With setAnimStyle never called, the value is 0 and the base class style is used.
        return mAnimStyle != 0 ? mAnimStyle : super.getAnimStyle();
    }

    /**
     * @see CommonConfirmDialogFragment
     */
    public static class Builder {

        /**
         * These defaults match the fragment's own defaults, and build() copies every field across.
         */
        private boolean isCancelable = true;
        private boolean isCanceledOutside = true;
        private CharSequence mStrTitle;
        private CharSequence mStrMessage;
        private CharSequence mStrNeutral;
        private CharSequence mStrNegative;
        private CharSequence mStrPositive;
        private View.OnClickListener mNeutralBtnListener;
        private View.OnClickListener mNegativeBtnListener;
        private View.OnClickListener mPositiveBtnListener;
        private int mAnimStyle;
        private OnDialogDismissListener mDialogDismissListener;
        private FragmentManager mFragmentManager;

        /**
         * 实例化 Builder 对象
         */
        public Builder(FragmentManager fragmentManager) {
            // The manager is kept as given and is used only when show() is called on the built
            // fragment.
            this.mFragmentManager = fragmentManager;
        }

        public Builder setTitle(CharSequence strTitle) {
            this.mStrTitle = strTitle;
            return this;
        }

        public Builder setTitle(int textId) {
            // Resource overloads resolve the text at once through the application context, so the
            // string is fixed when the setter runs.
            this.mStrTitle = AppContextUtil.getContext().getText(textId);
            return this;
        }

        public Builder setMessage(CharSequence strMessage) {
            this.mStrMessage = strMessage;
            return this;
        }

        public Builder setMessage(int textId) {
            this.mStrMessage = AppContextUtil.getContext().getText(textId);
            return this;
        }

        /**
         * Empty or null text hides this button even when a listener is given.
         */
        public Builder setNeutralButton(CharSequence strNeutral, View.OnClickListener listener) {
            this.mStrNeutral = strNeutral;
            this.mNeutralBtnListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, View.OnClickListener listener) {
            this.mStrNeutral = AppContextUtil.getContext().getText(textId);
            this.mNeutralBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence strNegative, View.OnClickListener listener) {
            this.mStrNegative = strNegative;
            this.mNegativeBtnListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            this.mStrNegative = AppContextUtil.getContext().getText(textId);
            this.mNegativeBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence strPositive, View.OnClickListener listener) {
            this.mStrPositive = strPositive;
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            this.mStrPositive = AppContextUtil.getContext().getText(textId);
            this.mPositiveBtnListener = listener;
            return this;
        }

        public Builder setDialogDismissListener(OnDialogDismissListener dialogDismissListener) {
            mDialogDismissListener = dialogDismissListener;
            return this;
        }

        /**
         * 设置弹框是否可通过返回键关闭
         *
         * @param cancelable cancelable
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        /**
         * 是否可以点击外部件关闭Dialog
         *
         * @param canceledOutside canceledOutside
         * @return Builder
         */
        public Builder setCanceledTouchOutside(boolean canceledOutside) {
            isCanceledOutside = canceledOutside;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.mAnimStyle = animStyle;
            return this;
        }

        /**
         * 生成 CommonConfirmDialogFragment 实例对象
         *
         * @return CommonConfirmDialogFragment
         */
        public CommonConfirmDialogFragment build() {
            // Each call makes a new fragment, and all of them share the same listeners and
            // manager.
            return new CommonConfirmDialogFragment(this);
        }

    }

}
