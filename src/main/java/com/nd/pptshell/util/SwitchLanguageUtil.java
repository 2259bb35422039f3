/*
 * Chooses, applies and stores the app's UI language, and restarts the app so a new choice takes
 * effect. changeLanguage reads the stored code from PreferenceCache, or, when none is stored,
 * picks a default from the system locale and the locale configuration. The chosen Locale is folded
 * onto a fixed whitelist and written into the app Resources and the skin manager. restartLanguage
 * applies the stored choice before relaunching. currentSysLanguage refreshes the shared
 * ConstantUtils.DEVICE_SYSTEM_LANGUAGE, which getCurrentLanguage falls back on.
 */
package com.nd.pptshell.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.android.skin.loader.SkinManager;
import com.nd.pptshell.bean.LanguageInfo;
import com.nd.pptshell.localeconfig.LocaleAnalysis;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SwitchLanguageUtil {
	/**
	 * Whitelist checked with Locale.equals, so language and country must both match: ja_JP is not
	 * listed because only country-less ja is, and new Locale("EN") is stored as lowercase en with
	 * no country.
	 */
	private static final List<Locale> languages = Arrays.asList(
			Locale.SIMPLIFIED_CHINESE,
			Locale.TAIWAN,
			new Locale("EN"),
			new Locale("zh", "HK"),
			new Locale("bo", "CN"),
			new Locale("th", "TH"),
			new Locale("ru", "RU"),
			new Locale("ms", "MY"),
			new Locale("tr","TR"),
			new Locale("es","ES"),
			new Locale("fr","FR"),
			new Locale("de","DE"),
			new Locale("ja")
	);

	/**
	 * 重启应用，并重设当前的语言
	 */
	public static void restartLanguage(Context context) {
		changeLanguage(context);
		SwitchLanguageUtil.restart(context);
	}

	//重启应用
	public static void restart(Context mActivity) {
		Context context = mActivity.getApplicationContext();
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (intent != null) {
			// CLEAR_TASK with NEW_TASK drops the old activity stack, and NEW_TASK is needed
			// because the start comes from the application context. Without a launch intent
			// nothing is relaunched and the process keeps running.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			killCurrentProcess(mActivity);
		}
	}

	/**
	 * 杀死当前进程
	 */
	public static void killCurrentProcess(Context context) {

		String pakname = context.getPackageName();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> appPs = am
					.getRunningAppProcesses();
			if (appPs != null && appPs.size() > 0) {
				int sz = appPs.size();
				ActivityManager.RunningAppProcessInfo appP;
				String pakN[];
				for (int k = 0; k < sz; k++) {
					appP = appPs.get(k);
					pakN = appP.pkgList;
					for (int i = 0; i < pakN.length; i++) {
						// Matching is by substring, so every process whose package list has a name
						// containing this package name is killed; this process is skipped here and
						// killed last.
						if (pakN[i].contains(pakname)) {
							if (appP.pid != Process.myPid()) {
								Process.killProcess(appP.pid);
							}
						}
					}
				}
			}
		}
		Process.killProcess(Process.myPid());
		// Reached only if killProcess has not already ended the process; exit status 10 ends the
		// VM.
		System.exit(10);
	}

	/**
	 * 切换应用内语言
	 */
	public static void switchLanguage(Locale locale, Context context) {
		switchLanguageContext(locale, context);
	}

	/**
	 * Returns the context to use for the new locale: a new configuration context on API 17 and
	 * above, the passed context below that. The shared Resources are updated in place either way,
	 * which is what switchLanguage relies on when it ignores the result.
	 */
	public static Context switchLanguageContext(Locale locale, Context context) {
		String channel = CommonUtils.getInstallChannel(context);
		// Any English locale, e.g. en_US or en_GB, becomes country-less en. A locale still outside
		// the whitelist falls back to English on the google channel and to simplified Chinese on
		// any other, e.g. es_MX becomes zh_CN.
		if ("en".equals(locale.getLanguage())) {
			locale = new Locale("EN");
		}
		if (!languages.contains(locale) && "google".equals(channel)) {
			locale = new Locale("EN");
		} else if (!languages.contains(locale) && !"google".equals(channel)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}

		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// API 24 and above also replace the locale list, so the chosen locale is its only entry;
		// releases below API 17 assign the public field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				config.setLocales(new LocaleList(locale));
			}
		} else {
			config.locale = locale;
		}
		resources.updateConfiguration(config, dm);
		SkinManager.getInstance().setAppLocale(locale);
		Context changeLanguageContext;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			changeLanguageContext = context.createConfigurationContext(config);
		} else {
			changeLanguageContext = context;
		}
		return changeLanguageContext;
	}

	/**
	 * 获取当前系统语言
	 */
	public static void currentSysLanguage(Context context) {
		// Precedence: the Asia/Bangkok area forces th; otherwise Chinese outside mainland China
		// stores the lowercase country, e.g. zh_TW gives tw; any other locale stores its language,
		// e.g. en_US gives en.
		Locale locale = context.getResources().getConfiguration().locale;
		if (L10NUtil.getInstance().getAreaId().equals("Asia/Bangkok")) {
			ConstantUtils.DEVICE_SYSTEM_LANGUAGE = "th";
		} else if (locale.getLanguage().equals(Locale.CHINESE.getLanguage()) && !locale.getCountry().equals(Locale.CHINA.getCountry())) {
			ConstantUtils.DEVICE_SYSTEM_LANGUAGE = locale.getCountry().toLowerCase();
		} else {
			ConstantUtils.DEVICE_SYSTEM_LANGUAGE = locale.getLanguage();
		}
	}

	/**
	 * 判断应用当前内使用语言是否是中文
	 * 应用内切换语言时，调用依赖于该语言的方法，必须使用此方法获取当前语言
	 */
	public static boolean isChinese(Context context) {
		// 取应用缓存中的语言设置
		String lan = PreferenceCache.getLanguageType(context);
		// 如果应用缓存中的语言设置为NULL，则取系统语言
		if (lan == null)
			lan = Locale.getDefault().getLanguage();
		return Locale.CHINESE.getLanguage().equals(lan) || "hk".equals(lan) || "tw".equals(lan);
	}

	/**
	 * 获取系统默认语言。若不在配置支持的语言中，则返回配置中第一个系统支持的语言。
	 */
	public static Locale getDefSupportLanguage() {
		Locale defLocale = Locale.getDefault();
		// Config entries are read as language_COUNTRY. The first entry whose language the system
		// assets support is used, and entries without an underscore are skipped. If none
		// qualifies, the system default is returned.
		if (!isConfigSupportLanguage(defLocale)) {
			List<String> languages = LocaleAnalysis.getInstance().getCurrentState().Support_Languages;
			if (languages != null && languages.size() > 0) {
				for (String lang : languages) {
					String[] languages2 = lang.split("_");
					if (languages2.length >= 2) {
						if (isSupportLanguage(languages2[0])) {
							defLocale = new Locale(languages2[0], languages2[1]);
							break;
						}
					}
				}
			}
		}
		return defLocale;
	}

	public static void changeLanguage(Context context) {

		String languageType = PreferenceCache.getLanguageType(context);
		Locale newLoc = null;
		String newlang = null;

		currentSysLanguage(context);

		if (languageType == null) {
			newLoc = getDefSupportLanguage();
			Log.d("#####", "设置默认语言：" + newLoc.getLanguage() + "_" + newLoc.getCountry());
			switchLanguage(newLoc, context);
			newlang = newLoc.getLanguage();

			// Stores the language, except that Chinese for Hong Kong or Macau becomes hk and for
			// Taiwan becomes tw. For example, zh_MO gives hk and zh_CN stays zh, matching the
			// codes getLocaleByCode and isChinese read back.
			if (!TextUtils.isEmpty(newlang)) {
				if (Locale.CHINESE.getLanguage().equals(newlang)) {
					String country = newLoc.getCountry();
					if ("hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country)) {
						newlang = "hk";
					} else if ("tw".equalsIgnoreCase(country)) {
						newlang = "tw";
					}
				}
			}
			PreferenceCache.setLanguageType(context, newlang);
		} else {
			newLoc = getLocaleByCode(languageType);
			switchLanguage(newLoc, context);
			PreferenceCache.setLanguageType(context, languageType);
		}
	}

	/**
	 * ma is a second code for Malay. An unknown code yields the system default, which
	 * switchLanguageContext then folds onto the whitelist.
	 */
	private static Locale getLocaleByCode(String languageType) {
		Locale ret;
		switch (languageType) {
			case "zh":
				ret = Locale.SIMPLIFIED_CHINESE;
				break;
			case "tw":
				ret = Locale.TAIWAN;
				break;
			case "hk":
				ret = new Locale("zh", "HK");
				break;
			case "bo":
				ret = new Locale("bo", "CN");
				break;
			case "en":
				ret = Locale.ENGLISH;
				break;
			case "th":
				ret = new Locale("th", "TH");
				break;
			case "ru":
				ret = new Locale("ru", "RU");
				break;
			case "ms":
			case "ma":
				ret = new Locale("ms", "MY");
				break;
			case "tr":
				ret = new Locale("tr", "TR");
				break;
			case "es":
				ret = new Locale("es", "ES");
				break;
			case "fr":
				ret = new Locale("fr", "FR");
				break;
			case "de":
				ret = new Locale("de", "DE");
				break;
			case "ja":
				ret = Locale.JAPANESE;
				break;
			default:
				ret = Locale.getDefault();
				break;
		}
		return ret;
	}

	/**
	 * 是否是支持的语言
	 */
	public static boolean isSupportLanguage(LanguageInfo languageInfo) {
		if (languageInfo == null)
			return false;

		return SwitchLanguageUtil.isSupportLanguage(languageInfo.getCode());
	}

	/**
	 * 是否是支持的语言
	 */
	public static boolean isSupportLanguage(String code) {
		// The code must be lowercase, since only the asset names are lowercased. Matching is by
		// substring, e.g. ms matches ms-my, and an hk code is also accepted when any zh-tw asset
		// exists.
		if (!TextUtils.isEmpty(code)) {
			String[] languages = Resources.getSystem().getAssets().getLocales();
			for (String value : languages) {
				if (value.toLowerCase().contains(code)) {
					return true;
				} else if (code.contains("hk") && value.toLowerCase().contains("zh-tw")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 配置中是否包含以下语言
	 */
	public static boolean isConfigSupportLanguage(Locale defLocale) {
		// An entry matches when it contains the language; for Chinese it must also contain the
		// lowercase country. zh_TW against an entry zh_CN fails, while a zh locale with no country
		// matches any entry containing zh.
		if (defLocale != null && !TextUtils.isEmpty(defLocale.getLanguage())) {
			List<String> languages = LocaleAnalysis.getInstance().getCurrentState().Support_Languages;
			if (languages != null && languages.size() > 0) {
				for (String value : languages) {
					if (value.toLowerCase().contains(defLocale.getLanguage())) {
						if (defLocale.getLanguage().equalsIgnoreCase("zh")) {
							if (value.toLowerCase().contains(defLocale.getCountry().toLowerCase())) {
								return true;
							}
						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static String getCurrentLanguage(Context context){
		String retValue;
		if (context == null) {
			retValue = "";
		}else {
			retValue = PreferenceCache.getLanguageType(context);
			if (retValue == null ) {
				currentSysLanguage(context);
				retValue = ConstantUtils.DEVICE_SYSTEM_LANGUAGE;
			}
		}
		return retValue;
	}

	public static String getCurrentLangAndCountry(Context context) {
		String lanuagetype = PreferenceCache.getLanguageType(context);
		Locale newloc ;
		if (lanuagetype == null){
			newloc = Locale.getDefault();
		}else {
			// Only zh, hk and en are mapped; any other stored code reports zh-CN. With nothing
			// stored, the system default is used, e.g. fr-FR.
			switch(lanuagetype){
				case "zh":
					newloc = Locale.SIMPLIFIED_CHINESE;
					break;
				case "hk":
					newloc = new Locale("zh","HK");
					break;
				case "en":
					newloc = new Locale("en", "US");
					break;
				default:
					newloc = Locale.SIMPLIFIED_CHINESE;
					break;
			}
		}
		return newloc.getLanguage() + "-" + newloc.getCountry();
	}
}
