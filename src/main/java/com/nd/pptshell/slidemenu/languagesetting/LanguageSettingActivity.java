/*
 * Lists the app languages that the current locale configuration supports, marks the one in use
 * and, on save, stores a newly chosen language code and restarts the app. onCreate builds a fixed
 * map of locale keys to LanguageInfo entries, filters it into languageInfoArrayList using the
 * supported list, then builds the UI and checks the current language. Taps only move the check
 * mark and set languageInfo; nothing is stored until the title bar's save button is pressed.
 * mEnterTime lets both save and exit report how long the screen was open.
 */
package com.nd.pptshell.slidemenu.languagesetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.adapter.LanguageSettingAdapter;
import com.nd.pptshell.bean.LanguageInfo;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.statistics.Statistics;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.SettingAnalysisHelper;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 语言设置界面
 */
public class LanguageSettingActivity extends BaseActivity {
    private static final String Tag = LanguageSettingActivity.class.getSimpleName();
    private LanguageSettingAdapter mLanguageSettingAdapter;
    /**
     * Keyed by locale strings such as "zh_CN", the form matched against Support_Languages. The
     * values carry the short code, such as "zh", which is compared with the stored and current
     * language.
     */
    private HashMap<String, LanguageInfo> languageInfoList = new HashMap<String, LanguageInfo>();
    private ListView mListLanguage;
    /**
     * Rows shown, in Support_Languages order. updateList replaces this list object, so the adapter
     * must be created after it runs.
     */
    private ArrayList<LanguageInfo> languageInfoArrayList = new ArrayList<LanguageInfo>();
    /**
     * The selected entry. It stays null when the current language is not among the rows, which
     * makes save show a prompt instead of storing anything.
     */
    private LanguageInfo languageInfo;
    /**
     * Static, so it is shared across instances. It holds the index into languageInfoArrayList of
     * the checked row.
     */
    private static int mCheckPosition;
    private long mEnterTime;

    public LanguageSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        // Order matters here: updateList reads the map built by initLanguageSetting, and initUI
        // gives the adapter the list that updateList creates.
        initLanguageSetting();
        updateList();
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_language_setting);
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_language_title);
        titleBar.setTitle(getString(R.string.setting_multiple_language));
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBar.setRightButtonLevel(TitleBar.ButtonType.Secondary);
        titleBar.setSecondaryButtonText(getString(R.string.userhome_tv_save));

        // 加载数据
        mLanguageSettingAdapter = new LanguageSettingAdapter(this, R.layout.activity_language_setting_item,
                languageInfoArrayList);
        mListLanguage = (ListView) findViewById(R.id.lv_language_setting);
        mListLanguage.setAdapter(mLanguageSettingAdapter);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                LanguageSettingActivity.this.finish();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onRightClick() {
                if (languageInfo == null) {
                    ToastHelper.showShortToast(LanguageSettingActivity.this,
                            R.string.toast_language_set_prompt);
                } else {
                    // The stored language code, which may be null when none has been saved yet.
                    String language = PreferenceCache.getLanguageType(mContext);
                    if (languageInfo != null
                            && !SwitchLanguageUtil.isSupportLanguage(languageInfo)) {
                        ToastHelper.showShortToast(LanguageSettingActivity.this,
                                com.nd.pptshell.common.R.string.toast_not_support_language);
                    } else {
                        boolean isNeedRestart = false;
                        // Restarts only on a real change. For example, stored "zh" with chosen
                        // "en" restarts, while chosen "zh" just closes the screen. A null stored
                        // code also counts as a change.
                        if(language == null || !language.equals(languageInfo.getCode())){
                            isNeedRestart = true;
                        }

                        // Reports the time spent on the screen in milliseconds, plus the old and
                        // new codes, before anything is stored.
                        SettingAnalysisHelper.eventLanguageSave(System.currentTimeMillis() - mEnterTime, language, languageInfo.getCode());

                        DataAnalysisHelper.getInstance().eventSelectFunction(getString(R.string.setting_multiple_language), mContext.getResources().getString(languageInfo.getTranslateName()));
                        if (isNeedRestart) {
                            // 切换语言时保存语言类型
                            PreferenceCache.setLanguageType(mContext, languageInfo.getCode());
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Statistics.destroy();
                            // 切换语言时重启应用
                            SwitchLanguageUtil.restartLanguage(mContext);
                        } else {
                            // 直接finish
                            finish();
                        }
                    }
                }
            }
        });

        // 点击当前项
        mListLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only marks the choice; the stored language changes only on save.
                if (clickResponseHelper.onClick()) {
                    languageInfo = languageInfoArrayList.get(position);
                    // 之前选中的图标不可见
                    languageInfoArrayList.get(mCheckPosition).isChecked = false;
                    // 当前的选中图标可见
                    languageInfoArrayList.get(position).isChecked = true;
                    mCheckPosition = position;
                    // 刷新列表选中态
                    mLanguageSettingAdapter.notifyDataSetChanged();
                }
            }
        });

        // 当前语言展示选中态
        String language = SwitchLanguageUtil.getCurrentLanguage(mContext);
        // Each listed code is passed to setCheck unchanged. Any other code falls to default, so
        // setCheck marks no row and languageInfo stays null.
        switch (language) {
            case "zh":
                setCheck("zh");
                break;
            case "tw":
                setCheck("tw");
                break;
            case "hk":
                setCheck("hk");
                break;
            case "en":
                setCheck("en");
                break;
            case "th":
                setCheck("th");
                break;
            case "bo":
                setCheck("bo");
                break;
            case "tr":
                setCheck("tr");
                break;
            case "ru":
                setCheck("ru");
                break;
            case "ms":
                setCheck("ms");
                break;
            case "es":
                setCheck("es");
                break;
            case "fr":
                setCheck("fr");
                break;
            case "de":
                setCheck("de");
                break;
            case "ja":
                setCheck("ja");
                break;
            default:
                break;
        }
    }

    /**
     * 设置选中的语言
     * 
     * @param lang 语言代码
     */
    private void setCheck(String lang) {
        // Searches the rows one by one for a matching short code. pos counts the rows before the
        // match, so mCheckPosition becomes the row index; for example, rows zh, en with lang "en"
        // give 1. If no row has the code, nothing is set.
        int pos = 0;
        for (LanguageInfo info : languageInfoArrayList) {
            if (info.getCode().equals(lang)) {
                info.isChecked = true;
                mCheckPosition = pos;
                languageInfo = languageInfoArrayList.get(mCheckPosition);
                break;
            }
            pos++;
        }
    }

    private void initLanguageSetting() {
        // Builds all thirteen entries; updateList later decides which of them are shown.
        languageInfoList = new HashMap<String, LanguageInfo>();
        LanguageInfo zh = new LanguageInfo("zh",
                R.string.lge_cn, R.string.lge_trans_cn, R.drawable.setting_choosen_icon);
        languageInfoList.put("zh_CN", zh);

        LanguageInfo en = new LanguageInfo("en",
                R.string.lge_en, R.string.lge_trans_en, R.drawable.setting_choosen_icon);
        languageInfoList.put("en_US", en);

        LanguageInfo hk = new LanguageInfo("hk",
                R.string.lge_hk, R.string.lge_trans_hk, R.drawable.setting_choosen_icon);
        languageInfoList.put("zh_HK", hk);

        LanguageInfo bo = new LanguageInfo("bo",
                R.string.lge_bo, R.string.lge_trans_bo, R.drawable.setting_choosen_icon);
        languageInfoList.put("bo_CN", bo);

        LanguageInfo th = new LanguageInfo("th",
                R.string.lge_th, R.string.lge_trans_th, R.drawable.setting_choosen_icon);
        languageInfoList.put("th_TH", th);

        LanguageInfo tr = new LanguageInfo("tr",
                R.string.lge_tr, R.string.lge_trans_tr, R.drawable.setting_choosen_icon);
        languageInfoList.put("tr_TR", tr);

        LanguageInfo ru = new LanguageInfo("ru",
                R.string.lge_ru, R.string.lge_trans_ru, R.drawable.setting_choosen_icon);
        languageInfoList.put("ru_RU", ru);

        LanguageInfo ms = new LanguageInfo("ms",
                R.string.lge_ms, R.string.lge_trans_ms, R.drawable.setting_choosen_icon);
        languageInfoList.put("ms_MY", ms);

        LanguageInfo tw = new LanguageInfo("tw",
                R.string.lge_tw, R.string.lge_trans_tw, R.drawable.setting_choosen_icon);
        languageInfoList.put("zh_TW", tw);

        LanguageInfo es = new LanguageInfo("es",
                R.string.lge_es, R.string.lge_trans_es, R.drawable.setting_choosen_icon);
        languageInfoList.put("es_ES", es);

        LanguageInfo fr = new LanguageInfo("fr",
                R.string.lge_fr, R.string.lge_trans_fr, R.drawable.setting_choosen_icon);
        languageInfoList.put("fr_FR", fr);

        LanguageInfo de = new LanguageInfo("de",
                R.string.lge_ge, R.string.lge_trans_ge, R.drawable.setting_choosen_icon);
        languageInfoList.put("de_DE", de);

        LanguageInfo ja = new LanguageInfo("ja",
                R.string.lge_ja, R.string.lge_trans_ja, R.drawable.setting_choosen_icon);
        languageInfoList.put("ja_JA", ja);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent with no action closes this screen and restarts through
        // SwitchLanguageUtil.restart. An intent that carries an action is ignored.
        if(intent.getAction() == null) {
            finish();
            SwitchLanguageUtil.restart(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the total time on the screen in milliseconds, whether or not the user saved.
        SettingAnalysisHelper.eventLanguageSaveBack(System.currentTimeMillis() - mEnterTime);
    }

    private void updateList() {
        languageInfoArrayList = new ArrayList<>();
        // Support_Languages comes from the current locale state. Codes with no matching map key
        // are skipped, so the row order follows this list.
        List<String> langList = LocaleAnalysis.getInstance().getCurrentState().Support_Languages;
        if (langList != null && langList.size() > 0) {
            for (String langCode : langList) {
                if (languageInfoList.get(langCode) != null) {
                    languageInfoArrayList.add(languageInfoList.get(langCode));
                }
            }
        } else {
            // A null or empty supported list falls back to the Chinese and English rows only.
            languageInfoArrayList.add(languageInfoList.get("zh_CN"));
            languageInfoArrayList.add(languageInfoList.get("en_US"));
        }
    }

}
