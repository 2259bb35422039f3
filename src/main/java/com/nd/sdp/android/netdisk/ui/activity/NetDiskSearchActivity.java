/*
 * Search screen: a text field above a NetDiskListFragment that runs keyword queries. The keyboard
 * search action hides the keyboard, stores the text as mSearchKey and asks the fragment to refresh
 * by keyword, unless a keyword request is still running. An empty key shows a warning toast
 * instead. The fragment reports loading through onShowLoading, which locks the field. A result
 * with code 243 that is not a directory move reruns the last search.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.enums.PreviewMode;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;

/**
 * 搜索界面
 *
 */
public class NetDiskSearchActivity extends BaseActivity implements View.OnClickListener, NetDiskListFragment.OnNetDiskListFragmentListener {

    private TitleBar mTitleBar;
    private TextView mTvCancel;
    private EditText mEtSearch;
    private ImageView mIvDelete;
    /**
     * The last submitted keyword, reused by onActivityResult to rerun the same search.
     */
    private String mSearchKey;

    private NetDiskListFragment netDiskListFragment;

    /**
     * Returns true only for the search action while no keyword request is in flight; in every
     * other case the event is left to default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                // While a keyword request runs, the action is ignored and mSearchKey keeps its
                // previous value, so requests never overlap.
                if (!netDiskListFragment.isRequestingFileByKw()) {
                    mSearchKey = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        netDiskListFragment.refreshFileListByKeyWord(mSearchKey, true);
                    } else {
                        CommonToast.showCustomToast(mContext, mContext.getResources().getString(R.string.transferppt_search_empty), R.drawable.toast_warning);
                    }
                    // The action counts as consumed even when the key was empty and only the toast
                    // was shown.
                    return true;
                }
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_net_disk_search);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 243 && resultCode == RESULT_OK && data != null) {
            // A result without the extra defaults to DEFAULT, which is not MOVING_DIR, so the
            // search is rerun.
            int modeIndex = data.getIntExtra("preview_mode_index", PreviewMode.DEFAULT.ordinal());
            if (modeIndex != PreviewMode.MOVING_DIR.ordinal()) {
                netDiskListFragment.refreshFileListByKeyWord(mSearchKey, true);
            }
        }
    }

    private void initView() {
        initTitleBar();
        initSearchBar();
        initNetDiakFragment();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.showRightButton(false);
        mTitleBar.showLeftButton(false);
        mTitleBar.setTitle("");
        mTitleBar.showBackground(true);
        mTitleBar.showLogo(false);
    }

    private void initSearchBar() {
        mEtSearch = (EditText) findViewById(R.id.et_netdisk_search);
        mEtSearch.requestFocus();
        // The text is wiped whenever the field regains focus. mSearchKey survives, so a later
        // result can still rerun the old search.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtSearch.setText("");
                }
            }
        });
        mEtSearch.setOnEditorActionListener(mOnEditorActionListener);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeleteState(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 100);
        mTvCancel = (TextView) findViewById(R.id.tv_netdisk_search_cancel);
        mTvCancel.setOnClickListener(this);
        mIvDelete = (ImageView) findViewById(R.id.iv_netdisk_search_delete);
        // Starts hidden; setDeleteState then shows it only while the field holds text.
        mIvDelete.setVisibility(View.GONE);
        mIvDelete.setOnClickListener(this);
    }

    private void initNetDiakFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        netDiskListFragment = NetDiskListFragment.newInstance(true, false, null);
        // The fragment is added under its simple class name as the tag, replacing anything already
        // in the container.
        mTransaction.replace(R.id.fl_content_container, netDiskListFragment, NetDiskListFragment.class.getSimpleName()).commit();
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        // Every click hides the keyboard first; the field branch below shows it again.
        hideKeyboard();
        int i = view.getId();
        if (i == R.id.tv_netdisk_search_cancel) {
            // Finishing waits 100 ms after the keyboard is asked to hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);

        } else if (i == R.id.iv_netdisk_search_delete) {
            // Clearing the text fires onTextChanged, which hides the delete icon through
            // setDeleteState.
            mEtSearch.setText("");

        } else if (i == R.id.et_netdisk_search) {
            mEtSearch.requestFocus();
            showKeyboard();

        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so it acts on the keyboard attached to that field.
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setDeleteState(CharSequence s) {
        // Null or empty text hides the icon; any non-empty text shows it.
        if (s != null && s.length() > 0) {
            mIvDelete.setVisibility(View.VISIBLE);
        } else {
            mIvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshDir(String dirPath, String dirPathReadable) {

    }

    @Override
    public void onRefreshNetDiskSize(long usedSize, long totalSize) {

    }

    @Override
    public void onAutoRefreshList() {

    }

    @Override
    public void onAutoRefreshList(long delayMillis) {

    }

    @Override
    public void onScrollChanged(int scrollY) {

    }

    @Override
    public void onShowLoading(boolean show) {
        // Input is locked while a request loads. The delete icon is toggled only while the field
        // holds text, and it stays hidden until loading ends.
        mEtSearch.setEnabled(!show);
        if (!TextUtils.isEmpty(mEtSearch.getText())) {
            mIvDelete.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
