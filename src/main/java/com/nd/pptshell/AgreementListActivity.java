/*
 * Shows the legal-documents screen as a list of three entries and opens each one. Two entries open
 * a web page through LoadUrlActivity, using URLs read from the current locale state. The third
 * opens LegalStatementActivity. onCreate fills agreementList before initUI builds the adapter over
 * that list. A click finds its entry by list position and then chooses the action by comparing the
 * entry's name with the same string resources initData used.
 */
package com.nd.pptshell;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.settings.model.SettingItem;
import com.nd.pptshell.user.settings.presenter.SettingAdapter;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class AgreementListActivity extends BaseActivity {
    private static final String Tag = "AgreementListActivity";

    private ListView mListView;

    private SettingAdapter mAdapter;

    /**
     * Backs both the list adapter and the click lookup; a list position indexes straight into it.
     */
    private List<SettingItem> agreementList = new ArrayList<SettingItem>();

    public AgreementListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is filled first so the list already holds its three items when initUI hands it to
        // the adapter.
        initData();
        initUI();
    }

    private void initUI() {
        // Reuses the settings screen layout; the title bar and list view are looked up by their
        // ids in it.
        setContentView(R.layout.activity_hdppt_setting);
        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_hdppt_title);
        titleBar.setTitle(getString(R.string.agreement_and_privacy));
        // The right button is hidden, which is why onRightClick does nothing.
        titleBar.showRightButton(false);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.titlebar_title);
        tvTitle.setTextSize(18.0f);
        tvTitle.setTextColor(Color.parseColor("#83725b"));
        titleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                // The back button closes only this screen.
                AgreementListActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        mAdapter = new SettingAdapter(AgreementListActivity.this, agreementList);
        mListView = (ListView) findViewById(R.id.lv_hdppt_setting);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When clickResponseHelper.onClick returns false, the click is dropped before any
                // lookup.
                if (!clickResponseHelper.onClick()) {
                    return;
                }
                // The position maps directly onto agreementList because the adapter was built over
                // this same list.
                SettingItem item = agreementList.get(position);
                if (item == null) {
                    return;
                }
                // The action is chosen by exact text match with the string resources used in
                // initData. A name that matches none of the three does nothing.
                String title = item.name;
                if (title.equals(getString(R.string.privacy_policy_online))) {
                    // The URL is read from the locale state at click time, not when the list is
                    // built.
                    LoadUrlActivity.startActivity(mContext, title, LocaleAnalysis.getInstance().getCurrentState().PRIVACY_POLICY_ONLINE_URL);
                } else if (title.equals(getString(R.string.terms_of_user))) {
                    LoadUrlActivity.startActivity(mContext, title, LocaleAnalysis.getInstance().getCurrentState().TERMS_OF_USER_URL);
                } else if (title.equals(getString(R.string.license_agreement))) {
                    Intent intent = new Intent(AgreementListActivity.this, LegalStatementActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Clearing first means a repeated call rebuilds the three items instead of adding copies.
        agreementList.clear();
        SettingItem picItem = new SettingItem(1, mContext.getString(R.string.privacy_policy_online), false, false);
        agreementList.add(picItem);
        SettingItem videoItem = new SettingItem(1, mContext.getString(R.string.terms_of_user), false, false);
        agreementList.add(videoItem);
        SettingItem pptItem = new SettingItem(1, mContext.getString(R.string.license_agreement), false, false);
        agreementList.add(pptItem);
    }

}
