// Stand-in for the maker's UC component (not served): base of its screens, with a "please wait" dialog.
package com.nd.sdp.uc.adapter.ui.activity;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class UcBaseActivity extends AppCompatActivity {
    private ProgressDialog mDialog;

    public void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCancelable(false);
        }
        if (!isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
