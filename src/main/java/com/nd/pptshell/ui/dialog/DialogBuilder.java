/*
 * Collects a dialog's parts through chained setters and puts them together only in build. build
 * inflates a DialogView, fills in the title, the body (a given view, else the content's view), the
 * buttons and the optional cancel section, and sizes the window to full width. mBuiltDialog is set
 * at the start of build, so the rows added with setContent(IButton) hand their clicks that dialog.
 * Every way of cancelling reaches setOnClickCancel's listener through the dialog's cancel
 * listener.
 */
package com.nd.pptshell.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.ui.dialog.content.IContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's dialogs: an optional title, a text or view body, and buttons laid out in a
 * row or a column; optionally at the bottom of the screen with a separate cancel section.
 */
public class DialogBuilder {
    private final Context mContext;
    private ITitle mTitle;
    private IContent mContent;
    private View mContentView;
    private final List<IButton> mButtons = new ArrayList<>();
    private int mButtonOrientation = LinearLayout.HORIZONTAL;
    private int[] mContentPadding;
    /**
     * -1 means no padding is set; 0 or more becomes the dialog view's padding in dp.
     */
    private int mMarginAround = -1;
    private boolean mShowAtBottom;
    private String mCancelLabel;
    private OnClickCancel mOnClickCancel;
    /**
     * The dialog from the latest build; action-sheet rows read it when clicked.
     */
    private Dialog mBuiltDialog;
    /**
     * Rows for the action-sheet body, read only when the content view is built during build.
     */
    private final List<IButton> mEntries = new ArrayList<>();

    /**
     * Told when the dialog is cancelled: its cancel section, back or a touch outside.
     */
    public interface OnClickCancel {
        void OnCancelListener(Dialog dialog);
    }

    public DialogBuilder(Context context) {
        mContext = context;
    }

    public DialogBuilder setTitle(final String title) {
        // A null title clears any earlier title.
        mTitle = title == null ? null : new ITitle() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                // Colour 0 means "none": createTitle only recolours the title for a non-zero
                // value.
                return 0;
            }

            @Override
            public boolean isWarning() {
                return false;
            }
        };
        return this;
    }

    public DialogBuilder setTitle(ITitle title) {
        mTitle = title;
        return this;
    }

    public DialogBuilder setContent(final String content) {
        mContent = new IContent() {
            @Override
            public View getView() {
                // Inflated on each getView call, so every build gets its own view.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_default_content, null);
                TextView text = view.findViewById(R.id.content_txt);
                // Lets long text scroll inside the text view.
                text.setMovementMethod(new ScrollingMovementMethod());
                text.setText(content);
                return view;
            }
        };
        return this;
    }

    public DialogBuilder setContent(IContent content) {
        mContent = content;
        return this;
    }

    public DialogBuilder setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public DialogBuilder setContentViewPadding(int left, int top, int right, int bottom) {
        mContentPadding = new int[] { left, top, right, bottom };
        return this;
    }

    public DialogBuilder addButton(IButton button) {
        mButtons.add(button);
        return this;
    }

    public DialogBuilder setButtonOrientation(int orientation) {
        mButtonOrientation = orientation;
        return this;
    }

    /**
     * Padding around the whole dialog, in dp.
     */
    public DialogBuilder setMarginAround(int marginDp) {
        mMarginAround = marginDp;
        return this;
    }

    public DialogBuilder showAtBottom(boolean atBottom) {
        mShowAtBottom = atBottom;
        return this;
    }

    /**
     * Adds a separate cancel section with this label below the dialog.
     */
    public DialogBuilder showCancelButtonSection(String label) {
        mCancelLabel = label;
        return this;
    }

    public DialogBuilder setOnClickCancel(OnClickCancel onClickCancel) {
        mOnClickCancel = onClickCancel;
        return this;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 48 dp at density 1.5 is 72.5, cast to 72; at density 2 it
        // is 96.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds a tappable row to the body (an action sheet); rows keep the order of the calls and the
     * default one is drawn selected.
     */
    public DialogBuilder setContent(IButton entry) {
        // The row content is installed only with the first entry; later entries just join the
        // list, which getView reads at build time.
        if (mEntries.isEmpty()) {
            mContent = new IContent() {
                @Override
                public View getView() {
                    LinearLayout rows = new LinearLayout(mContext);
                    rows.setOrientation(LinearLayout.VERTICAL);
                    for (final IButton row : mEntries) {
                        TextView text = new TextView(mContext);
                        text.setText(row.getLabel());
                        text.setGravity(Gravity.CENTER);
                        text.setMinHeight(dp(48));
                        text.setSelected(row.isDefault());
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the dialog at click time, so it is the one from the latest
                                // build.
                                row.onClick(mBuiltDialog);
                            }
                        });
                        rows.addView(text);
                    }
                    return rows;
                }
            };
        }
        mEntries.add(entry);
        return this;
    }

    public CustomDialog build() {
        final CustomDialog dialog = new CustomDialog(mContext);
        // Set before the body is built, so row clicks already have a dialog to pass.
        mBuiltDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogView dialogView = (DialogView) LayoutInflater.from(mContext).inflate(R.layout.view_dialog, null);
        dialogView.setTitleView(createTitle());

        // A set content view takes priority over mContent; with neither, the body is empty.
        View content = mContentView != null ? mContentView : mContent != null ? mContent.getView() : null;
        if (content != null && mContentPadding != null) {
            // Padding is applied only when there is a body and padding was set.
            content.setPadding(mContentPadding[0], mContentPadding[1], mContentPadding[2], mContentPadding[3]);
        }
        dialogView.setContentView(content);
        // With no buttons, null is passed instead of an empty container.
        dialogView.setButtons(mButtons.isEmpty() ? null : createButtons(dialog));
        dialogView.showLogo(0);

        // A null or empty label hides the cancel section.
        dialogView.showCancelSection(!TextUtils.isEmpty(mCancelLabel));
        if (!TextUtils.isEmpty(mCancelLabel)) {
            dialogView.getCancelView().setText(mCancelLabel);
            dialogView.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() fires the dialog's cancel listener below, so this path also reaches
                    // mOnClickCancel.
                    dialog.cancel();
                }
            });
        }
        if (mMarginAround >= 0) {
            int margin = dp(mMarginAround);
            dialogView.setPadding(margin, margin, margin, margin);
        }
        // One listener serves the cancel section, the back key and touches outside.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mOnClickCancel != null) {
                    mOnClickCancel.OnCancelListener(dialog);
                }
            }
        });
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the dialog view's own drawing showing;
            // the window then spans the full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (mShowAtBottom) {
                lp.gravity = Gravity.BOTTOM;
            }
            window.setAttributes(lp);
        }
        return dialog;
    }

    public CustomDialog show() {
        CustomDialog dialog = build();
        dialog.show();
        return dialog;
    }

    private View createTitle() {
        // A null title or an empty title text gives no title view.
        if (mTitle == null || TextUtils.isEmpty(mTitle.getTitle())) {
            return null;
        }
        View shell = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_title, null);
        TextView title = shell.findViewById(R.id.title);
        TextView subTitle = shell.findViewById(R.id.subTitle);
        title.setText(mTitle.getTitle());
        // An explicit colour beats the warning red.
        if (mTitle.getColor() != 0) {
            title.setTextColor(mTitle.getColor());
        } else if (mTitle.isWarning()) {
            title.setTextColor(Color.RED);
        }
        if (TextUtils.isEmpty(mTitle.getSubTitle())) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(mTitle.getSubTitle());
        }
        return shell;
    }

    private ViewGroup createButtons(final Dialog dialog) {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(mButtonOrientation);
        for (int i = 0; i < mButtons.size(); i++) {
            // Dividers go only between buttons in a row: three buttons get two dividers, and a
            // column gets none.
            if (i > 0 && mButtonOrientation == LinearLayout.HORIZONTAL) {
                container.addView(LayoutInflater.from(mContext).inflate(R.layout.view_dialog_button_divider_horizon, container, false));
            }
            final IButton button = mButtons.get(i);
            ViewGroup shell = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_dialog_button, null);
            TextView view = shell.findViewById(R.id.button);
            // Detaches the button text from its inflated shell; a view that still has a parent
            // cannot be added to the container.
            shell.removeAllViews();
            view.setText(button.getLabel());
            view.setSelected(button.isDefault());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick(dialog);
                }
            });
            // In a row, buttons share the width equally at 48 dp high; in a column, each spans the
            // full width.
            LinearLayout.LayoutParams lp = mButtonOrientation == LinearLayout.HORIZONTAL
                    ? new LinearLayout.LayoutParams(0, dp(48), 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
            container.addView(view, lp);
        }
        return container;
    }
}
