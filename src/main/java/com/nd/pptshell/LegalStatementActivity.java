/*
 * Shows a legal statement read from a language-specific text file in the assets folder: the first
 * non-blank line becomes a heading and the rest is rendered as HTML. initData picks and reads the
 * file before initUI builds the views. initUI then adjusts the title and text depending on which
 * package App.isScanPackage reports. The source extra read at start is reported back through the
 * analytics helper when the screen is destroyed.
 */
package com.nd.pptshell;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceCache;
import com.nd.sdp.imapp.fix.Hack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Function ：法律声明Activity
 */

public class LegalStatementActivity extends BaseActivity {
    private static String TAG = "LegalStatementActivity";
    private TextView tv_legal_statement;
    private static String sAssetsDir = "legal_statement";   //法律声明文件夹名称
    /**
     * Asset file names are built as language + sSymbol + sCommonName; for the default language
     * that gives en_legal_statement.txt.
     */
    private static String sCommonName = "legal_statement.txt";
    private static String sSymbol = "_";
    private static String sDefaultLang = "en";      //默认语言
    /**
     * Body text collected by initData, one non-blank line per line, and read by initUI.
     */
    private StringBuffer sb;
    private String title;
    private String source = "";

    public LegalStatementActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initUI();
    }

    /**
     * Matches the exact name against the listing of the assets folder; if the listing fails, it is
     * logged and the file counts as not found.
     */
    private boolean isLSFileExist(String lsName) {
        AssetManager assetManager = getAssets();
        try {
            String fileList[] = assetManager.list(sAssetsDir);
            for (int i = 0; i < fileList.length; i++) {
                if (lsName.equals(fileList[i])) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    private void initData() {
        InputStream is = null;
        BufferedReader br = null;
        title = "";
        sb = new StringBuffer();
        // A null preference falls back to the device language constant.
        String localLanguageType = PreferenceCache.getLanguageType(getBaseContext());
        if (localLanguageType == null) {
            localLanguageType = ConstantUtils.DEVICE_SYSTEM_LANGUAGE;
        }
        try {

            String lsName = localLanguageType + sSymbol + sCommonName;
            // A name confirmed present is opened; otherwise the English file is used. The package
            // override swaps the language prefix only after this check, so its own file is never
            // checked.
            if (isLSFileExist(lsName)) {
                if (App.isScanPackage("com.nd.ppt101.pearson")) {
                    localLanguageType = "pearson" + sSymbol + "hk";
                }
                is = getAssets().open(sAssetsDir + File.separator + localLanguageType + sSymbol + sCommonName);
            } else {
                is = getAssets().open(sAssetsDir + File.separator + sDefaultLang + sSymbol + sCommonName);
            }

            br = new BufferedReader(new InputStreamReader(is, "utf-8"));

            // 第一个非空行作为标题，其余非空行作为正文
            String line;
            while ((line = br.readLine()) != null) {
                String temp = line.trim();
                if (!TextUtils.isEmpty(temp)) {
                    if (title.isEmpty()) {
                        title = temp;
                    } else {
                        // The title is stored trimmed, but body lines keep their original
                        // indentation.
                        sb.append(line).append("\n");
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own guard and catch, so the stream is still closed when the
            // reader was never created or its close fails.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // May be null when the extra is absent; it is passed unchanged to the analytics event in
        // onDestroy.
        source = getIntent().getStringExtra("data_analysis_source");
    }

    private void initUI() {
        setContentView(R.layout.activity_legal_statement_new);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showRightButton(false);
        titleBar.setTitle(getString(R.string.register_tv_clause_content));
        titleBar.setTextMatchParent();

        String content = sb.toString();
        // The first branch rewrites the app name and site references in both body and title;
        // otherwise, the other package check only changes the title bar text.
        if (App.isScanPackage("com.nd.pptshell.g")) {
            content = replaceAppName(content);
            title = replaceAppName(title);
        } else {
            if (App.isScanPackage("com.nd.ppt101.pearson")) {
                // 该版本的标题使用许可协议
                titleBar.setTitle(getString(R.string.license_agreement));
            }
        }
        ((TextView)findViewById(R.id.statement_title)).setText(title);

        tv_legal_statement = (TextView) findViewById(R.id.tv_legal_statement);
        // Html.fromHtml interprets the body as HTML markup, so tags in the asset file take effect.
        tv_legal_statement.setText(Html.fromHtml(content));

        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    /**
     * replaceAll treats its first argument as a regular expression. Site references are rewritten
     * only when a non-empty office website is configured: bare host mentions become that URL's
     * host, and full URLs become the whole configured URL.
     */
    private String replaceAppName(String content) {
        String appName = getString(R.string.ppt101_app_name);
        String result = content.replaceAll("101\u6559\u80b2PPT", appName);
        String webSite = AppConfigManager.getInstance().getOfficeWebSite();
        if (!TextUtils.isEmpty(webSite)) {
            Uri uri = Uri.parse(webSite);
            result = result.replaceAll("www.vendor.example", uri.getHost());
            result = result.replaceAll("http://cdn.vendor.example", webSite);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Reports the back-from-detail event with the source captured in initData.
        super.onDestroy();
        DataAnalysisHelper.getInstance().getPrivacyDataHelper().eventLegalDetailClickBack(source);
    }
}
