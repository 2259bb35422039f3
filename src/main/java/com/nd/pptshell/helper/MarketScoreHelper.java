/*
 * Decides when to ask the user to rate the app and sends the rating to an app store. Three
 * preferences drive the prompt: when the wait started, whether a prompt may still be shown, and
 * the last app version seen. recordFirstTime starts the clock. doMarketScore shows the dialog two
 * seconds later once 30 days have passed, and a new app version re-arms it. The dialog offers
 * rating, feedback or later. Rating tries a manufacturer-specific store first, then a fixed list
 * of store packages, then any handler of market links.
 */
package com.nd.pptshell.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.feedback.UserFeedbackActivity;
import com.nd.pptshell.tools.collection.MarketScoreDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class MarketScoreHelper {

    /**
     * 30 days in seconds, 2,592,000; isTimeExpire multiplies it by 1000 to compare against
     * millisecond timestamps.
     */
    private static final long EXPIRE_TIME = 30 * 24 * 60 * 60;//一个月

    /**
     * Store packages that toMainMarket tries in this order: TENCENT, QIHOO360, WANDOUJIA, XIAOMI.
     */
    private static final String XIAOMI = "com.xiaomi.market";
    private static final String QIHOO360 = "com.qihoo.appstore";
    private static final String WANDOUJIA = "com.wandoujia.phoenix2";
    private static final String TENCENT = "com.tencent.android.qqdownloader";

    /**
     * Preference keys: the wait start in milliseconds (0 means never started), the can-show flag
     * (default true) and the last version seen (default 0).
     */
    private static final String SHOW_SCORE_TIME = "show_score_time";
    private static final String CAN_SCORE_DIALOG = "can_score_dialog";
    private static final String LAST_VERSION = "ms_last_version";

    public MarketScoreHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static void putTime(long time) {
        SharedPreferences sp = App.getPreferences();
        sp.edit().putLong(SHOW_SCORE_TIME, time).apply();
    }

    private static long getTime() {
        return App.getPreferences().getLong(SHOW_SCORE_TIME, 0L);
    }


    private static boolean isCanShow() {
        return App.getPreferences().getBoolean(CAN_SCORE_DIALOG, true);
    }

    /**
     * 更新可以显示
     *
     * @param canShow 可否显示
     */
    private static void putCanShow(boolean canShow) {
        SharedPreferences sp = App.getPreferences();
        sp.edit().putBoolean(CAN_SCORE_DIALOG, canShow).apply();
    }

    private static int getLastVersion() {
        return App.getPreferences().getInt(LAST_VERSION, 0);
    }

    private static void saveLastVersion(int version) {
        SharedPreferences sp = App.getPreferences();
        sp.edit().putInt(LAST_VERSION, version).apply();
    }

    /**
     * 首次存储
     */
    public static void recordFirstTime() {
        // Only stores a time while prompting is allowed and none exists yet, so repeated calls
        // keep the first timestamp.
        if (isCanShow() && getTime() <= 0) {
            putTime(System.currentTimeMillis());
        }
    }

    public static void doMarketScore(final Activity activity) {
        if (!LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.MARKET_SCORE)) {
            return;
        }

        long time = getTime();
        // With no start time recorded, nothing happens, not even the version bookkeeping.
        if (time <= 0) {
            return;
        }
        int currentVersion = CommonUtils.getCurrentVersion(activity);
        int lastVersion = getLastVersion();
        boolean isCanShow = isCanShow();
        // On a version change the prompt is re-armed. An expired wait restarts from now: a start
        // 40 days old is reset, so no prompt appears this time; a start 10 days old is kept, so
        // the prompt comes 20 days later.
        if (currentVersion != lastVersion) {
            saveLastVersion(currentVersion);
            isCanShow = true;
            putCanShow(isCanShow);
            if (isTimeExpire(time)) {
                time = System.currentTimeMillis();
                putTime(time);
            }
        }

        // The dialog is scheduled two seconds later on the main thread.
        if (isCanShow && isTimeExpire(time)) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void call() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // The flag is cleared only when the dialog really shows, so a finished
                    // activity leaves it set for a later attempt.
                    putCanShow(false);
                    // The source value 2 is passed through to the analytics events of each button.
                    showScoreDialog(activity, 2);
                }
            }, 2, TimeUnit.SECONDS);
        }

    }

    /**
     * Public entry that skips the timing rules. It still honours the locale switch and a live
     * activity, and only the buttons change the preferences. Buttons are stacked vertically.
     */
    public static void showScoreDialog(final Activity activity, final int from) {
        if (!LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.MARKET_SCORE)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setButtonOrientation(LinearLayout.VERTICAL);

        builder.setTitle(new ITitle() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getTitle() {
                return activity.getString(R.string.dialog_score_title);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });

        String content = activity.getString(R.string.dialog_score_content);
        builder.setContent(content);

        // 好评
        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.dialog_score_good_text);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            // Rating leaves the flag as it was, so after an automatic prompt no further prompt
            // comes until the version changes.
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                doScore(activity);
                MarketScoreDataHelper.eventGoodClick(from);
            }
        });
        // 吐槽
        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.dialog_score_feedback);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Opens the feedback screen and leaves the timing preferences untouched.
                dialog.dismiss();
                StatisticalUtil.getInstance().add(new StatisticaInfo(941));
                Intent intentFeedback = new Intent(activity, UserFeedbackActivity.class);
                activity.startActivity(intentFeedback);
                MarketScoreDataHelper.eventFeedBackClick(from);
            }
        });
        // 下次再说
        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.dialog_score_next_time);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Restarts the 30-day wait from now and re-arms the flag, so the prompt can return
                // later.
                dialog.dismiss();
                putTime(System.currentTimeMillis());
                putCanShow(true);
                MarketScoreDataHelper.eventNextTimeClick(from);
            }
        });

        builder.show();
    }

    /**
     * 判断距离time是否已超过一个月
     */
    private static boolean isTimeExpire(long time) {
        // For example, a time stored exactly 30 days ago gives a difference of 2,592,000,000 ms,
        // which counts as expired.
        return System.currentTimeMillis() - time >= EXPIRE_TIME * 1000;
    }

    /**
     * 跳转软件市场进行评分
     */
    public static void doScore(final Activity activity) {
        // The store is chosen by a lowercase substring match on the manufacturer. An empty
        // manufacturer or any other maker uses the generic market link. If the chosen route
        // throws, the fixed store list is tried.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean isSuc = false;
        // 区分手机制造厂商
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            isSuc = toMarket(activity, null);
        } else if (manufacturer.toLowerCase().contains("samsung")) {
            isSuc = toSamsungMarket(activity);
        } else if (manufacturer.toLowerCase().contains("sony")) {
            isSuc = toSonyMarket(activity);
        } else {
            isSuc = toMarket(activity, null);
        }
        if (!isSuc) {
            toMainMarket(activity);
        }
    }

    /**
     * 使用指定Android市场进行评分。
     *
     * @param marketPkg 市场包名
     * @return 能否跳转到该软件市场
     */
    private static boolean toMarket(Activity activity, String marketPkg) {
        boolean isSuc = false;
        try {
            // A market details link for this app's own package. It is pinned to one store when
            // marketPkg is given, and any exception, such as no activity to handle it, returns
            // false.
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            if (!TextUtils.isEmpty(marketPkg)) {
                it.setPackage(marketPkg);
            }
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(it);
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * 跳转三星市场
     *
     * @return 是否跳转成功
     */
    private static boolean toSamsungMarket(Activity activity) {
        boolean isSuc = false;
        try {
            Uri uri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinned to that store's app, so starting it fails when the store is not installed,
            // and doScore falls back.
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * 跳转索尼市场
     *
     * @return 是否跳转成功
     */
    private static boolean toSonyMarket(Activity activity) {
        boolean isSuc = false;
        try {
            Uri uri = Uri.parse("http://m.sonyselect.cn/" + activity.getPackageName());
            // Not pinned to a package, so any app that opens http links, such as a browser, can
            // handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * 跳转主流市场
     */
    private static void toMainMarket(Activity activity) {
        // Stops at the first store that opens. The final unpinned try lets any market handler take
        // it, and a toast appears only when every attempt fails.
        if (toMarket(activity, TENCENT)) {
            return;
        } else if (toMarket(activity, QIHOO360)) {
            return;
        } else if (toMarket(activity, WANDOUJIA)) {
            return;
        } else if (toMarket(activity, XIAOMI)) {
            return;
        } else if (toMarket(activity, null)) {
            return;
        } else {
            CommonToast.showShortToast(activity, R.string.goto_market_error);
        }
    }
}
