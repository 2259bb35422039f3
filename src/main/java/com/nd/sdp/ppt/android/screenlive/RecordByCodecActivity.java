/*
 * Shows a full-screen camera preview, records MP4 clips, takes still photos and keeps a
 * screen-live session in step through EventBus events. onCreate builds the CameraView and widgets,
 * then asks for camera and storage permission; click and touch listeners, intent data and rotating
 * views are wired only once both are granted. Recording state lives in the pausing, autoPausing
 * and updateUIAfterStop flags, and the CameraView onStop callback reads updateUIAfterStop to
 * either discard a too-short clip or store it in the MediaStore and refresh the recent-video
 * preview. The chosen definition is shown as a popup list in portrait or as a rotated RadioGroup
 * at 90 or 270 degrees, saved to SharedPreferences and posted as an event. The overlay controls
 * fade out 3 seconds after the last interaction.
 */
package com.nd.sdp.ppt.android.screenlive;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.PermissionUtils;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.videoeditor.VideoEditorConstants;
import com.nd.pptshell.videoeditor.camera.ICamera;
import com.nd.pptshell.videoeditor.camera.SensorControler;
import com.nd.pptshell.videoeditor.event.MediaRecordCameraFailedEvent;
import com.nd.pptshell.videoeditor.event.MediaRecordExceptionEvent;
import com.nd.pptshell.videoeditor.media.MediaListener;
import com.nd.pptshell.videoeditor.widget.CameraView;
import com.nd.pptshell.videoquick.util.MediaRecorderUtils;
import com.nd.sdp.ppt.android.screenlive.adapter.DefinitionPopListAdapter;
import com.nd.sdp.ppt.android.screenlive.collection.ScreenLiveDataHelper;
import com.nd.sdp.ppt.android.screenlive.enums.Definition;
import com.nd.sdp.ppt.android.screenlive.event.PcCloseEvent;
import com.nd.sdp.ppt.android.screenlive.event.PcDisconnectEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCancelScreenSyncEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCastingBeginEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveCloseEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveConfirmExitRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveFinishRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLivePauseRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveScreenRotateEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveStartRecordEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveSwitchDefinitionEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveSwitchDefinitionSuccessEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveToastEvent;
import com.nd.sdp.ppt.android.screenlive.event.ScreenLiveUnregisterEvent;
import com.nd.sdp.ppt.android.screenlive.event.UnConnectModeEvent;
import com.nd.sdp.ppt.android.screenlive.provider.AnalysisVideoInfo;
import com.nd.sdp.ppt.android.screenlive.provider.VideoInfo;
import com.nd.sdp.ppt.android.screenlive.provider.VideoProvider;
import com.nd.sdp.ppt.android.screenlive.util.CustomToast;
import com.nd.sdp.ppt.android.screenlive.util.Imageutils;
import com.nd.sdp.ppt.android.screenlive.util.RotateSensorUtil;
import com.nd.sdp.ppt.android.screenlive.util.TimeUtils;
import com.nd.sdp.ppt.android.screenlive.util.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissioncheck.BasePermissionResultListener;
import permissioncheck.PermissionUtil;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, seek-bar and focus listener, so the buttons, the zoom bar and the
 * sensor-driven autofocus all report back into this one instance.
 */
public class RecordByCodecActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SensorControler.CameraFocusListener {

    private static final String TAG = RecordByCodecActivity.class.getSimpleName();

    /**
     * Photo files are named from the current time in milliseconds plus this suffix, inside the
     * album folder built by getAppAlbumPath.
     */
    private static final String JPG_SUFFIX = ".jpg";
    /**
     * xml
     */
    private FrameLayout mFlContent;
    private LinearLayout llFocal;
    private ImageView mIvBack;
    private ImageView mIvFlishlight;
    private ImageView mIvFocalDown;
    private SeekBar mSbFocal;
    private ImageView mIvFocalUp;
    private ImageView mIvPreview;
    private ImageView mIvPause;
    private ImageView mIvRecord;
    private TextView mTvTime;
    private TextView mTvPreview;
    private TextView mTvStartRecord;
    private RelativeLayout mRlLeft;
    private ImageView ivPhoto;
    private TextView tvPhoto;
    private TextView tvDefinition;
    private RelativeLayout rlPhoto;
    private RadioGroup rgDifinitionMenu;
    private RadioButton rbAuto;
    private RadioButton rbLow;
    private RadioButton rbMid;
    private RadioButton rbHigh;
    /**
     * Kept so showReconnectDialog does not stack a second dialog while one is showing, and so
     * isScreenLiveDead can test whether it is on screen.
     */
    private Dialog reconnectDialog;

    /**
     * Created only the first time the portrait popup is built, so changeDefinitionMenuState must
     * check it for null.
     */
    private DefinitionPopListAdapter adapter;
    private TextView tvToast;

    /**
     * parameters
     */
    public static final String KEY_IS_SUPPORT_FUNC = "is_support_func";
    public static final String IS_FROM_LIVE = "is_from_live";
    public static final String IS_FINISH_LIST_PAGE = "is_finish_list_page";
    public static final String KEY_ALBUM_NAME = "album_name";
    /**
     * Used as the SharedPreferences file name; DEFINITION_INDEX is the key inside it that holds
     * the last chosen definition.
     */
    public static final String FUNC_NAME = "screen_live";
    public static final String DEFINITION_INDEX = "definition_index";

    /**
     * A definition index is a position in this array: popup rows use it directly, it is what gets
     * saved, and it is what ScreenLiveSwitchDefinitionEvent carries. Entry 0 holds the auto label.
     */
    private static final Integer[] DEFINITION_NAME = {
            R.string.srl_auto,
            R.string.srl_smoothly,
            R.string.srl_general,
            R.string.srl_hd,
    };

    /**
     * Handed to CameraView; the onStop callback compares getRecordDuration() directly with
     * MIN_VIDEO_DURATIO, so both limits are in the unit CameraView uses for that duration.
     */
    private final long MAX_VIDEO_DURATIO = 600;
    private final long MIN_VIDEO_DURATIO = 3;

    private String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    /**
     * Delay in milliseconds before resetHideAnimExeTime's runnable hides the overlay controls.
     */
    private final long HIDE_ANIM_EXE_TIME = 3000;
    private CameraView mCameraView;
    /**
     * Its size is stored with the video in saveVideoInfoToDB, with zero width and height when it
     * is null; recycleBitmap releases it.
     */
    private Bitmap mVideoThumbBitmap;
    private PopupWindow definitionPopupWindow;
    /**
     * Read from the intent; when false, tapping the definition label only shows the
     * version-too-low toast.
     */
    private boolean isSupportScreenLive;
    /**
     * Makes sure the saved definition is applied only on the first ScreenLiveCastingBeginEvent.
     */
    private boolean isSwitched;
    /**
     * Set when the user cancels the reconnect dialog and cleared when they pick sync; while set,
     * isScreenLiveDead is true and onResume no longer posts START.
     */
    private boolean isCancel;
    /**
     * Elapsed-realtime at onCreate; close, exit and cancel events report the milliseconds since
     * this point.
     */
    private long startTime;
    /**
     * Taken right after recording starts; saveVideoInfoToDB reports the time since then in
     * ScreenLiveFinishRecordEvent.
     */
    private long startRecordTime;

    private String albumName;

    /**
     * view animation
     **/
    private ArrayList<View> rotateViews = new ArrayList<>();
    private ArrayList<View> alphaAnimViews = new ArrayList<>();
    private ArrayList<RadioButton> rbList = new ArrayList<>();
    /**
     * Last angle from ScreenLiveScreenRotateEvent: 0 is treated as portrait, 90 and 270 as
     * horizontal. It picks the definition menu layout and sets the photo rotation (screenAngle -
     * 90).
     */
    private int screenAngle;
    private RotateSensorUtil sensorUtil;

    /**
     * True from onRecordPause until onRecordResume or onRecordStop; together with isRecording() it
     * decides between pause and resume and between start and stop.
     */
    private boolean pausing = false;
    /**
     * Marks a pause made by onPause, so onResume resumes only that kind of pause and leaves a
     * pause the user made alone.
     */
    private boolean autoPausing = false;
    /**
     * Read by the CameraView onStop callback; it is true only when the record button stopped the
     * clip, and false stops (back, disconnect, errors) leave the file and the views untouched.
     */
    private boolean updateUIAfterStop = false;
    /**
     * Suppresses the too-short toast for a clip that failed; onRecordStart clears it.
     */
    private boolean isErrorRecord = false;

    /**
     * flash
     **/
    private String flashMode = "off";
    /**
     * Path of the current or last clip; onRecordStart sets it before recording starts, and it is
     * null until the first recording.
     */
    private String savePath;
    private ClickResponseHelper clickResponseHelper;
    /**
     * Starts at 2, the same default getDefinitionIndex uses when nothing is saved.
     */
    private int definitionIndex = 2;
    /**
     * While false, the next ScreenLiveSwitchDefinitionSuccessEvent only sets it to true and shows
     * no toast; user switches and the auto mode set it first so their success message appears.
     */
    private boolean isSwitchedSuccess;

    /**
     * Created lazily by saveVideoInfoToDB or showPreview, whichever runs first.
     */
    private VideoProvider provider;

    private SensorControler mSensorControler;

    /**
     * The autofocus result is only logged; nothing else depends on whether focus succeeded.
     */
    Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.e(TAG, "onAutoFocus" + success);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The CameraView must exist before initView, because initView adds it to mFlContent.
        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice.
        super.onCreate(savedInstanceState);
        TitleBarUtils.requestFullScreen(this);
        setContentView(R.layout.ppt_srl_activity_record);
        initCameraView();
        initView();
        checkPermission();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        startTime = SystemClock.elapsedRealtime();
    }

    private void checkPermission() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE are requested together; until onSuccess runs, no
        // click or touch listener is attached.
        PermissionUtil.request(
                this,
                new BasePermissionResultListener() {
                    @Override
                    public void onSuccess(Activity activity) {
                        initEvent();
                        initData();
                        initAnimViews();
                        CustomToast.showLongToast(RecordByCodecActivity.this, getString(R.string.srl_following_up));
                    }

                    @Override
                    public void onFailure(Activity activity) {
                        super.onFailure(activity);
                        // Missing storage permission is checked first, so when both are denied the
                        // storage message is the one shown; either way the activity finishes.
                        if (!PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonToast.showShortToast(activity, R.string.image_contract_permission_storage_denied);
                        } else {
                            CommonToast.showShortToast(activity, R.string.toast_camera_wrong_permission);
                        }
                        finish();
                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Takes several permission names at once and passes them all to PermissionUtils in a single
     * check.
     */
    private boolean hasPermisstion(String... perms) {
        return PermissionUtils.hasPermission(this, perms);
    }

    private void initCameraView() {
        mCameraView = new CameraView(this);
        mCameraView.setMaxVideoDuration(MAX_VIDEO_DURATIO);
        mCameraView.setMinVideoDuration(MIN_VIDEO_DURATIO);
        mCameraView.setEncodePreviewData(true);
        // Each callback below wraps its work in runOnUiThread, so view updates run on the main
        // thread whichever thread CameraView calls from.
        mCameraView.setRecordListener(new MediaListener() {

            @Override
            public void onPrepared() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A camera that cannot report zoom ratios ends the activity. Otherwise the
                        // mode is set to "auto" and onFlashButtonClick then cycles auto to off, so
                        // the flash starts off with a matching icon and a saved flashMode.
                        if (!initZoomSeekbar()) {
                            finish();
                        } else {
                            restoreZoomProgress();
                            mCameraView.setFlashMode("auto");
                            onFlashButtonClick();
                            // Devices without a usable flash lose the button altogether.
                            if (!mCameraView.isFlashEnable()) {
                                mIvFlishlight.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void onRecordingUpdate(String filePath, final long time) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mTvTime.setText(TimeUtils.timeToString(time));
                    }
                });
            }

            @Override
            public void onStop(String filePath, final boolean isTooShort) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.i(TAG, "setRecordListener onStop");
                        // Nothing happens here for stops made with updateUIAfterStop false.
                        // Because the test is <=, a clip of exactly MIN_VIDEO_DURATIO (3) still
                        // counts as too short, so it is deleted and the views reset; a longer one
                        // is saved and scanned.
                        if (updateUIAfterStop) {
                            if (mCameraView.getRecordDuration() <= MIN_VIDEO_DURATIO) {
                                if (!isErrorRecord)
                                    CommonToast.showShortToast(mContext, mContext.getString(R.string.recorder_min_time_limit, (int) mCameraView.getMinVideoDuration()));
                                deleteVideoFile();
                                initOrResetView();
                            } else {
                                revertViewStatus(true);
                            }
                        }
                    }
                });
            }

        });
        // A shared sensor controller calls onFocus on this activity; it is started here and
        // stopped in onDestroy.
        mSensorControler = SensorControler.getInstance();
        mSensorControler.setCameraFocusListener(this);
        mSensorControler.onStart();
    }


    private void initData() {
        isSupportScreenLive = getIntent().getBooleanExtra(KEY_IS_SUPPORT_FUNC, false);
        albumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
        // Runs only after permissions are granted; a null supported size is taken as a camera
        // failure and ends the activity.
        Camera.Size size = VideoHelper.getCameraSupportedSize();
        if (size == null) {
            CommonToast.showShortToast(this, R.string.toast_camera_wrong_permission);
            Log.e(TAG, "获取相机出错，是否有允许权限");
            finish();
        } else {
            Log.i(TAG, "width*heigth=" + size.width + "x" + size.height);
        }
    }

    private void initView() {

        mFlContent = (FrameLayout) findViewById(R.id.fl_record);
        llFocal = (LinearLayout) findViewById(R.id.ll_focal);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvFlishlight = (ImageView) findViewById(R.id.iv_flashlight);
        mIvFocalDown = (ImageView) findViewById(R.id.iv_focal_down);
        mSbFocal = (SeekBar) findViewById(R.id.sb_focal);
        mIvFocalUp = (ImageView) findViewById(R.id.iv_focal_up);
        mIvPreview = (ImageView) findViewById(R.id.iv_preview);
        mIvPause = (ImageView) findViewById(R.id.iv_pause);
        mIvRecord = (ImageView) findViewById(R.id.iv_record);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvPreview = (TextView) findViewById(R.id.tv_preview);
        mTvStartRecord = (TextView) findViewById(R.id.tv_start_record);
        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        ivPhoto = (ImageView) findViewById(R.id.iv_take_photo);
        tvPhoto = (TextView) findViewById(R.id.tv_take_photo);
        tvDefinition = (TextView) findViewById(R.id.tv_srl_definition);
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        rgDifinitionMenu = (RadioGroup) findViewById(R.id.rg_definition_horizontal_menu);
        rbAuto = (RadioButton) findViewById(R.id.rb_auto);
        rbLow = (RadioButton) findViewById(R.id.rb_low);
        rbMid = (RadioButton) findViewById(R.id.rb_mid);
        rbHigh = (RadioButton) findViewById(R.id.rb_high);
        tvToast = (TextView) findViewById(R.id.tv_toast_msg);

        // The list order auto, low, mid, high is what initDefinitionMenu walks forward at 270
        // degrees and backward at 90 degrees.
        rbList.add(rbAuto);
        rbList.add(rbLow);
        rbList.add(rbMid);
        rbList.add(rbHigh);

        clickResponseHelper = ClickResponseHelper.getInstance(this);
        // Lollipop and later get the drawable through getDrawable(int) plus a split track; older
        // versions use the Resources lookup with the solid thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSbFocal.setThumb(getDrawable(R.drawable.ppt_srl_ic_seekbar_thumb_selector));
            mSbFocal.setSplitTrack(true);
        } else {
            mSbFocal.setThumb(getResources().getDrawable(R.drawable.ppt_srl_ic_seekbar_thumb_solid_selector));
        }
        mSbFocal.setThumbOffset(getResources().getDimensionPixelOffset(R.dimen.ppt_srl_seekbar_offset));

        // The two -1 values are MATCH_PARENT, so the preview fills the content frame.
        mFlContent.addView(mCameraView, -1, -1);

        // Restores the saved definition label, and the selection in the popup adapter if one
        // exists, before any casting starts; default 2 when nothing is saved.
        int di = getDefinitionIndex();
        if (di >= 0) {
            changeDefinitionMenuState(di, getString(DEFINITION_NAME[di]));
        }
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvFlishlight.setOnClickListener(this);
        mIvFocalDown.setOnClickListener(this);
        mIvFocalUp.setOnClickListener(this);
        mIvPreview.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvRecord.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvDefinition.setOnClickListener(this);
        mSbFocal.setOnSeekBarChangeListener(this);
        // Handles pinch zoom and single taps on the preview. The pinch moves the zoom bar by one
        // step for each change in finger distance that crosses 20 px past the last stepped
        // position.
        mFlContent.setOnTouchListener(new View.OnTouchListener() {
            int pointNum = 0; // 触摸点数
            double moveDist = 0;// 手指之间距离
            double oldDist = 0;
            // 已累积的滑动距离
            int moveSpace = 0;
            boolean isMultiClick;
            boolean isDoubleClick;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK removes the pointer index bits, so secondary finger events match
                // POINTER_DOWN and POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // 第一个触摸点按下时
                        pointNum = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // 多个触摸点时，其中一个点松开
                        isMultiClick = true;
                        pointNum--;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // 多个触摸点时，其中一个点按下时
                        oldDist = spacing(event);
                        pointNum++;
                        // Marks a two-finger gesture so one zoom analytics event is sent when the
                        // last finger lifts.
                        isDoubleClick = pointNum == 2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 按住后移动 距离
                        if (pointNum == 2) {
                            //转换出相关距离
                            moveDist = spacing(event);
                            int space = (int) (moveDist - oldDist);
                            Log.i(TAG, "ACTION_MOVE space: " + space);
                            // Example: baseline 100 px, fingers at 145 gives space 45 and
                            // (45-0)/20 = 2, one step up and moveSpace 45; at 160 (60-45)/20 = 0,
                            // no step; at 170 (70-45)/20 = 1, one more step. Each step is one
                            // unit, however large progress is.
                            int progress = (space - moveSpace) / 20;
                            Log.i(TAG, "ACTION_MOVE progress: " + progress);
                            Log.i(TAG, "ACTION_MOVE moveSpace: " + moveSpace);
                            if (progress != 0) {
                                moveSpace = space;
                                if (progress > 0) {
                                    mSbFocal.setProgress(mSbFocal.getProgress() + 1);
                                } else {
                                    mSbFocal.setProgress(mSbFocal.getProgress() - 1);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 最后一个触摸点松开
                        if (!isMultiClick) {
                            if (rgDifinitionMenu.getVisibility() == View.VISIBLE) {
                                hideDefinitionMenuAnim();
                                setTopViewsVisibility(true);
                            } else {
                                RecordByCodecActivity.this.onClick(v);
                            }
                        }
                        pointNum = 0;
                        moveSpace = 0;
                        isMultiClick = false;
                        if (isDoubleClick) {
                            ScreenLiveDataHelper.eventLiveZoom();
                            isDoubleClick = false;
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which keeps the MOVE and UP events for this
                // gesture coming to this listener.
                return true;
            }
        });

        rgDifinitionMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d(TAG, "onCheckedChanged checkid: " + checkedId);
                RadioButton rb = (RadioButton) findViewById(checkedId);
                // isPressed filters out checks made by code (setChecked in initDefinitionMenu,
                // check in checkDifinitionMenu), so only a real tap switches definition; the
                // button tag holds its index as a string.
                if (rb != null && rb.isPressed()) {
                    switchDefinition(Integer.valueOf(((String) rb.getTag())), rb.getText().toString(), false);
                    hideDefinitionMenuAnim();
                    setTopViewsVisibility(true);
                }
            }
        });
    }

    private void initAnimViews() {
        // rotateViews are turned by RotateSensorUtil as the device rotates; alphaAnimViews are the
        // views faded in and out by displayAllViews and hideAllViews.
        rotateViews.add(tvDefinition);
        rotateViews.add(mIvFlishlight);
        rotateViews.add(ivPhoto);
        sensorUtil = new RotateSensorUtil(this, rotateViews);

        alphaAnimViews.add(tvDefinition);
        alphaAnimViews.add(mIvFlishlight);
        alphaAnimViews.add(llFocal);
        alphaAnimViews.add(rlPhoto);
    }

    private void initDefinitionMenu() {
        Log.i(TAG, "initDefinitionMenu definitionIndex: " + definitionIndex + " screenAngle: " + screenAngle);
        // Rebuilds the horizontal menu for the current angle; children are removed first because a
        // view that still has a parent cannot be added again. At 0 the menu is closed, and any
        // other angle than 0, 90 or 270 leaves the group empty.
        rgDifinitionMenu.removeAllViews();
        if (screenAngle == 0) {
            hideDefinitionMenuAnim();
            setTopViewsVisibility(true);
        } else if (screenAngle == 90) {
            hideDefinitoinPopWindow();
            // At 90 degrees the buttons go in high-to-auto order with the 32dp gap after high; at
            // 270 the order and gap are mirrored, so the rotated text reads in the same visual
            // sequence.
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rbHigh.getLayoutParams();
            params.rightMargin = DeviceUtil.dp2px(this, 32);
            params = (RadioGroup.LayoutParams) rbAuto.getLayoutParams();
            params.rightMargin = 0;
            RadioButton checkedRb = null;
            for (int i = rbList.size() - 1; i >= 0; i--) {
                RadioButton rb = rbList.get(i);
                Integer index = Integer.valueOf((String) rb.getTag());
                rb.setRotation(screenAngle);
                rgDifinitionMenu.addView(rb);
                if (index == definitionIndex) {
                    checkedRb = rb;
                }
            }
            // Checking by code gives isPressed false, so the change listener does not fire a
            // switch here.
            if (checkedRb != null) {
                checkedRb.setChecked(true);
            }
        } else if (screenAngle == 270) {
            hideDefinitoinPopWindow();
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rbAuto.getLayoutParams();
            params.rightMargin = DeviceUtil.dp2px(this, 32);
            params = (RadioGroup.LayoutParams) rbHigh.getLayoutParams();
            params.rightMargin = 0;
            RadioButton checkedRb = null;
            for (int i = 0; i < rbList.size(); i++) {
                RadioButton rb = rbList.get(i);
                Integer index = Integer.valueOf((String) rb.getTag());
                rb.setRotation(screenAngle);
                rgDifinitionMenu.addView(rb);
                if (index == definitionIndex) {
                    checkedRb = rb;
                }
            }
            if (checkedRb != null) {
                checkedRb.setChecked(true);
            }
        }
    }

    /**
     * Distance between the first two pointers, or 0 unless exactly two are down. Example: (0,0)
     * and (30,40) give 50.
     */
    private double spacing(MotionEvent event) {
        double spacing = 0;//两点间的距离
        if (event.getPointerCount() == 2) {
            float y = event.getY(0) - event.getY(1);
            float x = event.getX(0) - event.getX(1);
            spacing = Math.sqrt(x * x + y * y);
        }
        return spacing;
    }


    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        // Pauses only a recording the user had not already paused, passing true to pause, and
        // notes it in autoPausing so onResume can resume it.
        if (mCameraView.isRecording() && !pausing) {
            onRecordPause(true);
            autoPausing = true;
        }
        mCameraView.onPause();
        // The current mode is saved before the flash is forced off, so a torch is not left lit
        // while the activity is in the background.
        flashMode = mCameraView.getFlashMode();
        mCameraView.setFlashMode("off");
        Log.i(TAG, "onPause ScreenSync stop");
        EventBus.getDefault().post(new ScreenLiveEvent(this, ScreenLiveEvent.ScreenSyncStatus.STOP));
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (mCameraView != null) {
            mCameraView.onResume();
            if (mCameraView.isRecording() && autoPausing) {
                // Resumes 300 ms after the camera view's onResume; autoPausing is cleared right
                // away so a second onResume does not queue another resume.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRecordResume(true);
                    }
                }, 300);
                autoPausing = false;
            }
            mCameraView.setFlashMode(flashMode);
            restoreZoomProgress();
        }
        Log.i(TAG, "onResume ScreenSync start");
        // Screen sync restarts only if the reconnect dialog is not showing and the user has not
        // cancelled it.
        if (!isScreenLiveDead()) {
            EventBus.getDefault().post(new ScreenLiveEvent(this, ScreenLiveEvent.ScreenSyncStatus.START));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PcCloseEvent event) {
        // Reports the time since onCreate together with the current clip details, then pauses any
        // active recording through the reconnect dialog.
        long duration = SystemClock.elapsedRealtime() - startTime;
        EventBus.getDefault().post(new ScreenLiveCancelScreenSyncEvent(createAnalysisVideoInfo(duration)));
        showReconnectDialog();
        Log.w(TAG, "pc关闭投屏");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PcDisconnectEvent event) {
        // A dropped connection only pauses an active recording, passing false to pause, and shows
        // no dialog.
        if (mCameraView.isRecording() && !pausing) {
            onRecordPause(false);
        }
        Log.w(TAG, "PC断开连接");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnConnectModeEvent event) {
        // Stops with updateUIAfterStop false, so onStop neither saves nor deletes the clip, and
        // finishes 300 ms later.
        onRecordStop(false, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaRecordExceptionEvent event) {
        // Marks the clip as failed, deletes it and resets the controls before the recording itself
        // is stopped.
        isErrorRecord = true;
        CommonToast.showShortToast(mContext, R.string.recorder_record_video_failed);
        deleteVideoFile();
        initOrResetView();
        // Passing false keeps the onStop callback from touching the view or saving the deleted
        // file. The runnable does nothing.
        onRecordStop(false, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private boolean initZoomSeekbar() {
        try {
            // Caps the bar at 25 steps. Example: 31 ratios give 30, capped to 25; 10 ratios give
            // 9. A single ratio gives 0, which onProgressChanged and restoreZoomProgress then
            // skip. Any exception returns false and onPrepared finishes.
            int max = mCameraView.getZoomRatiosCount() - 1;
            mSbFocal.setMax(max > 25 ? 25 : max);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera and both sensor helpers, recycles the toast and thumbnail,
        // unregisters, and only then posts ScreenLiveUnregisterEvent.
        mCameraView.onDestroy();
        mSensorControler.onStop();
        if (sensorUtil != null)
            sensorUtil.unregisterSensor();
        CustomToast.recycleToast();
        recycleBitmap();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().post(new ScreenLiveUnregisterEvent());
    }


    private void initOrResetView() {
        // Puts the idle layout back: recent-video preview or hidden left panel, start icon and
        // label, and a hidden empty timer.
        showPreview();
        mIvRecord.setImageResource(R.drawable.ppt_srl_ic_record_start_selector);
        mTvStartRecord.setText(R.string.ppt_sl_start_record);
        mTvTime.setText("");
        mTvTime.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when ClickResponseHelper.onClick() returns false; most control clicks
        // also restart the 3-second hide timer.
        if (clickResponseHelper.onClick()) {
            int i = v.getId();
            if (i == R.id.iv_back) {
                doBack();
            } else if (i == R.id.iv_flashlight) {
                resetHideAnimExeTime();
                onFlashButtonClick();
                ScreenLiveDataHelper.eventLiveSwitchFlash(getFlashModeIndex());
            } else if (i == R.id.iv_focal_down) {
                resetHideAnimExeTime();
                int progress = mSbFocal.getProgress();
                // Zoom buttons clamp to 0 and getMax(): from progress 0 the down button stays at
                // 0, and at max the up button stays at max.
                mSbFocal.setProgress(progress - 1 > 0 ? progress - 1 : 0);
                ScreenLiveDataHelper.eventLiveZoom();
            } else if (i == R.id.iv_focal_up) {
                resetHideAnimExeTime();
                int progress = mSbFocal.getProgress();
                mSbFocal.setProgress(progress + 1 < mSbFocal.getMax() ? progress + 1 : mSbFocal.getMax());
                ScreenLiveDataHelper.eventLiveZoom();
            } else if (i == R.id.iv_preview) {
                try {
                    // The list screen is loaded by class name; if the class cannot be loaded the
                    // stack trace is printed and nothing opens.
                    Class videoListClass = Class.forName("com.nd.pptshell.tools.quickvideo.VideoListActivity");
                    Intent listIntent = new Intent(this, videoListClass);
                    listIntent.putExtra(IS_FINISH_LIST_PAGE, false);
                    listIntent.putExtra(IS_FROM_LIVE, true);
                    startActivity(listIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (i == R.id.iv_pause) {
                // The same button pauses or resumes depending on the pausing flag.
                if (!pausing)
                    onRecordPause(false);
                else
                    onRecordResume(false);
            } else if (i == R.id.iv_record) {
                onStartButtonClick();
            } else if (i == R.id.iv_take_photo) {
                resetHideAnimExeTime();
                // Camera permission is checked before storage, and each missing one gets its own
                // toast instead of a photo.
                if (!hasPermisstion(Manifest.permission.CAMERA)) {
                    CustomToast.showShortToast(this, getString(R.string.toast_camera_wrong_permission));
                } else {
                    if (!hasPermisstion(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CustomToast.showShortToast(this, getString(R.string.image_contract_permission_storage_denied));
                    } else {
                        takePicture();
                    }
                }
            } else if (i == R.id.tv_srl_definition) {
                resetHideAnimExeTime();
                if (!isSupportScreenLive) {
                    CustomToast.showShortToast(this, getString(R.string.version_too_low_tip));
                } else {
                    // At 90 or 270 degrees the sliding RadioGroup opens and the top buttons hide;
                    // in portrait the popup list opens or closes under the label.
                    if (isHorizontalScreen()) {
                        showDefinitionMenuAnim();
                        setTopViewsVisibility(false);
                    } else {
                        showPopupWindowByDefinition(tvDefinition, DEFINITION_NAME);
                    }
                }
            } else if (i == R.id.fl_record) {
                // The definition label's visibility stands for the state of the whole overlay, so
                // it decides between hiding and showing the controls.
                if (tvDefinition.getVisibility() == View.VISIBLE) {
                    hideAllViews();
                } else {
                    displayAllViews();
                    resetHideAnimExeTime();
                }
            }
        }
    }

    private String getAppAlbumPath() {
        // Builds DCIM/<albumName>/ on external storage and creates the folder if missing; the
        // returned path ends with a slash.
        StringBuilder sb = new StringBuilder()
                .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .append("/")
                .append(albumName)
                .append("/");
        if (!FileUtils.isFolderExist(sb.toString())) {
            FileUtils.makeFolders(sb.toString());
        }
        return sb.toString();
    }

    private void takePicture() {
        final String savePath = getAppAlbumPath() + System.currentTimeMillis() + JPG_SUFFIX;
        // Rotation is screenAngle - 90: portrait 0 gives -90, 90 gives 0 and 270 gives 180.
        mCameraView.setPictureRotation(screenAngle - 90);
        mCameraView.takePicture(new ICamera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] bytes) {
                // The bytes are written on the io scheduler and the result is handled on the main
                // thread; onNext restarts the preview with onResume and reapplies flash and zoom
                // before announcing and scanning the file.
                Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        Imageutils.bytesToImageFile(bytes, savePath);
                        return Observable.just("");
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                mCameraView.onResume();
                                mCameraView.setFlashMode(flashMode);
                                restoreZoomProgress();
                                CustomToast.showShortToast(RecordByCodecActivity.this, getString(R.string.srl_photo_saved_to_the_album, albumName));
                                resetHideAnimExeTime();
                                scanSdCard(savePath);
                                ScreenLiveDataHelper.eventLiveTakePhoto();
                            }
                        });
            }
        });
    }

    private void saveVideoInfoToDB() {
        // Nothing is stored without a non-empty path and storage permission; width and height are
        // 0 when no thumbnail bitmap exists.
        if (!TextUtils.isEmpty(savePath) && PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            int width = 0;
            int height = 0;
            if (mVideoThumbBitmap != null) {
                width = mVideoThumbBitmap.getWidth();
                height = mVideoThumbBitmap.getHeight();
            }
            if (provider == null) {
                provider = new VideoProvider(this);
            }
            provider.insertVideoToMediaStore(this, savePath, width, height);
            // Measures from startRecordTime, so the finish event reports the time since this
            // recording began, not since the activity opened.
            long durationOp = SystemClock.elapsedRealtime() - startRecordTime;
            EventBus.getDefault().post(new ScreenLiveFinishRecordEvent(createAnalysisVideoInfo(durationOp)));
        }
    }

    private void scanSdCard(String path) {
        // 下面是使媒体库更新的；
        if (FileUtils.isFileAvailable(path)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Revise the mediastore database;
                Intent resultIntent = new Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(new File(path));
                resultIntent.setData(uri);
                sendBroadcast(resultIntent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        }
    }

    private void showPreview() {
        if (provider == null) {
            provider = new VideoProvider(this);
        }

        // With no recent video the left panel is hidden; otherwise its thumbnail loads in a
        // background task and the label is shown. The pause button is hidden in both cases.
        VideoInfo info = provider.getRecentVideo();

        if (info == null) {
            mRlLeft.setVisibility(View.INVISIBLE);
            mIvPreview.setVisibility(View.GONE);
            mTvPreview.setVisibility(View.GONE);
        } else {
            mRlLeft.setVisibility(View.VISIBLE);
            mTvPreview.setVisibility(View.VISIBLE);
            GetThumbAsyncTask asyncTask = new GetThumbAsyncTask(mIvPreview, info.getPath());
            asyncTask.execute();
            mTvPreview.setText(R.string.ppt_sl_recent_record);
        }
        mIvPause.setVisibility(View.GONE);
    }

    private void doBack() {
        // An active recording is paused first and the user is asked to confirm. Cancel only
        // dismisses, so the recording stays paused.
        if (mCameraView != null && mCameraView.isRecording() && !pausing) {
            onRecordPause(false);
            final DialogBuilder builder = new DialogBuilder(this);
            builder.setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setContent(getString(R.string.recorder_confirm_give_up_video))
                    .addButton(new IButton() {

                        @Override
                        public boolean isDefault() {
                            return false;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public String getLabel() {
                            return getString(R.string.dlg_cancel);
                        }
                    })
                    .addButton(new IButton() {
                        @Override
                        public String getLabel() {
                            return getString(R.string.dlg_confirm);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Duration is taken when confirm is pressed; 300 ms after the stop the
                            // clip is deleted, the exit event is posted and the activity finishes.
                            final long duration = SystemClock.elapsedRealtime() - startTime;
                            onRecordStop(false, new Runnable() {
                                @Override
                                public void run() {
                                    deleteVideoFile();
                                    EventBus.getDefault().post(new ScreenLiveConfirmExitRecordEvent(createAnalysisVideoInfo(duration)));
                                    finish();
                                }
                            });
                        }
                    })
                    .show();

        } else {
            // Also runs when recording is already paused: the stop uses updateUIAfterStop false,
            // so onStop neither saves nor deletes the clip, and the activity finishes 300 ms
            // later.
            onRecordStop(false, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            long duration = SystemClock.elapsedRealtime() - startTime;
            EventBus.getDefault().post(new ScreenLiveCloseEvent(duration));
            ScreenLiveDataHelper.eventLiveBack();
        }
    }

    private void showReconnectDialog() {
        // Pauses an active recording without postToTV before the dialog appears.
        if (mCameraView.isRecording() && !pausing) {
            onRecordPause(false);
        }
        // A new dialog is built only when none exists or the previous one has been dismissed.
        if (reconnectDialog == null || !reconnectDialog.isShowing()) {
            final DialogBuilder builder = new DialogBuilder(this);
            builder.setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setContent(getString(R.string.ppt_sl_pc_connection_pause))
                    .addButton(new IButton() {
                        @Override
                        public String getLabel() {
                            return getString(R.string.dlg_cancel);
                        }

                        @Override
                        public boolean isDefault() {
                            return false;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Cancel resumes a paused recording and sets isCancel, so onResume
                            // stops posting screen-sync START until the user later chooses sync.
                            if (pausing) {
                                onRecordResume(false);
                            }
                            dialog.dismiss();
                            isCancel = true;
                        }
                    })
                    .addButton(new IButton() {
                        @Override
                        public String getLabel() {
                            return getString(R.string.dlg_sync);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Sync clears isCancel and restarts screen sync, but leaves any paused
                            // recording paused.
                            isCancel = false;
                            EventBus.getDefault().post(new ScreenLiveEvent(RecordByCodecActivity.this, ScreenLiveEvent.ScreenSyncStatus.START));
                            dialog.dismiss();
                        }
                    });
            reconnectDialog = builder.build();
            reconnectDialog.show();
        }
    }

    private void onStartButtonClick() {
        // Starting needs both no active recording and no pause; a paused recording takes the stop
        // branch instead. The start event carries the current flash mode and is posted before
        // recording begins.
        if (!mCameraView.isRecording() && !pausing) {
            EventBus.getDefault().post(new ScreenLiveStartRecordEvent(mCameraView.getFlashMode()));
            updateUIAfterStop = true;
            onRecordStart();
            startRecordTime = SystemClock.elapsedRealtime();
        } else {
            // Stopping from the button sets updateUIAfterStop true, so onStop decides between
            // discarding a too-short clip and saving it.
            onRecordStop(true, new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    private void onFlashButtonClick() {
        // Cycles off to torch to auto to off, changing the icon each time; any other mode is left
        // unchanged. flashMode then copies what the camera actually reports.
        String mode = mCameraView.getFlashMode();
        if ("off".equals(mode)) {
            mCameraView.setFlashMode("torch");
            mIvFlishlight.setImageResource(R.drawable.ppt_srl_ic_image_contract_flash_on);
        } else if ("torch".equals(mode)) {
            mCameraView.setFlashMode("auto");
            mIvFlishlight.setImageResource(R.drawable.ppt_srl_ic_image_contract_flash_auto);
        } else if ("auto".equals(mode)) {
            mCameraView.setFlashMode("off");
            mIvFlishlight.setImageResource(R.drawable.ppt_srl_ic_image_contract_flash_off);
        }
        flashMode = mCameraView.getFlashMode();
        Log.i(TAG, "flashMode: " + flashMode);
    }

    private int getFlashModeIndex() {
        // Maps auto to 1, off to 2 and torch to 3; any other string falls back to 2.
        int index = 2;
        if (flashMode.equals("auto")) {
            index = 1;
        } else if (flashMode.equals("off")) {
            index = 2;
        } else if (flashMode.equals("torch")) {
            index = 3;
        }
        Log.i(TAG, "flashModeindex: " + index);
        return index;
    }

    public void revertViewStatus(boolean needScanSdCard) {
        // Saves before initOrResetView, whose showPreview asks the provider for the most recent
        // video.
        saveVideoInfoToDB();
        if (needScanSdCard)
            scanSdCard(savePath);
        initOrResetView();
    }

    private void onRecordStart() {
        // Flags are cleared before the new path is built. The path must be set on the camera
        // before startRecord, and the file name is the current time in milliseconds with .mp4.
        savePath = "";
        pausing = false;
        autoPausing = false;
        isErrorRecord = false;

        savePath = VideoEditorConstants.getPath("", System.currentTimeMillis() + ".mp4");
        mCameraView.setSavePath(savePath);
        mCameraView.startRecord();
        mTvTime.setVisibility(View.VISIBLE);
        mTvTime.setText(TimeUtils.timeToString(0));
        mIvRecord.setImageResource(R.drawable.ppt_srl_ic_record_finish_selector);
        mTvStartRecord.setText(R.string.ppt_sl_finish_record);
        mRlLeft.setVisibility(View.VISIBLE);
        mIvPreview.setVisibility(View.GONE);

        // The left panel now holds the pause button instead of the preview thumbnail, and its
        // label reads pause.
        mIvPause.setVisibility(View.VISIBLE);
        mIvPause.setImageResource(R.drawable.ppt_srl_ic_record_pause_selector);
        if(mTvPreview.getVisibility() == View.GONE){
            mTvPreview.setVisibility(View.VISIBLE);
        }
        mTvPreview.setText(R.string.ppt_sl_pause_record);
    }

    private void onRecordPause(boolean postToTV) {
        // postToTV is true only for the automatic pause in onPause. Each pause posts
        // ScreenLivePauseRecordEvent with the current flash mode; resume posts nothing.
        pausing = true;
        mCameraView.pause(postToTV);
        mIvPause.setImageResource(R.drawable.ppt_srl_ic_record_continue_selector);
        mTvPreview.setText(R.string.ppt_sl_continue_record);
        EventBus.getDefault().post(new ScreenLivePauseRecordEvent(mCameraView.getFlashMode()));
    }

    public void onRecordResume(boolean postToTV) {
        pausing = false;
        mCameraView.resume(postToTV);
        mIvPause.setImageResource(R.drawable.ppt_srl_ic_record_pause_selector);
        mTvPreview.setText(R.string.ppt_sl_pause_record);
    }

    public void onRecordStop(boolean updateUIAfterStop, Runnable runnable) {
        // The flag is stored before stopRecord so the CameraView onStop callback sees it. The
        // runnable runs 300 ms later on the camera view's queue, whatever the outcome of the stop.
        this.updateUIAfterStop = updateUIAfterStop;
        pausing = false;
        mCameraView.stopRecord();
        mCameraView.postDelayed(runnable, 300);
    }

    private boolean isVideoFileExist() {
        return FileUtils.isFileExist(savePath);
    }

    private void deleteVideoFile() {
        // The thumbnail bitmap is recycled only when a file was actually deleted.
        if (isVideoFileExist()) {
            FileUtils.deleteFile(savePath);
            recycleBitmap();
        }
    }

    /**
     * Checking isRecycled avoids recycling twice; the field is then set to null so
     * saveVideoInfoToDB falls back to a 0 size.
     */
    private void recycleBitmap() {
        if (mVideoThumbBitmap != null && !mVideoThumbBitmap.isRecycled()) {
            mVideoThumbBitmap.recycle();
            mVideoThumbBitmap = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the step to a zoom percentage with integer division. Example: max 25 and
        // progress 10 give 1000/25 = 40, and progress 7 gives 28. Changes made by code also
        // restart the hide timer.
        if (mSbFocal.getMax() > 0) {
            resetHideAnimExeTime();
            mCameraView.setZoomProgress(progress * 100 / mSbFocal.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch");
        ScreenLiveDataHelper.eventLiveZoom();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onFocus() {
        // Focus is aimed at the centre of the screen; errors from the camera are printed and
        // ignored.
        if (mCameraView.getCameraId() != 1) {// 摄像头 id 为 1 时不对焦
            Point point = new Point(VideoEditorConstants.screenWidth / 2, VideoEditorConstants.screenHeight / 2);
            try {
                mCameraView.onFocus(point, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the target view and video path in its constructor and ignores the execute parameters;
     * it builds a 150x150 thumbnail off the main thread.
     */
    static class GetThumbAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        ImageView imageView;
        String path;

        public GetThumbAsyncTask(ImageView iv, String path) {
            this.imageView = iv;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // 生成缩小的视频缩略图
            return getVideoThumbnail(path, 150, 150);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The result is set even when it is null, and the preview view is made visible either
            // way.
            if (imageView != null) {
                imageView.setImageBitmap(result);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        // The MICRO_KIND frame is centre-cropped to the requested size, and OPTIONS_RECYCLE_INPUT
        // recycles the intermediate bitmap. A null frame gives a null result.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 封装指定的数据
     *
     * @param durationS 操作时长
     */
    private AnalysisVideoInfo createAnalysisVideoInfo(long durationS) {
        AnalysisVideoInfo analyzeInfo = new AnalysisVideoInfo();
        analyzeInfo.setFlashMode(mCameraView.getFlashMode());
        // Name, readable size and duration are filled in only when the clip file exists, so events
        // sent before any recording carry just the flash mode and duration.
        if (FileUtils.isFileExist(savePath)) {
            File file = new File(savePath);
            analyzeInfo.setVideoName(file.getName());
            analyzeInfo.setVideoSize(FileSizeUtil.getHumanFileSize(file.length()));
            analyzeInfo.setVideoTime(MediaRecorderUtils.getVideoDuration(file.getAbsolutePath()));
        }
        // Callers pass elapsed-realtime differences in milliseconds; 4500 becomes 4.5.
        analyzeInfo.setOpDuration(durationS / 1000f);
        return analyzeInfo;
    }

    private void switchDefinition(int index, final String msg, boolean isInit) {
        // A user switch shows the switching toast, updates label, adapter and preferences and logs
        // analytics. The startup call with isInit true skips all of that but still posts the event
        // and restarts the hide timer.
        if (!isInit) {
            isSwitchedSuccess = true;
            CustomToast.showShortToast(this, getString(R.string.srl_switching_clarity, msg));
            // Auto mode gets a second toast one second later naming the chosen label.
            if (index == Definition.AUTO.ordinal()) {
                tvDefinition.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.showShortToast(RecordByCodecActivity.this,
                                getString(R.string.screen_cast_switch_auto_mode, msg));
                    }
                }, 1000);
            }
            changeDefinitionMenuState(index, msg);
            ScreenLiveDataHelper.eventLiveSwitchDefinition(index);
        }
        EventBus.getDefault().post(new ScreenLiveSwitchDefinitionEvent(index));
        resetHideAnimExeTime();
    }

    private void changeDefinitionMenuState(int index, String msg) {
        Log.i(TAG, "changeDefinitionMenuState definitionIndex: " + index);
        // Keeps the field, the label, the popup selection and the saved preference in step, so the
        // popup and horizontal menu open on the same choice.
        definitionIndex = index;
        tvDefinition.setText(msg);
        if (adapter != null) {
            adapter.setSelectPosition(index);
            adapter.notifyDataSetChanged();
        }
        saveDefinitionIndex();
    }

    private void saveDefinitionIndex() {
        SharedPreferences sp = getSharedPreferences(FUNC_NAME, MODE_PRIVATE);
        // apply() writes asynchronously; the in-memory definitionIndex is already updated for the
        // current session.
        sp.edit().putInt(DEFINITION_INDEX, definitionIndex).apply();
    }

    private int getDefinitionIndex() {
        SharedPreferences sp = getSharedPreferences(FUNC_NAME, MODE_PRIVATE);
        // Returns 2 when nothing has been saved, matching the field's default.
        return sp.getInt(DEFINITION_INDEX, 2);
    }

    private void checkDifinitionMenu() {
        // Checks the first radio button whose tag equals definitionIndex. check() sets isPressed
        // to false, so no switch is triggered.
        for (int i = 0; i < rgDifinitionMenu.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgDifinitionMenu.getChildAt(i);
            if (rb != null) {
                int index = Integer.valueOf(((String) rb.getTag()));
                if (index == definitionIndex) {
                    rgDifinitionMenu.check(rb.getId());
                    return;
                }
            }
        }
    }

    public PopupWindow showPopupWindowByDefinition(View dependView, Integer[] data) {
        definitionPopupWindow = showPopWindow(definitionPopupWindow, dependView, data, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                definitionPopupWindow.dismiss();
                DefinitionPopListAdapter adapter = (DefinitionPopListAdapter) parent.getAdapter();
                if (adapter.getSelectPosition() != position) {
                    RecordByCodecActivity.this.switchDefinition(position, getString(adapter.getItem(position)), false);
                }
            }
        });
        return definitionPopupWindow;
    }

    private PopupWindow showPopWindow(PopupWindow popupWindow, View dependView, Integer[] data, AdapterView.OnItemClickListener listener) {
        // The popup, its list and adapter are built once; later calls reuse the same window, so
        // the adapter's selection is updated only through changeDefinitionMenuState.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_srl_pop_list, null);
            ListView definitionListView = (ListView) contentView.findViewById(R.id.lv_netdisk_pop_listview);
            //设置popupwindow显示的内容
            popupWindow = new PopupWindow(contentView, DeviceUtil.dp2px(this, 53), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.update();
            adapter = new DefinitionPopListAdapter(this, R.layout.item_srl_pop);
            adapter.setSelectPosition(definitionIndex);
            adapter.loadData(Arrays.asList(data));
            definitionListView.setAdapter(adapter);
            definitionListView.setOnItemClickListener(listener);
        }

        // A second call while the popup is showing closes it, so the label acts as a toggle; the
        // popup is 53dp wide and sits 3dp below the anchor.
        if (!popupWindow.isShowing()) {
            int xOff = 0;
            int yOff = DeviceUtil.dp2px(this, 3);
            popupWindow.showAsDropDown(dependView, xOff, yOff);
        } else {
            popupWindow.dismiss();
        }
        return popupWindow;
    }

    private void hideDefinitoinPopWindow() {
        // Safe to call before the popup has ever been created.
        if (definitionPopupWindow != null) {
            definitionPopupWindow.dismiss();
        }
    }

    private void displayAllViews() {
        // Fades in every overlay view, including ones already visible.
        for (View v : alphaAnimViews) {
            startDisplayAnim(v);
        }
    }

    private void hideAllViews() {
        // Only visible views fade out, and the popup and horizontal menu are closed too. The back
        // button is not in this list.
        for (View v : alphaAnimViews) {
            if (v.getVisibility() == View.VISIBLE)
                startHideAnim(v);
        }
        hideDefinitoinPopWindow();
        hideDefinitionMenuAnim();
    }

    private void startDisplayAnim(View v) {
        // A 300 ms fade; the visibility change is set right after the animation starts.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        v.startAnimation(anim);
        v.setVisibility(View.VISIBLE);
    }

    private void startHideAnim(View v) {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        v.startAnimation(anim);
        v.setVisibility(View.GONE);
    }

    /**
     * Created while the activity is built on the main thread, so the hide runnable runs on the
     * main thread.
     */
    Handler hideAnimHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Hides the overlay, then asks for the top buttons back; that request does nothing
            // while rlPhoto is gone, as it now is.
            hideAllViews();
            setTopViewsVisibility(true);
        }
    };

    private void resetHideAnimExeTime() {
        // Drops any pending hide and reposts it, so each interaction pushes the hide back to 3
        // seconds from now.
        hideAnimHandler.removeCallbacksAndMessages(null);
        hideAnimHandler.postDelayed(runnable, HIDE_ANIM_EXE_TIME);
    }

    private void showDefinitionMenuAnim() {
        if (rgDifinitionMenu.getVisibility() == View.GONE) {
            // Slides the menu down from 100dp above its place; nothing happens if it is already
            // visible.
            TranslateAnimation anim = new TranslateAnimation(0, 0, -DeviceUtil.dp2px(this, 100), 0);
            anim.setDuration(300);
            rgDifinitionMenu.startAnimation(anim);
            rgDifinitionMenu.setVisibility(View.VISIBLE);
        }
    }

    private void hideDefinitionMenuAnim() {
        if (rgDifinitionMenu.getVisibility() == View.VISIBLE) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -DeviceUtil.dp2px(this, 100));
            anim.setDuration(300);
            rgDifinitionMenu.startAnimation(anim);
            rgDifinitionMenu.setVisibility(View.GONE);
        }
    }

    private boolean isHorizontalScreen() {
        // Only 90 and 270 count as horizontal, so 0 and any other angle fall back to the portrait
        // popup.
        return screenAngle == 90 || screenAngle == 270;
    }

    private void setTopViewsVisibility(boolean isVisibile) {
        // Hiding always applies. Showing applies only while rlPhoto is not GONE: after the
        // auto-hide has faded rlPhoto out, a request to show leaves the back, definition and flash
        // buttons as they are.
        if (!isVisibile || rlPhoto.getVisibility() != View.GONE) {
            int visibility = isVisibile ? View.VISIBLE : View.GONE;
            mIvBack.setVisibility(visibility);
            tvDefinition.setVisibility(visibility);
            mIvFlishlight.setVisibility(visibility);
        }
    }

    private void restoreZoomProgress() {
        // Reapplies the bar position as a percentage only while the camera is previewing and the
        // bar has at least one step.
        if (mCameraView.isPreview() && mSbFocal.getMax() > 0) {
            mCameraView.setZoomProgress(mSbFocal.getProgress() * 100 / mSbFocal.getMax());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveScreenRotateEvent event) {
        // Toasts and the horizontal menu follow the new angle, and one analytics event is sent
        // each time the screen turns horizontal.
        screenAngle = event.getAngle();
        CustomToast.rotateToast(screenAngle);
        initDefinitionMenu();
        if (isHorizontalScreen()) {
            ScreenLiveDataHelper.eventLiveSwitchHorizontalScreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveToastEvent event) {
        CustomToast.showShortToast(this, event.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveSwitchDefinitionSuccessEvent event) {
        // Shows the success message only once isSwitchedSuccess is true; the first event after a
        // silent startup switch just sets it.
        if (isSwitchedSuccess)
            CustomToast.showShortToast(this, event.getMsg());
        else
            isSwitchedSuccess = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenLiveCastingBeginEvent event) {
        // Runs once per activity: the saved index is posted through switchDefinition with isInit
        // true, and auto mode first sets isSwitchedSuccess so its success message is shown.
        if (!isSwitched) {
            int index = getDefinitionIndex();
            if (index == Definition.AUTO.ordinal()) {
                isSwitchedSuccess = true;
            }
            if (index >= 0) {
                switchDefinition(index, getString(DEFINITION_NAME[index]), true);
            }
            isSwitched = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaRecordCameraFailedEvent event) {
        // A camera that fails to initialise ends the activity after a long toast.
        CommonToast.showLongToast(this, getString(R.string.srl_camera_init_failed));
        finish();
    }

    private boolean isScreenLiveDead() {
        // && binds tighter than ||, so this is true while the reconnect dialog is showing, or at
        // any time after the user cancelled it.
        return reconnectDialog != null && reconnectDialog.isShowing() || isCancel;
    }
}
