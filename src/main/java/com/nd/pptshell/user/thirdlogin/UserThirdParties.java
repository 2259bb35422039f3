/*
 * Works out which kind of account is signed in and, as a side effect, fills three shared static
 * fields with the icon, caption and account text shown for it. getThirdPartyType reads the current
 * user when called and maps a third-party platform type, or the bound email and phone flags, to an
 * AccountType. The mapping runs on an IO thread and the type is delivered on the main thread.
 * Readers of the static fields, such as SaveUserInfoAsyncTask with thirdPlat, see only values from
 * the last mapping that ran.
 */
package com.nd.pptshell.user.thirdlogin;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.user.UserAccountView.AccountType;
import com.nd.pptshell.util.AppUtils;
import com.nd.smartcan.accountclient.core.AccountException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserThirdParties {


    /**
     * Drawable id of the icon for the last mapped account; it is 0 until getThirdPartyType has
     * run.
     */
    public static int thirdIconResId;
    /**
     * Extra icon caption; only the four education platform cases set it to non-empty text.
     */
    public static String thirdIconTxt = "";
    /**
     * Localized platform name for WeChat, Weibo, QQ and Pearson, otherwise App.getAccount(); the
     * google, facebook and education platform cases leave it unchanged.
     */
    public static String thirdPlat = "";//第三方账号、用户名、手机号、邮箱

    public static Observable<AccountType> getThirdPartyType(){
        // Observable.just takes the user now, on the calling thread; only the flatMap body runs on
        // the IO scheduler.
        return Observable.just(UsManagerHelper.getUcNotChecked().getCurrentUser())
                .flatMap(user -> {
                    AccountType type=AccountType.User;
                    Observable<AccountType> accountTypeObservable;
                    // With no signed-in user, the fields get the plain user icon and empty texts,
                    // and the type is User.
                    if (null == user) {
                        thirdIconResId=R.drawable.img_icon_user;
                        thirdIconTxt="";
                        thirdPlat="";
                        accountTypeObservable= Observable.just(type);
                    } else {
                        if (user.getThirdLoginParam() != null) {
                            // Platform types are matched exactly and case-sensitively; unknown
                            // ones fall to default, which uses the plain user icon and
                            // App.getAccount().
                            switch (user.getThirdLoginParam().getPlatformType()) {
                                case "weixin":
                                    type = AccountType.WeChat;
                                    thirdIconResId=R.drawable.ic_account_wechat;
                                    thirdIconTxt="";
                                    thirdPlat= AppUtils.getResource().getString(R.string.thirdlogin_platform_wechat_account);
                                    break;
                                case "sinawb":
                                    type=AccountType.Weibo;
                                    thirdIconResId= R.drawable.ic_account_weibo;
                                    thirdIconTxt="";
                                    thirdPlat=AppUtils.getResource().getString(R.string.thirdlogin_platform_weibo_account);
                                    break;
                                case "qq":
                                    type=AccountType.QQ;
                                    thirdIconResId= R.drawable.ic_account_qq;
                                    thirdIconTxt="";
                                    thirdPlat=AppUtils.getResource().getString(R.string.thirdlogin_platform_qq_account);
                                    break;
                                // The four education platforms share one mapping: type Jiao with
                                // the third-party image and the login_tv_jiao caption.
                                case "gzjyc":
                                    type=AccountType.Jiao;
                                    thirdIconResId= R.drawable.img_third_party;
                                    thirdIconTxt=AppUtils.getResource().getString(R.string.login_tv_jiao);
                                    break;
                                case "EDUYUNCN":
                                    type=AccountType.Jiao;
                                    thirdIconResId= R.drawable.img_third_party;
                                    thirdIconTxt=AppUtils.getResource().getString(R.string.login_tv_jiao);
                                    break;
                                case "GUANGDONG":
                                    type=AccountType.Jiao;
                                    thirdIconResId= R.drawable.img_third_party;
                                    thirdIconTxt=AppUtils.getResource().getString(R.string.login_tv_jiao);
                                    break;
                                case "EDUYUNFJ":
                                    type=AccountType.Jiao;
                                    thirdIconResId= R.drawable.img_third_party;
                                    thirdIconTxt=AppUtils.getResource().getString(R.string.login_tv_jiao);
                                    break;
                                // The Google and Facebook cases set no thirdPlat, so it keeps the
                                // value left by the previous call.
                                case "google":
                                    type=AccountType.Google;
                                    thirdIconResId= R.drawable.ic_account_google;
                                    thirdIconTxt="";
                                    break;
                                case "facebook":
                                    type=AccountType.Facebook;
                                    thirdIconResId= R.drawable.ic_account_facebook;
                                    thirdIconTxt="";
                                    break;
                                case "EBOOK":
                                    type=AccountType.PearSon;
                                    thirdIconResId=R.drawable.ic_account_pearson;
                                    thirdIconTxt="";
                                    thirdPlat=AppUtils.getResource().getString(R.string.thirdlogin_platform_pearson_account);
                                    break;
                                default:
                                    type=AccountType.User;
                                    thirdIconResId= R.drawable.img_icon_user;
                                    thirdIconTxt="";
                                    thirdPlat=App.getAccount();
                                    break;
                            }
                        } else {
                            try {
                                // Email is checked before mobile, so a user with both bound shows
                                // as Email; a non-zero flag counts as bound, and all three
                                // branches use App.getAccount() as the text.
                                if (user.getUserInfo().getIsbindEmail() != 0) {
                                    type = AccountType.Email;
                                    thirdIconResId = R.drawable.ic_account_email;
                                    thirdIconTxt="";
                                    thirdPlat=App.getAccount();
                                } else if (user.getUserInfo().getIsbindMobile() != 0) {
                                    type = AccountType.Phone;
                                    thirdIconResId = R.drawable.ic_account_mobile;
                                    thirdIconTxt="";
                                    thirdPlat=App.getAccount();
                                }else
                                {
                                    type=AccountType.User;
                                    thirdIconResId= R.drawable.img_icon_user;
                                    thirdIconTxt="";
                                    thirdPlat=App.getAccount();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                type=AccountType.User;
                                thirdIconResId= R.drawable.img_icon_user;
                                thirdIconTxt="";
                                thirdPlat=App.getAccount();
                            }
                        }
                        accountTypeObservable=Observable.just(type);
                    }
                    return accountTypeObservable;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
