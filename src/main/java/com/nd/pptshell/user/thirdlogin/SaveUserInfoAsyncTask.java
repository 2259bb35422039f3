/*
 * Fetches the signed-in user's profile and avatar address off the main thread, then stores them in
 * App's login state on the main thread and reports to the callback. doInBackground fills mUser and
 * mAvatarUrl, or e on failure, and onPostExecute reads those fields. The account name and callback
 * are given to the constructor before execute.
 */
package com.nd.pptshell.user.thirdlogin;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.command.CommandCallback;

public class SaveUserInfoAsyncTask extends AsyncTask<CurrentUser, Integer, Boolean> {
    String mAccountName;
    /**
     * Holds the AccountException caught in doInBackground so onPostExecute can pass it to onFail;
     * it stays null when the failure came from an empty result instead.
     */
    AccountException e;
    User mUser;
    String mAvatarUrl;
    CommandCallback callback;

    public SaveUserInfoAsyncTask(String accountName, CommandCallback<String> callback) {
        this.mAccountName = accountName;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(final CurrentUser... params) {
        // The passed CurrentUser is only checked for null here; the profile itself is fetched
        // again from the account manager below.
        if (params==null||params[0]==null){
            return false;
        }
        try {
            mUser = UsManagerHelper.getUcNotChecked().getCurrentUser().getUserInfo(true);
            // Either call may throw AccountException; that stops the task with false and keeps the
            // exception for onFail.
            mAvatarUrl = UsManagerHelper.getUcNotChecked().getAvatarWithUid(mUser.getUid(), null, 80);
        } catch (AccountException e) {
            e.printStackTrace();
            this.e = e;
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Success needs all three: a true result, a user and a non-empty avatar address. Otherwise
        // onFail gets the caught exception or, when there was none, a RuntimeException with the
        // localized save-failed message.
        if (result&&mUser!=null&&!TextUtils.isEmpty(mAvatarUrl)) {
            saveUserInfo(mAccountName, mUser, mAvatarUrl);
            callback.onSuccess(mAccountName);
        } else {
            callback.onFail(e != null ? e : new RuntimeException(App.context().getString(R.string.user_info_save_failed)));
        }
    }

    /**
     * 保存用户信息以便在其他界面展示使用
     *
     * @param accountName  账号名
     * @param user         用户信息
     * @param headIconUrl  头像url
     */
    private void saveUserInfo(String accountName, com.nd.smartcan.accountclient.core.User user, String headIconUrl) {
        App.setLogin(true);

        String nickName = user.getNickName();
        // A millisecond timestamp is appended as a time parameter, so each save gives a different
        // address for the same avatar.
        String headIcon = headIconUrl + "&time=" + System.currentTimeMillis();
        // 替换头像地址
        if (UsManagerHelper.getUcNotChecked().getEnv() != UCEnv.PreProduct) {
            String newAvatarUrl = ThirdsServer.getInstance().getAvatarUrl();
            int index = headIcon.indexOf("static");
            if (index >= 0) {
                headIcon = newAvatarUrl + headIcon.substring(index);
            }
        }
        App.setNickName(nickName);
        // 保存当前账号（手机号或邮箱）
        if (!TextUtils.isEmpty(accountName)) {
            App.setLastAccount(accountName);
            App.setHeadIcon(headIcon);
        }
        // 设置账号
        if (UsManagerHelper.getUcNotChecked().getCurrentUser().getThirdLoginParam() != null) {
            App.setAccount(UserThirdParties.thirdPlat);
        }else {
            App.setAccount(accountName);
        }
    }
}
