/*
 * Sets the launcher badge count on supported phone brands and remembers the last value set.
 * setBadgeNumber maps Build.MANUFACTURER to a Manufacturer and instantiates the matching IBadge
 * class by reflection. It applies the number, then stores it through a static, lazily created
 * preferences helper; getBadgeNumber reads that stored value back. Xiaomi also needs a
 * notification and its id, because its count is attached to a posted notification; the other
 * brands need only the context.
 */
package com.nd.pptshell.notification.badge;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nd.pptshell.notification.badge.impl.BadgeHTCImpl;
import com.nd.pptshell.notification.badge.impl.BadgeHuaWeiImpl;
import com.nd.pptshell.notification.badge.impl.BadgeLGImpl;
import com.nd.pptshell.notification.badge.impl.BadgeOppoImpl;
import com.nd.pptshell.notification.badge.impl.BadgeSamsungImpl;
import com.nd.pptshell.notification.badge.impl.BadgeSonyImpl;
import com.nd.pptshell.notification.badge.impl.BadgeVivoImpl;
import com.nd.pptshell.notification.badge.impl.BadgeXiaoMiImpl;
import com.nd.pptshell.notification.badge.impl.BadgeZTEImpl;
import com.nd.pptshell.notification.badge.impl.BadgeZUKImpl;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用角标设置管理类:
 * 目前支持一些知名品牌的手机, 包含: 华为，小米, vivo, oppo, zuk, zte, samsung, sony, lg, htc
 *
 */
public class BadgeManager {

    /**
     * Created lazily by the first getBadgeNumber or successful setBadgeNumber and held only for
     * the life of the process.
     */
    private static SharedPreferencesUtil sPreferencesUtil;

    public BadgeManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 得到所有支持的厂商实现类
     *
     * @return IBadge map
     */
    private static Map<Manufacturer, Class<? extends IBadge>> getBadgeImplClassMap() {
        // Built fresh on each call. Every Manufacturer constant has an entry, so containsKey below
        // fails only when match returned null.
        Map<Manufacturer, Class<? extends IBadge>> map = new HashMap<>();
        map.put(Manufacturer.HUAWEI, BadgeHuaWeiImpl.class);
        map.put(Manufacturer.XIAOMI, BadgeXiaoMiImpl.class);
        map.put(Manufacturer.OPPO, BadgeOppoImpl.class);
        map.put(Manufacturer.VIVO, BadgeVivoImpl.class);
        map.put(Manufacturer.ZUK, BadgeZUKImpl.class);
        map.put(Manufacturer.ZTE, BadgeZTEImpl.class);
        map.put(Manufacturer.SAMSUNG, BadgeSamsungImpl.class);
        map.put(Manufacturer.SONY, BadgeSonyImpl.class);
        map.put(Manufacturer.LG, BadgeLGImpl.class);
        map.put(Manufacturer.HTC, BadgeHTCImpl.class);
        return map;
    }

    /**
     * 获取设置的角标数字
     *
     * @param context 上下文
     * @return appBadge
     */
    public static int getBadgeNumber(@NonNull Context context) {
        int badgeNumber = 0;
        // If no badge has been set in this process yet, the stored value is loaded from the
        // given context.
        if (sPreferencesUtil == null) {
            sPreferencesUtil = new SharedPreferencesUtil(context);
        }
        try {
            badgeNumber = sPreferencesUtil.getInt("badgeNumber", 0);
            // A negative stored value reads as 0. A read failure also yields 0, because
            // badgeNumber is still 0 when getInt throws.
            return badgeNumber < 0 ? 0 : badgeNumber;
        } catch (Exception e) {
            return badgeNumber;
        }
    }

    /**
     * Only persists the value. It is called after the brand implementation has returned without
     * throwing.
     */
    private static void setBadgeNumber(@Nullable Context context, int number) {
        if (sPreferencesUtil == null) {
            sPreferencesUtil = new SharedPreferencesUtil(context);
        }
        sPreferencesUtil.putInt("badgeNumber", number);
    }

    /**
     * 设置角标并保存设置的值，如果不支持该品牌会抛错
     *
     * @param context        上下文
     * @param number         设置的值
     * @param notification   通知（针对小米）
     * @param notificationId 通知Id（针对小米）
     * @throws Exception 不支持品牌会抛错，传入了不正确的参数（小米）
     */
    public static void setBadgeNumber(@NonNull Context context,
                                      @NonNull int number, @Nullable Notification notification,
                                      @Nullable int notificationId) throws Exception {
        // Matching ignores case but needs the whole string, e.g. "Xiaomi" matches XIAOMI while a
        // longer name containing the brand does not.
        Manufacturer mf = Manufacturer.match(Build.MANUFACTURER);
        Map<Manufacturer, Class<? extends IBadge>> badgeImplMap = getBadgeImplClassMap();
        if (mf != null && badgeImplMap.containsKey(mf)) {
            Class<? extends IBadge> badgeImplCls = badgeImplMap.get(mf);
            // Requires an accessible no-argument constructor; otherwise reflection throws here and
            // nothing is stored.
            IBadge badge = badgeImplCls.newInstance();
            if (badge instanceof BadgeXiaoMiImpl) {
                // On Xiaomi, a null notification skips the badge call entirely, yet the number is
                // still saved below.
                if (notification != null) {
                    ((BadgeXiaoMiImpl) badge).setNotification(notification, notificationId);
                    badge.setNumber(context, number);
                }
            } else {
                badge.setNumber(context, number);
            }
            // Reached only if the badge call did not throw, so a failed set leaves the stored
            // value unchanged.
            setBadgeNumber(context, number);
        } else {
            // An unknown manufacturer, or a null Build.MANUFACTURER, throws here before anything
            // is stored.
            throw new RuntimeException(
                    String.format("%s mobile phones not support set badge number.", Build.MANUFACTURER));
        }
    }
}
