/*
 * Edits the user's nickname in place and saves it when the keyboard's done action is pressed.
 * mSavedNick holds the last confirmed value: a save skips empty or unchanged text and runs the
 * update on an IO thread. Back on the main thread it either records the new name, in App as well,
 * or puts the saved one back on failure. A third-party type can show an icon and lock editing.
 */
package com.nd.pptshell.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.CurrentUser;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The nickname on the user center: tap to edit, "done" on the keyboard saves it to the user
 * center. Third-party accounts show their platform icon beside it.
 */
public class UserEditNicknameView extends LinearLayout {

    private final EditText mEditText;
    private final TextView mTypeIcon;
    private Activity mActivity;
    /**
     * Starts empty so comparisons and resets never see null; setText also maps null to empty.
     */
    private String mSavedNick = "";

    public UserEditNicknameView(Context context) {
        this(context, null);
    }

    public UserEditNicknameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setBackground(null);
        // Width 0 with weight 1 lets the field take all the width the icon leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTypeIcon = new TextView(context);
        mTypeIcon.setVisibility(GONE);
        addView(mTypeIcon);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The text is trimmed, so " Tom " counts as "Tom".
                    saveNickname(mEditText.getText().toString().trim());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setText(String nick) {
        mSavedNick = nick == null ? "" : nick;
        mEditText.setText(mSavedNick);
    }

    /** Third-party accounts keep the platform's nickname: the icon shows and editing is off. */
    public void setShowTypeIcon(UserAccountView.AccountType type, boolean show) {
        // The icon shows only when show is true and a type is given. Editing, however, is locked
        // whenever show is true, even with a null type.
        mTypeIcon.setVisibility(show && type != null ? VISIBLE : GONE);
        if (type != null) {
            mTypeIcon.setCompoundDrawablesWithIntrinsicBounds(type.getIconResId(), 0, 0, 0);
        }
        mEditText.setEnabled(!show);
    }

    /** False while an edited nickname is not yet saved. */
    public boolean isInputComplete() {
        // With "Tom" saved, a focused field reading "Tom " is complete and one reading "Tim" is
        // not; an unfocused field always counts as complete.
        return !mEditText.hasFocus() || TextUtils.equals(mSavedNick, mEditText.getText().toString().trim());
    }

    public void hideKeyboard() {
        // Clearing focus first makes isInputComplete report true right away.
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    void saveNickname(final String nick) {
        // Example: with "Tom" saved, an input of "Tom" or "" only puts "Tom" back in the field,
        // and no request is sent.
        if (TextUtils.isEmpty(nick) || TextUtils.equals(nick, mSavedNick)) {
            mEditText.setText(mSavedNick);
            return;
        }
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CurrentUser user = UsManagerHelper.getUcChecked().getCurrentUser();
                // No current user counts as a failed update rather than an error.
                return user != null && user.updateNickName(nick);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error puts the last saved nickname back and shows the error
                        // message in a toast.
                        mEditText.setText(mSavedNick);
                        ToastHelper.showShortToast(getContext(), String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (success) {
                            mSavedNick = nick;
                            App.setNickName(nick);
                        } else {
                            mEditText.setText(mSavedNick);
                        }
                    }
                });
    }
}
