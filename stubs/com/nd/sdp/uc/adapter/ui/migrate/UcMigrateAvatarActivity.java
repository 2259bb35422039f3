// Stand-in for the maker's UC component (not served): the "set your avatar" step after an account migration.
// Local accounts have nothing to migrate, so the step closes at once.
package com.nd.sdp.uc.adapter.ui.migrate;

import android.os.Bundle;

import com.nd.sdp.uc.adapter.ui.activity.UcBaseActivity;

public class UcMigrateAvatarActivity extends UcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
