package com.nd.pptshell.ocr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Base of the picture editing screens (rotate, scratch), opened for a result by ImageEditActivity:
 * the picture's path comes in the "image_path" extra; the screen sets its layout, views and data
 * up, and reports RESULT_OK or RESULT_ERROR (with the Throwable in EXTRA_ERROR) before it finishes.
 */
public abstract class BaseImageEditActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_ERROR = "error";
    public static final int RESULT_ERROR = RESULT_FIRST_USER;

    protected String mImagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        setContentView(getLayoutResId());
        initView();
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initData();

    protected void setResultOK() {
        setResult(RESULT_OK);
    }

    protected void setResultError(Throwable t) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, t));
    }
}
