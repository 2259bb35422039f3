/*
 * Shows small action popups for a file-transfer list item, centred horizontally over an anchor
 * view and raised above it. Each public show method first makes sure its cached window exists for
 * the caller's Context. It then reads the anchor's position in its window, computes left and top
 * offsets and passes them to showPop, which shows the window or closes it if it is already up. The
 * init methods inflate one of three layouts and wire texts and listeners by view id, and the set
 * methods later rewire only the listeners on those same ids. The dismiss methods let other code
 * close the cached windows.
 */
package com.nd.pptshell.fileintertransmission.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Builds the file-transfer action popups. Each of the three kinds lives in a static field. It is
 * created on its first show and reused after that. Later shows only replace the click listeners,
 * so the button texts stay those of the first call. A popup shown from a different Context is
 * built again.
 */
public class PopWindowUtil {

    /**
     * Each field holds a window whose content view was inflated from the Context of the call that
     * built it. The show methods compare that Context by identity to decide whether to reuse the
     * window.
     */
    private static PopupWindow deletePopupWindow;
    private static PopupWindow cancelAndDeletePopupWindow;
    private static PopupWindow retryAndDeletePopupWindow;

    public PopWindowUtil() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The layout's root is cast to TextView, so that layout must have a TextView root. The whole
     * popup is then one label, and a tap anywhere on it fires the listener.
     */
    private static PopupWindow initSingleOperatePop(Context context, int strRes, View.OnClickListener listener) {
        TextView popView = (TextView) LayoutInflater.from(context).inflate(
                R.layout.layout_file_transfer_pop_single_operate, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touch and focus, lets a tap outside the
        // window or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popView.setText(strRes);
        popView.setOnClickListener(listener);
        return popupWindow;
    }

    /**
     * The inflated layout must contain TextViews with the ids btn_one and btn_twice. Texts are
     * string resource ids, not literal strings.
     */
    private static PopupWindow initTwoOperatePop(Context context,
                                                 int firstTextId, View.OnClickListener firstBtnListener,
                                                 int twiceTextId, View.OnClickListener twiceBtnListener) {
        View popView = LayoutInflater.from(context).inflate(
                R.layout.layout_file_transfer_pop_two_operate, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        TextView tvBtFirst = (TextView) popView.findViewById(R.id.tv_file_transfer_operate_btn_one);
        tvBtFirst.setText(firstTextId);
        tvBtFirst.setOnClickListener(firstBtnListener);
        TextView tvBtTwice = (TextView) popView.findViewById(R.id.tv_file_transfer_operate_btn_twice);
        tvBtTwice.setText(twiceTextId);
        tvBtTwice.setOnClickListener(twiceBtnListener);
        return popupWindow;
    }

    /**
     * Same as the two-button builder, and the layout must also hold a btn_third TextView. All
     * three texts are set before any listener is attached.
     */
    private static PopupWindow initThreeOperatePop(Context context,
                                                   int firstTextId, View.OnClickListener firstBtnListener,
                                                   int twiceTextId, View.OnClickListener twiceBtnListener,
                                                   int thirdTextId, View.OnClickListener thirdBtnListener) {
        View popView = LayoutInflater.from(context).inflate(
                R.layout.layout_file_transfer_pop_three_operate, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        TextView tvBtFirst = (TextView) popView.findViewById(R.id.tv_file_transfer_operate_btn_one);
        TextView tvBtnTwice = (TextView) popView.findViewById(R.id.tv_file_transfer_operate_btn_twice);
        TextView tvbtThird = (TextView) popView.findViewById(R.id.tv_file_transfer_operate_btn_third);
        tvBtFirst.setText(firstTextId);
        tvBtnTwice.setText(twiceTextId);
        tvbtThird.setText(thirdTextId);
        tvBtFirst.setOnClickListener(firstBtnListener);
        tvBtnTwice.setOnClickListener(twiceBtnListener);
        tvbtThird.setOnClickListener(thirdBtnListener);
        return popupWindow;
    }

    /**
     * The first button is multi-selection and the second is delete.
     */
    private static PopupWindow initDeletePop(Context context,
                                             View.OnClickListener multiSelectionListener, View.OnClickListener deleteListener) {
        return initTwoOperatePop(context,
                R.string.courseware_multi_selection, multiSelectionListener, R.string.dlg_delete, deleteListener);
    }

    /**
     * The buttons are multi-selection, cancel and delete, from left to right by id order.
     */
    private static PopupWindow initCancelAndDeletePop(Context context, View.OnClickListener multiSelectionListener,
                                                      View.OnClickListener cancelListener, View.OnClickListener deleteListener) {
        return initThreeOperatePop(context,
                R.string.courseware_multi_selection, multiSelectionListener, R.string.global_cancel, cancelListener, R.string.dlg_delete, deleteListener);
    }

    /**
     * The layout matches the cancel popup, with retry in the middle slot instead of cancel.
     */
    private static PopupWindow initRetryAndDeletePop(Context context, View.OnClickListener multiSelectionListener,
                                                     View.OnClickListener retryListener, View.OnClickListener deleteListener) {
        return initThreeOperatePop(context,
                R.string.courseware_multi_selection, multiSelectionListener, R.string.global_retry, retryListener, R.string.dlg_delete, deleteListener);
    }

    /**
     * This works as a toggle: a second call on a window that is already showing closes it instead
     * of showing it again. With TOP|LEFT gravity, x and y are offsets from the top-left of the
     * window that holds dependView.
     */
    public static void showPop(PopupWindow popupWindow, View dependView, int x, int y) {
        if (!popupWindow.isShowing()) {
            try {
                popupWindow.showAtLocation(dependView,
                        Gravity.TOP | Gravity.LEFT, x, y);
            } catch (IllegalArgumentException|WindowManager.BadTokenException e) {
            }
        } else {
            popupWindow.dismiss();
        }
    }

    public static void showDeleteFilePop(Context context, final View dependView,
                                         View.OnClickListener multiSelectionListener, View.OnClickListener deleteListener) {
        // The window is rebuilt when the stored Context is not the same object as the caller's;
        // otherwise only the two listeners are replaced.
        if (deletePopupWindow == null || deletePopupWindow.getContentView().getContext() != context) {
            deletePopupWindow = initDeletePop(context, multiSelectionListener, deleteListener);
        } else {
            setTwiceOperatePopListener(deletePopupWindow, multiSelectionListener, deleteListener);
        }
        int[] location = new int[2];
        // This gives the anchor's left and top in the same window coordinates that showAtLocation
        // uses with TOP|LEFT gravity.
        dependView.getLocationInWindow(location);
        // 初始化时视图未绘制，初始化无法获取popwindow实际宽高，待第一次显示后begin被更新，但显示坐标不对，因此需要在初始化里添加自适应防护
        int popWindowWidth = deletePopupWindow.getContentView().getMeasuredWidth() == 0 ? ScreenUtils.dip2px(context, 55): deletePopupWindow.getContentView().getMeasuredWidth();
        // The popup is centred on the anchor. With the anchor's left at 100, anchor width 80 and
        // popup width 110, begin = 100 + 40 - 55 = 85. Near the left edge this can go negative,
        // and it is passed on unchanged.
        int begin = (location[0] + dependView.getMeasuredWidth() / 2) - popWindowWidth / 2;
        // The popup's top sits the dip2px(44) amount above the anchor's top. If that returns 88
        // and the anchor's top is 500, y = 412.
        int y = location[1] - ScreenUtils.dip2px(context, 44);
        showPop(deletePopupWindow, dependView, begin, y);
    }

    /**
     * This does nothing if the popup was never built.
     */
    public static void dismissDeleteFilePop() {
        if (deletePopupWindow != null) {
            deletePopupWindow.dismiss();
        }
    }

    public static void dismissCancelAndDeleteFilePop() {
        if (cancelAndDeletePopupWindow != null) {
            cancelAndDeletePopupWindow.dismiss();
        }
    }

    public static void dismissRetryAndDeleteFilePop() {
        if (retryAndDeletePopupWindow != null) {
            retryAndDeletePopupWindow.dismiss();
        }
    }

    /**
     * Same flow as showDeleteFilePop, but it uses the three-button retry popup.
     */
    public static void showRetryAndDeleteFilePop(Context context, final View dependView,
                                                 View.OnClickListener multiSelectionListener,
                                                 View.OnClickListener retryListener, View.OnClickListener deleteListener) {
        if (retryAndDeletePopupWindow == null || retryAndDeletePopupWindow.getContentView().getContext() != context) {
            retryAndDeletePopupWindow = initRetryAndDeletePop(context, multiSelectionListener, retryListener, deleteListener);
        } else {
            setThirdOperatePopListener(retryAndDeletePopupWindow,
                    multiSelectionListener, retryListener, deleteListener);
        }
        int[] location = new int[2];
        dependView.getLocationInWindow(location);
        // Before the first layout pass the measured width is 0, so dip2px(161) stands in for the
        // wider three-button popup, where the two-button one uses 55.
        int popWindowWidth = retryAndDeletePopupWindow.getContentView().getMeasuredWidth() == 0 ? ScreenUtils.dip2px(context,161): retryAndDeletePopupWindow.getContentView().getMeasuredWidth();
        int begin = (location[0] + dependView.getMeasuredWidth() / 2) - popWindowWidth / 2;
        int y = location[1] - ScreenUtils.dip2px(context, 44);
        showPop(retryAndDeletePopupWindow, dependView, begin, y);
    }

    /**
     * Same flow as showRetryAndDeleteFilePop, with cancel in the middle slot.
     */
    public static void showCancelAndDeleteFilePop(Context context, final View dependView,
                                                  View.OnClickListener multiSelectionListener,
                                                  View.OnClickListener cancelListener, View.OnClickListener deleteListener) {
        if (cancelAndDeletePopupWindow == null || cancelAndDeletePopupWindow.getContentView().getContext() != context) {
            cancelAndDeletePopupWindow = initCancelAndDeletePop(context, multiSelectionListener, cancelListener, deleteListener);
        } else {
            setThirdOperatePopListener(cancelAndDeletePopupWindow, multiSelectionListener, cancelListener, deleteListener);
        }
        int[] location = new int[2];
        dependView.getLocationInWindow(location);
        int popWindowWidth = cancelAndDeletePopupWindow.getContentView().getMeasuredWidth() == 0 ? ScreenUtils.dip2px(context, 161): cancelAndDeletePopupWindow.getContentView().getMeasuredWidth();
        // Written without parentheses, but left-to-right evaluation gives the same value as the
        // other two show methods.
        int begin = location[0] + dependView.getMeasuredWidth() / 2 - popWindowWidth / 2;
        int y = location[1] - ScreenUtils.dip2px(context, 44);
        showPop(cancelAndDeletePopupWindow, dependView, begin, y);
    }

    /**
     * This sets the listener on the content view itself, which matches the single-button layout
     * whose root is the label.
     */
    private static void setSingleOperatePopListener(PopupWindow popupWindow, View.OnClickListener listener) {
        popupWindow.getContentView().setOnClickListener(listener);
    }

    /**
     * The buttons are looked up by id on each call, so popupWindow must come from the two- or
     * three-button layout.
     */
    private static void setTwiceOperatePopListener(PopupWindow popupWindow,
                                                   View.OnClickListener firstBtnListener, View.OnClickListener twiceBtnListener) {
        View contentView = popupWindow.getContentView();
        TextView btnOne = (TextView) contentView.findViewById(R.id.tv_file_transfer_operate_btn_one);
        btnOne.setOnClickListener(firstBtnListener);
        TextView btnTwice = (TextView) contentView.findViewById(R.id.tv_file_transfer_operate_btn_twice);
        btnTwice.setOnClickListener(twiceBtnListener);
    }

    /**
     * The first two buttons are handled by the two-button setter. popupWindow must be built from
     * the three-button layout, since btn_third is looked up in its content view.
     */
    private static void setThirdOperatePopListener(PopupWindow popupWindow,
                                                   View.OnClickListener firstBtnListener, View.OnClickListener twiceBtnListener, View.OnClickListener thirdBtnListener) {
        setTwiceOperatePopListener(popupWindow, firstBtnListener, twiceBtnListener);
        TextView btnThird = (TextView) popupWindow.getContentView().findViewById(R.id.tv_file_transfer_operate_btn_third);
        btnThird.setOnClickListener(thirdBtnListener);
    }
}
