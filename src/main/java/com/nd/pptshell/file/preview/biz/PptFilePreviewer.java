/*
 * Shows a preview of a presentation file by handing the real rendering to one inner previewer,
 * picked once in the constructor: an image list when slide image URIs are supplied, otherwise an
 * NDPX or PPT/PPTX previewer matched from the file URI. Around that inner view it inflates an
 * overlay with a play button, a shadow and a zoomable single-slide photo view. The photo view
 * opens when a slide is clicked and closes on tap. Lifecycle calls (attach, preview, stop,
 * release) are passed on to the inner previewer when one was chosen. Analytics events through
 * DataAnalysisHelper are recorded only while the play button is allowed.
 */
package com.nd.pptshell.file.preview.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.common.VerificationLegalFromField;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.BasePptFilePreviewer;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.ImageListFilePreviewer;
import com.nd.pptshell.file.preview.NdpxFilePreviewer;
import com.nd.pptshell.file.preview.OnRenderListener;
import com.nd.pptshell.fileintertransmission.common.TransferPptToPlayHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.localplay.ui.activity.LocalPlayActivity;
import com.nd.pptshell.localplay.ui.view.CustomPhotoView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ClickResponseHelper;
import com.nd.pptshell.view.dialog.DialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 此类为PPT文件预览器
 *
 */
public class PptFilePreviewer extends AbstractFilePreviewer {

    private static final String ARGUMENT_IS_USE_IMAGE_LIST_PREVIEW = "is_use_image_list_preview";

    private static final String ARGUMENT_IS_SHOW_PLAY_BUTTON = "is_show_play_button";

    private static final String ARGUMENT_FILE_TITLE_WITH_EXTENSION = "file_title_with_extension";

    private static final String ARGUMENT_FILE_SIZE = "file_size";

    private static final String ARGUMENT_FILE_LAST_UPDATE_TIME = "file_last_update_time";

    /**
     * Stays null when the constructor matches no case; every method below checks for this, so such
     * an instance shows and does nothing.
     */
    private AbstractFilePreviewer mFilePreviewer;

    private FrameLayout mFlPreviewContainer;

    private RelativeLayout mRlPlay;

    private View mShadowView;

    private FrameLayout mFlPhotoViewContainer;

    private CustomPhotoView mPhotoView;

    /**
     * Fixed in the constructor from the bundle; it both allows the play button and gates every
     * analytics event through isCanBuryPoint.
     */
    private boolean mIsPlayButtonVisible;

    private ScaleGestureDetector mScaleGestureDetector;

    private TransferPptToPlayHelper mTransferPptToPlayHelper;

    private DialogManager mDialogManager;

    /**
     * Given to the inner previewer as its slide click handler, so it only runs after onAttach has
     * set mFlPhotoViewContainer and mPhotoView. It shows the clicked slide's image full size in
     * the zoomable photo view, using the placeholder while Glide loads and caching the source on
     * disk.
     */
    private Callback3<View, Integer, String> mOnItemClickListener = new Callback3<View, Integer, String>() {
        @Override
        public void call(View view, Integer position, String uri) {
            mFlPhotoViewContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext())
                    .load(uri)
                    .placeholder(R.drawable.ppt_default_white_bg)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mPhotoView);
            if (isCanBuryPoint()) {
                DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickSingleSlide();
            }
        }
    };

    /**
     * Turns Arguments into the Bundle the constructor reads; null arguments give an empty bundle,
     * which the constructor reads as no image list and no play button. It also writes the
     * corrected fileName and isShowPlayButton back into the given Arguments object. For example,
     * isShowPlayButton true with a fileUri that CourseUtil.isPptFileSuffix rejects is stored as
     * false.
     */
    public static Bundle buildArguments(Arguments arguments) {
        Bundle bundle = new Bundle();
        if (arguments != null) {
            // An empty list counts the same as a null one, so the file-type previewer is used
            // instead.
            boolean isUseImageListPreview = arguments.imageUriList != null
                    && arguments.imageUriList.size() > 0;
            bundle.putBoolean(ARGUMENT_IS_USE_IMAGE_LIST_PREVIEW, isUseImageListPreview);
            if (isUseImageListPreview) {
                List<String> convertUri = new ArrayList<>(arguments.imageUriList.size());
                for (String imageUri : arguments.imageUriList) {
                    convertUri.add(VerificationLegalFromField.convertPPTCourseDownloadPath(imageUri));
                }
                // The cast holds because convertUri was created as an ArrayList just above.
                bundle.putStringArrayList("argument_uri_list", (ArrayList<String>) convertUri);
            }

            if (arguments.isShowPlayButton) {
                arguments.isShowPlayButton = CourseUtil.isPptFileSuffix(arguments.fileUri);
            }
            bundle.putString("argument_uri", arguments.fileUri);
            arguments.fileName = getFileTitleWithExtension(arguments.fileName, arguments.fileUri);
            bundle.putString(ARGUMENT_FILE_TITLE_WITH_EXTENSION, arguments.fileName);
            bundle.putBoolean(ARGUMENT_IS_SHOW_PLAY_BUTTON, arguments.isShowPlayButton);
            bundle.putLong(ARGUMENT_FILE_SIZE, arguments.fileSize);
            bundle.putString(ARGUMENT_FILE_LAST_UPDATE_TIME, arguments.fileLastUpdateTime);
        }
        return bundle;
    }

    /**
     * With an empty title the file name is taken from the URI. Otherwise the URI's extension is
     * appended when the title's own extension differs. For example, if FileUtils.getFileExtension
     * gives "pptx" for the URI and something else for the title "Lesson", the result is
     * "Lesson.pptx"; a title already ending in the same extension is kept as is.
     */
    private static String getFileTitleWithExtension(String fileTitle,
                                                    String fileUri) {
        if (TextUtils.isEmpty(fileTitle)) {
            fileTitle = FileUtils.getFileName(fileUri);
        } else {
            String realExtension = FileUtils.getFileExtension(fileUri);
            String extension = FileUtils.getFileExtension(fileTitle);
            if (!extension.equals(realExtension)) {
                fileTitle = fileTitle + "." + realExtension;
            }
        }
        return fileTitle;
    }

    /**
     * The arguments bundle must be non-null, since it is read directly. The supplied image list
     * takes priority over the file type; a URI matching none of NDPX, PPT or PPTX leaves
     * mFilePreviewer null.
     */
    public PptFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);

        boolean isUseImageListPreview = arguments.getBoolean(ARGUMENT_IS_USE_IMAGE_LIST_PREVIEW);
        mIsPlayButtonVisible = arguments.getBoolean(ARGUMENT_IS_SHOW_PLAY_BUTTON, false);
        if (isUseImageListPreview) {
            ImageListFilePreviewer previewer = new ImageListFilePreviewer(context, arguments);
            previewer.setOnItemClickListener(mOnItemClickListener);
            previewer.setShowPageIndex(true);
            mFilePreviewer = previewer;
        } else {
            String uri = getUriArgument();
            FileType fileType = FileType.match(uri);
            if (fileType == FileType.NDPX) {
                NdpxFilePreviewer previewer = new NdpxFilePreviewer(context, arguments);
                previewer.setOnItemClickListener(mOnItemClickListener);
                previewer.setShowPageIndex(true);
                mFilePreviewer = previewer;
            } else if (fileType == FileType.PPT || fileType == FileType.PPTX) {
                BasePptFilePreviewer previewer = new BasePptFilePreviewer(context, arguments);
                previewer.setOnItemClickListener(mOnItemClickListener);
                previewer.setShowPageIndex(true);
                mFilePreviewer = previewer;
            }
        }
    }

    /**
     * Wraps the caller's listener so each render state is still forwarded to it, while the play
     * button is hidden during loading and on error and shown once rendering completes. The
     * callbacks use mRlPlay, so they rely on onAttach having run first.
     */
    @Override
    public void setRenderListener(OnRenderListener renderListener) {
        super.setRenderListener(renderListener);
        if (mFilePreviewer != null) {
            mFilePreviewer.setRenderListener(new OnRenderListener() {
                @Override
                public void onLoading() {
                    mRenderListener.onLoading();
                    setPlayButtonVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                    mRenderListener.onComplete();
                    setPlayButtonVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Throwable throwable) {
                    mRenderListener.onError(throwable);
                    setPlayButtonVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Nothing is inflated when no inner previewer exists. The scale detector must exist before the
     * touch wrapper below is installed, because the wrapper calls it on every event.
     */
    @Override
    protected void onAttach() {
        if (mFilePreviewer != null) {
            initScaleDetector();

            LayoutInflater.from(mContext).inflate(R.layout.view_file_preview_ppt,
                    mContainerView,
                    true);

            mFlPreviewContainer = (FrameLayout) mContainerView.findViewById(R.id.fl_preview_container);
            mRlPlay = (RelativeLayout) mContainerView.findViewById(R.id.rl_play);
            mShadowView = mContainerView.findViewById(R.id.v_shadow);
            mFlPhotoViewContainer = (FrameLayout) mContainerView.findViewById(R.id.fl_photo_view_container);
            mPhotoView = (CustomPhotoView) mContainerView.findViewById(R.id.photo_view);
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    mFlPhotoViewContainer.setVisibility(View.GONE);
                }
            });
            // The photo view's own listener is captured before it is replaced; the wrapper then
            // chains to it, so pinch events reach the scale detector while zoom and tap handling
            // keep working.
            final View.OnTouchListener originalTouchListener = mPhotoView.getOnTouchListener();
            mPhotoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mScaleGestureDetector.onTouchEvent(event);
                    return originalTouchListener.onTouch(v, event);
                }
            });

            mRlPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when ClickResponseHelper.onClick returns true;
                    // otherwise the click is ignored.
                    if (ClickResponseHelper.getInstance(mContext).onClick()) {
                        showPlayDialog();
                        if (isCanBuryPoint()) {
                            DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickPlayButton();
                        }
                    }
                }
            });

            mFilePreviewer.attach(mFlPreviewContainer);
            // The shadow always copies the play button's visibility, here and in
            // setPlayButtonVisibility.
            mRlPlay.setVisibility(mIsPlayButtonVisible ? View.VISIBLE : View.GONE);
            mShadowView.setVisibility(mRlPlay.getVisibility());
            if (mIsPlayButtonVisible && isCanBuryPoint()) {
                DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventEnterPreview();
            }
        }
    }

    /**
     * When the locale config lacks the PLAY_PPT switch, the slides are opened in LocalPlayActivity
     * at once. Otherwise a dialog offers three choices: transfer for playing, local play, or
     * cancel. The dialog manager and transfer helper are created on first use and reused. Both
     * casts require mContext to be an Activity.
     */
    private void showPlayDialog() {
        if (!LocaleAnalysis.getInstance()
                .getCurrentState()
                .isSupport(EnvConfigDetail.SwitchKey.PLAY_PPT)) {
            List<String> previewImageList = getImageUriList();
            // A null list, as for NDPX previews, skips starting the activity but the click is
            // still recorded.
            if (previewImageList != null) {
                LocalPlayActivity.start(mContext, previewImageList);
            }
            if (isCanBuryPoint()) {
                DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickLocalPlay();
            }
        } else {
            if (mDialogManager == null) {
                mDialogManager = new DialogManager();
            }
            if (mTransferPptToPlayHelper == null) {
                mTransferPptToPlayHelper = new TransferPptToPlayHelper((Activity) mContext, mDialogManager);
            }
            mDialogManager.getToolDialogHelper()
                    .showLocalPlayDialog((Activity) mContext, new Callback0() {
                                @Override
                                public void call() {
                                    if (ClickResponseHelper.getInstance(mContext).onClick()) {
                                        String uri = getUriArgument();
                                        // Title, size and last update time come from the keys
                                        // buildArguments wrote; missing keys fall back to an empty
                                        // title and size 0.
                                        String title = mArguments.getString(ARGUMENT_FILE_TITLE_WITH_EXTENSION, "");
                                        long size = mArguments.getLong(ARGUMENT_FILE_SIZE, 0);
                                        List<String> previewImageList = getImageUriList();
                                        String lastUpdateTime = "";
                                        // An absent key leaves an empty string, but a key stored
                                        // with a null value passes null on.
                                        if (mArguments.containsKey(ARGUMENT_FILE_LAST_UPDATE_TIME))
                                            lastUpdateTime = mArguments.getString(ARGUMENT_FILE_LAST_UPDATE_TIME);
                                        mTransferPptToPlayHelper.transferToPlay(uri,
                                                title,
                                                size,
                                                previewImageList,
                                                lastUpdateTime);
                                        if (isCanBuryPoint()) {
                                            DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickTransferPptToPlay();
                                        }
                                    }
                                }
                            },
                            new Callback0() {
                                @Override
                                public void call() {
                                    if (ClickResponseHelper.getInstance(mContext).onClick()) {
                                        List<String> previewImageList = getImageUriList();
                                        if (previewImageList != null) {
                                            LocalPlayActivity.start(mContext, previewImageList);
                                        }
                                        if (isCanBuryPoint()) {
                                            DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickLocalPlay();
                                        }
                                    }
                                }
                            },
                            new Callback0() {
                                @Override
                                public void call() {
                                    if (isCanBuryPoint()) {
                                        DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventClickCancelButton();
                                    }
                                }
                            });
        }
    }

    @Override
    protected void onPreview() throws Exception {
        if (mFilePreviewer != null) {
            mFilePreviewer.preview();
        }
    }

    @Override
    protected void onStop() throws Exception {
        if (mFilePreviewer != null) {
            mFilePreviewer.stop();
        }
    }

    /**
     * The transfer helper exists only if the play dialog path was taken, so it is released only
     * then.
     */
    @Override
    protected void onRelease() throws Exception {
        if (mFilePreviewer != null) {
            mFilePreviewer.release();
        }
        if (mTransferPptToPlayHelper != null) {
            mTransferPptToPlayHelper.release();
        }
    }

    /**
     * Only the PPT/PPTX and image-list previewers expose slide images; an NDPX previewer or no
     * previewer gives null, which the play paths treat as nothing to play.
     */
    public List<String> getImageUriList() {
        if (mFilePreviewer != null) {
            if (mFilePreviewer instanceof BasePptFilePreviewer) {
                return ((BasePptFilePreviewer) mFilePreviewer).getImageUriList();
            } else if (mFilePreviewer instanceof ImageListFilePreviewer) {
                return ((ImageListFilePreviewer) mFilePreviewer).getImageUriList();
            }
        }
        return null;
    }

    /**
     * The call is passed only to previewer types that support it; other types are left alone.
     */
    public void resetItemViewSize() {
        if (mFilePreviewer != null) {
            if (mFilePreviewer instanceof BasePptFilePreviewer) {
                ((BasePptFilePreviewer) mFilePreviewer).resetItemViewSize();
            }
            if (mFilePreviewer instanceof ImageListFilePreviewer) {
                ((ImageListFilePreviewer) mFilePreviewer).resetItemViewSize();
            }
        }
    }

    /**
     * A requested visibility is applied only when the play button is allowed; otherwise the button
     * stays gone whatever is asked.
     */
    private void setPlayButtonVisibility(int visibility) {
        if (mIsPlayButtonVisible) {
            mRlPlay.setVisibility(visibility);
        } else {
            mRlPlay.setVisibility(View.GONE);
        }
        mShadowView.setVisibility(mRlPlay.getVisibility());
    }

    /**
     * onScale returns false so the detector does not take over the scale; onScaleBegin returns
     * true so a pinch is tracked and onScaleEnd fires once at its end, recording one scale event
     * per pinch.
     */
    private void initScaleDetector() {
        mScaleGestureDetector = new ScaleGestureDetector(mContext,
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (isCanBuryPoint()) {
                            DataAnalysisHelper.getInstance().getLocalPlayPptDataHelper().eventScaleSlide();
                        }
                    }
                });
    }

    public boolean isPlayButtonVisible() {
        return mIsPlayButtonVisible;
    }

    /**
     * False before onAttach, since the container is still null; true only while a clicked slide is
     * shown in the photo view.
     */
    public boolean isPreviewOfSingleSlide() {
        return mFlPhotoViewContainer != null
                && mFlPhotoViewContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Analytics events are recorded only for previews that allow the play button.
     */
    private boolean isCanBuryPoint() {
        return mIsPlayButtonVisible;
    }

    /**
     * Serializable input for buildArguments, built only through Builder; buildArguments reads and
     * rewrites its private fields directly, which is possible because it is a nested class.
     */
    public static class Arguments implements Serializable {

        private List<String> imageUriList;

        private String fileUri;

        private String fileName;

        private long fileSize;

        private String fileLastUpdateTime;

        private boolean isShowPlayButton;

        /**
         * Copies every builder field as is. Unset values stay null, 0 or false, so a builder with
         * nothing set gives no image list and no play button.
         */
        private Arguments(Builder builder) {
            imageUriList = builder.imageUriList;
            fileUri = builder.fileUri;
            fileName = builder.fileName;
            fileSize = builder.fileSize;
            fileLastUpdateTime = builder.fileLastUpdate;
            isShowPlayButton = builder.isShowPlayButton;
        }

        /**
         * Entry point for the builder, since both constructors are private.
         */
        public static Builder newArguments() {
            return new Builder();
        }

        public static final class Builder {

            private List<String> imageUriList;

            private String fileUri;

            private String fileName;

            private long fileSize;

            /**
             * Named fileLastUpdate here but copied into fileLastUpdateTime in Arguments.
             */
            private String fileLastUpdate;

            private boolean isShowPlayButton;

            private Builder() {
            }

            /**
             * Each call creates a new Arguments, but the image list reference is shared with the
             * builder rather than copied.
             */
            public Arguments build() {
                return new Arguments(this);
            }

            public Builder imageUriList(List<String> imageUriList) {
                this.imageUriList = imageUriList;
                return this;
            }

            public Builder fileUri(String fileUri) {
                this.fileUri = fileUri;
                return this;
            }

            public Builder fileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public Builder fileSize(long fileSize) {
                this.fileSize = fileSize;
                return this;
            }

            public Builder fileLastUpdateTime(String fileLastUpdateTime) {
                this.fileLastUpdate = fileLastUpdateTime;
                return this;
            }

            /**
             * Only a request: buildArguments turns it off when the file URI fails the PPT suffix
             * check.
             */
            public Builder isShowPlayButton(boolean isShowPlayButton) {
                this.isShowPlayButton = isShowPlayButton;
                return this;
            }
        }
    }
}
