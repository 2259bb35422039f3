/*
 * Opens a file preview either in this screen or directly, starting from a single URI, a URI list,
 * or an explicit previewer class with its arguments. Each static start overload checks its input,
 * gets a previewer from FilePreviewerFactory and passes it to startInternal. When the previewer
 * needs no container, startInternal runs it in place. Otherwise it launches this activity with the
 * previewer's class, arguments, file name and optional ExtraData packed into the intent. On
 * creation the activity rebuilds a previewer from those extras and hands it to the embedded
 * FilePreviewFragment, while sample-preview analytics and resize handling depend on the stored
 * extra and previewer type.
 */
package com.nd.pptshell.file.preview.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.nd.eci.sdk.utils.NetworkUtil;
import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.BasePptFilePreviewer;
import com.nd.pptshell.file.preview.FilePreviewerFactory;
import com.nd.pptshell.file.preview.ImageListFilePreviewer;
import com.nd.pptshell.file.preview.OnRenderListener;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FilePreviewActivity extends BaseActivity {
    private FilePreviewFragment mFilePreviewFragment;
    private AbstractFilePreviewer mPreviewer;
    private TitleBar mTitleBar;
    /**
     * The intent keys below are written by startInternal and read back in onCreate and initData,
     * so both sides must use the same constants or the handoff silently yields nulls.
     */
    private static final String EXTRA_PREVIEWER_CLASS = "previewer_class";
    private static final String EXTRA_ARGUMENTS = "arguments";
    private static final String EXTRA_PARAMS = "extra_params";
    private static final String EXTRA_ORIENTATION = "extra_orientation";
    private static final String EXTRA_FILE_NAME = "file_name";
    /**
     * Set in initData from the intent, and null unless the caller passed ExtraData with a non-null
     * preViewExtra; onCreate and onDestroy both null-check it before firing the sample enter and
     * exit events.
     */
    private FilePreViewExtra mPreviewExtra;

    /**
     * Given to the fragment with the previewer; only failures are surfaced, as a short "not
     * support preview" toast, including the case where the factory could not build a previewer.
     */
    private OnRenderListener mRenderListener = new OnRenderListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            CommonToast.showShortToast(mContext, R.string.file_transfer_not_support_preview);
        }
    };

    /**
     * use to start FilePreviewActivity
     *
     * @param uri used to match different refer to {@link UriType}
     * @return true if start
     * @throws IllegalArgumentException
     */
    public static boolean start(@NotNull final Context context, @NotNull String uri, @Nullable String fileName, ExtraData extraData) throws IllegalArgumentException {
        // Bad arguments throw instead of returning false, so callers must handle
        // IllegalArgumentException as well as a false result.
        if (context == null || TextUtils.isEmpty(uri)) {
            throw new IllegalArgumentException("context and uri must not be null!");
        }
        UriType uriType = UriType.match(uri);
        // An unrecognised URI, or a local path with no file behind it, both show "not exist" and
        // return false before any previewer is built.
        if (uriType == null || (uriType == UriType.LOCAL && !(new File(uri)).exists())) {
            CommonToast.showShortToast(context, R.string.file_transfer_not_exist);
            return false;
        }

        // Only remote URIs need the network, and it is checked before the factory is asked for a
        // previewer.
        if (uriType == UriType.REMOTE && !NetworkUtil.isNetworkAvailable(context)) {
            CommonToast.showShortToast(context, R.string.network_error);
            return false;
        }

        // The factory may return null for unsupported types; startInternal turns that into a toast
        // and false.
        AbstractFilePreviewer previewer = FilePreviewerFactory.getPreviewer(context, uri);
        return startInternal(context, previewer, fileName, extraData);
    }

    /**
     * use to start FilePreviewActivity
     *
     * @param uriList uri list used to match different refer to {@link UriType}
     * @return true if start
     * @throws IllegalArgumentException
     */
    public static boolean start(final Context context, List<String> uriList, String fileName, ExtraData extraData) throws IllegalArgumentException {
        if (context == null || CollectionUtils.isEmpty(uriList)) {
            throw new IllegalArgumentException("context and uriList must not be null!");
        }
        AbstractFilePreviewer previewer;
        if (uriList == null || uriList.size() == 0) {
            CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
            return false;
        }
        // The network check is skipped as soon as one entry is local. For example, [remote, local]
        // sets this to false and proceeds offline, while [remote, remote] offline returns false.
        // Entries that match no UriType also count as remote here.
        boolean isAllRemoteUri = true;
        for (String uri : uriList) {
            //有一个文件为本地文件
            if (UriType.match(uri) == UriType.LOCAL) {
                isAllRemoteUri = false;
                break;
            }
        }

        if (isAllRemoteUri && !NetworkUtil.isNetworkAvailable(context)) {
            CommonToast.showShortToast(context, R.string.network_error);
            return false;
        }
        previewer = FilePreviewerFactory.getPreviewer(context, uriList);

        return startInternal(context, previewer, fileName, extraData);
    }

    /**
     * use to start FilePreviewActivity
     *
     * @param previewerCls the class of FilePreviewer
     * @param arguments    the  arguments of the previewer
     * @return true if start
     * @throws IllegalArgumentException
     */
    public static boolean start(@NotNull final Context context,
                                @NotNull Class<? extends AbstractFilePreviewer> previewerCls,
                                @NotNull Bundle arguments, @Nullable String fileName, ExtraData extraData)
            throws IllegalArgumentException {
        if (context == null || previewerCls == null || arguments == null) {
            throw new IllegalArgumentException("context,previewerCls and arguments must not be null!");
        }
        AbstractFilePreviewer previewer = FilePreviewerFactory.getPreviewer(context, previewerCls, arguments);

        return startInternal(context, previewer, fileName, extraData);
    }

    /**
     * Shared tail of every start overload. It returns false for a null previewer or a failed
     * direct preview, and true once a preview was started or the activity was launched.
     */
    private static boolean startInternal(final Context context, AbstractFilePreviewer previewer, String fileName, ExtraData extraData) {
        if (previewer == null) {
            CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
            return false;
        }

        // Previewers that do not attach to a view are run right away without opening this screen.
        // Their errors show a toast through this listener, while an exception thrown synchronously
        // by preview() yields false.
        if (!previewer.isNeedToAttach()) {
            previewer.setRenderListener(new OnRenderListener() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
                }
            });
            try {
                previewer.preview();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Only the previewer's class and getArguments() travel in the intent; initData builds a
        // fresh instance from them, so any other state held by this previewer object is not
        // carried over.
        Intent intent = new Intent(context, FilePreviewActivity.class);

        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_PREVIEWER_CLASS, previewer.getClass());
        intent.putExtra(EXTRA_ARGUMENTS, previewer.getArguments());

        if (extraData != null) {
            if (extraData.preViewExtra != null) {
                intent.putExtra(EXTRA_PARAMS, extraData.preViewExtra);
            }
            // Orientation is always written when extraData exists, and the Builder defaults it to
            // portrait; without extraData the key is absent and onCreate leaves the orientation
            // alone.
            intent.putExtra(EXTRA_ORIENTATION, extraData.orientation);
        }

        context.startActivity(intent);
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        // The portrait fallback is never reached because hasExtra is checked first; it only
        // satisfies getIntExtra's signature.
        if (getIntent().hasExtra(EXTRA_ORIENTATION)) {
            setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }
        // initView must run first, because initData uses mTitleBar and mFilePreviewFragment, which
        // initView assigns.
        initView();
        initData();
        if (mPreviewExtra != null) {
            if (mPreviewExtra.getFrom() == FilePreViewExtra.PreviewFrom.FROM_SAMPLE) {
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventEnterSamplePreview();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreviewExtra != null) {
            if (mPreviewExtra.getFrom() == FilePreViewExtra.PreviewFrom.FROM_SAMPLE) {
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventExitSamplePreview();
            }
        }
    }

    private void initView() {
        // The fragment is declared in the layout, so it can only be found after setContentView.
        mFilePreviewFragment = (FilePreviewFragment) getSupportFragmentManager().findFragmentById(R.id.preview_fragment);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.showInlineStatusBar(true);
        mTitleBar.setTextMatchParent();
        mTitleBar.showLeftButton(true);
        mTitleBar.showBackButton(true);
        mTitleBar.showRightButton(false);
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initData() {
        String fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
        // Unchecked cast; the class was stored as a Serializable extra by startInternal.
        Class<? extends AbstractFilePreviewer> previewerCls =
                (Class<? extends AbstractFilePreviewer>) getIntent()
                        .getSerializableExtra(EXTRA_PREVIEWER_CLASS);
        Bundle arguments = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
        mPreviewExtra = getIntent().getParcelableExtra(EXTRA_PARAMS);

        mTitleBar.setTitle(fileName);

        // A null result is not checked here; the fragment reports it to mRenderListener, which
        // shows the unsupported-preview toast.
        mPreviewer = FilePreviewerFactory.getPreviewer(this, previewerCls, arguments);

        mFilePreviewFragment.preview(mPreviewer, mRenderListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is recorded only for PPT previews whose play button is showing, and only
        // after super.onBackPressed has run.
        if (mPreviewer != null
                && mPreviewer instanceof PptFilePreviewer) {
            PptFilePreviewer pptFilePreviewer = (PptFilePreviewer) mPreviewer;
            if (pptFilePreviewer.isPlayButtonVisible()) {
                DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventBackPreview();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each branch casts to a type that exposes resetItemViewSize so item views are resized for
        // the new configuration; other previewer types get no resize.
        if (mPreviewer != null) {
            if (mPreviewer instanceof PptFilePreviewer) {
                ((PptFilePreviewer) mPreviewer).resetItemViewSize();
            } else if (mPreviewer instanceof ImageListFilePreviewer) {
                ((ImageListFilePreviewer) mPreviewer).resetItemViewSize();
            } else if (mPreviewer instanceof BasePptFilePreviewer) {
                ((BasePptFilePreviewer) mPreviewer).resetItemViewSize();
            }
        }
    }

    /**
     * Immutable carrier for optional launch options, built only through Builder; startInternal
     * reads its fields directly.
     */
    public static class ExtraData {
        final FilePreViewExtra preViewExtra;
        final int orientation;

        private ExtraData(Builder builder) {
            preViewExtra = builder.preViewExtra;
            orientation = builder.orientation;
        }

        public static Builder newExtraData() {
            return new Builder();
        }

        public static final class Builder {
            private FilePreViewExtra preViewExtra;
            /**
             * Portrait unless the caller sets another ActivityInfo orientation constant.
             */
            private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            private Builder() {
            }

            public ExtraData build() {
                return new ExtraData(this);
            }

            public Builder preViewExtra(FilePreViewExtra val) {
                preViewExtra = val;
                return this;
            }

            public Builder orientation(int val) {
                orientation = val;
                return this;
            }
        }
    }
}
