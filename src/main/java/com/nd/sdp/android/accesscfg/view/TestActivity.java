/*
 * Screen with two text fields and a confirm button; pressing the button reads and trims both
 * fields, then calls AccessController.identfyPermission with a callback that logs either success
 * or the failure message.
 */
package com.nd.sdp.android.accesscfg.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.sdp.android.accesscfg.AccessController;
import com.nd.sdp.android.accesscfg.R;

public class TestActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = "TestActivity";
    private EditText mEdtCmp;
    private EditText mEdtOpt;
    private Button mBtnConfirm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_test_activity);
        initView();
    }

    /**
     * Must run after setContentView in onCreate, otherwise findViewById finds none of these views
     * and setting the listener fails.
     */
    private void initView() {
        mEdtCmp = (EditText) findViewById(R.id.edt_cmp_id);
        mEdtOpt = (EditText) findViewById(R.id.edt_opt_name);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        String cmpId = mEdtCmp.getText().toString().trim();
        String optId = mEdtOpt.getText().toString().trim();
        AccessController.identfyPermission(new AccessController.ICanAccessCallback() {
            @Override
            public void onSuccess(boolean can) {
                Log.d(TAG, "鉴权成功");
            }

            @Override
            public void onFailed(Throwable throwable) {
                // If the throwable has no message, the concatenation logs the text null after the
                // prefix.
                Log.d(TAG, "鉴权失败:" + throwable.getMessage());
            }
        });
    }
}
