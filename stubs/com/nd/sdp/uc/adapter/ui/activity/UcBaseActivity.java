// Stand-in for the maker's UC component (not served): base of its screens.
package com.nd.sdp.uc.adapter.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class UcBaseActivity extends AppCompatActivity {
}
