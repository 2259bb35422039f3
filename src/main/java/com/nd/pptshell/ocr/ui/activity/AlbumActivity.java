/*
 * Full-screen single-image picker for OCR that hosts an AlbumFragment. Opening it stamps the
 * gallery entry time. Leaving it by cancel or back logs the exit and returns to the camera;
 * tapping a picture opens the image editor with that file and logs the pick. Permission results
 * with request code 1 are forwarded to the fragment.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.nd.pptshell.ocr.R;
import com.nd.pptshell.ocr.model.Media;
import com.nd.pptshell.ocr.ui.fragment.AlbumFragment;
import com.nd.pptshell.titlebar.TitleBar;

/**
 * Description：自定义相册页
 * <p>
 */
public class AlbumActivity extends BaseActivity implements AlbumFragment.OnActionCallback {
    private AlbumFragment mAlbumFragment;
    private TitleBar mTitleBar;

    /**
     * Rejects a null context up front rather than failing inside the Intent constructor.
     */
    public static void start(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        Intent intent = new Intent(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_activity_album);
        initView();
        // Stamps entry after the view is built; the cancel and pick handlers measure their
        // durations from this moment.
        getOcrDataHelper().eventEnterGallery();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array can arrive when the request is interrupted, so the user is told
        // instead of the fragment reading a missing first entry.
        if (grantResults == null || grantResults.length <= 0) {
            showToast(getString(R.string.permission_exception_occurred));
            return;
        }
        switch (requestCode) {
            // Only request code 1 is handled; other codes are ignored here.
            case 1:
                mAlbumFragment.dealRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAlbumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.album_fragment);
        // Configures the fragment for picking exactly one existing image, with no capture
        // shortcut.
        mAlbumFragment.setIsCanMultiSelect(false);
        mAlbumFragment.setIsShowTakePictureButton(false);

        mTitleBar.setTitle(getString(R.string.ocr_all_pictures));
        mTitleBar.showLeftButton(false);
        mTitleBar.showImageButton(false);
        mTitleBar.showSecondaryButton(true);
        mTitleBar.setSecondaryButtonText(getString(R.string.ocr_cancel));
        mTitleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs before finish() so the duration covers the whole visit; finishing first and
                // then starting the camera replaces this screen instead of stacking it.
                getOcrDataHelper().eventExitGallery();
                finish();
                CameraActivity.start(mContext);
            }
        });
    }

    @Override
    public void onTakePictureClick() {

    }

    @Override
    public void onPictureClick(int position, Media media) {
        // Hands the chosen file path to the editor, then closes the album so back from the editor
        // does not return here.
        ImageEditActivity.start(this, media.getPath());
        finish();
        getOcrDataHelper().eventPickImageFromGallery();
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        // Returning false makes BaseActivity skip its translucent status bar setup for this
        // screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Routes back through the cancel button so both exits log the same event and open the
        // camera.
        mTitleBar.getSecondaryButton().performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
