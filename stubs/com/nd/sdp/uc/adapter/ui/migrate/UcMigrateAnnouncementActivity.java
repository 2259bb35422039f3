// Stand-in for the maker's UC component (not served): the account-migration notice, the first page of the
// migration flow (its name keys the flow's result in PageManager). Local accounts need no migration.
package com.nd.sdp.uc.adapter.ui.migrate;

import android.os.Bundle;

import com.nd.sdp.uc.adapter.PageManager;
import com.nd.sdp.uc.adapter.ui.activity.UcBaseActivity;

public class UcMigrateAnnouncementActivity extends UcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageManager.getInstance().onActivityResult(getClass().getName(), RESULT_OK, null);
        finish();
    }
}
