/*
 * A text view that draws an icon, chosen by account type, at its left edge. The type is kept so
 * callers can read back what was last set, which is null until the first call.
 */
package com.nd.pptshell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.pptshell.R;

/**
 * Shows the account name with the icon of its kind (user name, phone, e-mail or a third-party
 * platform) on the left.
 */
public class UserAccountView extends TextView {

    /**
     * Each constant carries the drawable resource of its icon, read through getIconResId.
     */
    public enum AccountType {
        User(R.drawable.img_icon_user),
        Phone(R.drawable.ic_account_mobile),
        Email(R.drawable.ic_account_email),
        WeChat(R.drawable.ic_account_wechat),
        Weibo(R.drawable.ic_account_weibo),
        QQ(R.drawable.ic_account_qq),
        Jiao(R.drawable.img_third_party),
        Google(R.drawable.ic_account_google),
        Facebook(R.drawable.ic_account_facebook),
        PearSon(R.drawable.ic_account_pearson);

        private final int iconResId;

        AccountType(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    private AccountType mAccountType;

    public UserAccountView(Context context) {
        super(context);
    }

    public UserAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A null type shows no icon. */
    public void setAccountType(AccountType type) {
        mAccountType = type;
        // Intrinsic bounds size the icon from the drawable itself. Resource 0 clears the left
        // drawable, and the other three sides are always cleared too.
        setCompoundDrawablesWithIntrinsicBounds(type == null ? 0 : type.getIconResId(), 0, 0, 0);
    }

    public AccountType getAccountType() {
        return mAccountType;
    }
}
