/*
 * Builds a plain list of the configured app versions, labelled through string resources where they
 * exist. A tap stores that version through VersionSwitchManager and then restarts the app, so the
 * new config is read on the next start.
 */
package com.nd.pptshell.slidemenu.version;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.util.SwitchLanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app versions; picking one stores it and restarts the app with its config.
 */
public class VersionSwitchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<VersionConfigInfo> configs = VersionSwitchManager.getInstance(this).getConfigList();
        List<String> names = new ArrayList<>();
        for (VersionConfigInfo info : configs) {
            // The config's text is looked up as a string resource name. getIdentifier gives 0 when
            // no such resource exists, and the raw name is then shown instead.
            int id = getResources().getIdentifier(String.valueOf(info.getText()), "string", getPackageName());
            names.add(id == 0 ? info.getName() : getString(id));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // names was built in the order of configs, so the clicked position picks the
                // matching config.
                VersionSwitchManager.getInstance(VersionSwitchActivity.this).switchVersion(configs.get(position));
                // The restart comes after switchVersion, whose synchronous commit has already
                // stored the choice for the new start to read.
                SwitchLanguageUtil.restart(VersionSwitchActivity.this);
            }
        });
        setContentView(listView);
    }
}
