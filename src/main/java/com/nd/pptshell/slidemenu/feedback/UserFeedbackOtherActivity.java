/*
 * Collects a feedback description and up to eight pictures, then hands them back to the calling
 * screen as an activity result instead of sending them itself. The text and two index-aligned path
 * lists (full-size and thumbnail) arrive through intent extras or saved state, are edited here,
 * and leave under the same keys when the complete button is pressed. Pictures come from the camera
 * or a gallery pick and fill numbered slots one by one; a second row appears once four are
 * present, and thumbnails are decoded on one background thread. When a locale switch allows it, an
 * account log-off entry refreshes the login token before opening a web page in LoadUrlActivity.
 */
package com.nd.pptshell.slidemenu.feedback;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.UserLogoffEvent;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ITitle;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.widget.DeletebleImageView;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发送意见反馈
 */
public class UserFeedbackOtherActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.OnPermissionRequestCallBack {

    private static final String Tag = "UserFeedbackActivity";
    private EditText et_problem;
    private Button btn_complete;
    private ImageView iv_add_image_1;
    private ImageView iv_add_image_2;
    private DeletebleImageView imageView1;
    private DeletebleImageView imageView2;
    private DeletebleImageView imageView3;
    private DeletebleImageView imageView4;
    private DeletebleImageView imageView5;
    private DeletebleImageView imageView6;
    private DeletebleImageView imageView7;
    private DeletebleImageView imageView8;
    private LinearLayout image_view_container_2;
    private TextView tvPicHeader;

    /**
     * Current description text. mTextWatcher keeps it in step with the field, and
     * setCompleteBtnState reads it to decide whether the complete button is enabled.
     */
    private String problemDes;
    /**
     * 小图片路径
     */
    private ArrayList<String> smallImagePathList = new ArrayList<>(8);
    /**
     * 大图片路径
     */
    private ArrayList<String> bigImagePathList = new ArrayList<>(8);
    /**
     * 拍照时调用系统相机使用的临时文件路径
     */
    private String cameraPicturePath;
    /**
     * Preview dialog currently on screen, or null. hideDialog dismisses and clears it, so at most
     * one preview is open at a time.
     */
    private Dialog mDialog;
    private TextView userLogOffBtn;
    private final int REQUEST_CODE_CAMERA_PERMISSIONS = 0x7b;
    private final int REQUEST_CODE_WRITE_SD_PERMISSIONS = 0x7C;

    /**
     * A single worker thread, so thumbnail decodes from setImage(String, ImageView) run one at a
     * time in the order they were queued. onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over intent extras. After a restart the bundle holds the user's edits,
        // including the camera temp path, while the intent only holds what the caller first passed
        // in.
        if (savedInstanceState != null) {//重建时恢复数据
            problemDes = savedInstanceState.getString("problem");
            // Each list is appended only when its key is present, so a missing key leaves the list
            // empty rather than null.
            if (savedInstanceState.getStringArrayList("small_pictures") != null)
                smallImagePathList.addAll(savedInstanceState.getStringArrayList("small_pictures"));
            if (savedInstanceState.getStringArrayList("big_pictures") != null)
                bigImagePathList.addAll(savedInstanceState.getStringArrayList("big_pictures"));
            cameraPicturePath = savedInstanceState.getString("cameraPicturePath");

        } else {
            problemDes = getIntent().getStringExtra("problem");
            if (getIntent().getStringArrayListExtra("small_pictures") != null)
                smallImagePathList.addAll(getIntent().getStringArrayListExtra("small_pictures"));
            if (getIntent().getStringArrayListExtra("big_pictures") != null)
                bigImagePathList.addAll(getIntent().getStringArrayListExtra("big_pictures"));
        }

        // The lists must be filled before initUI, because initUI renders one slot per stored
        // thumbnail. setCompleteBtnState comes after it because it needs btn_complete and
        // tvPicHeader, which initUI looks up.
        initUI();
        setCompleteBtnState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Text is read from the field rather than from problemDes. cameraPicturePath is saved too,
        // so a photo taken while this activity was destroyed in the background can still be found
        // in onActivityResult.
        outState.putString("problem", et_problem.getText().toString());
        outState.putStringArrayList("small_pictures", smallImagePathList);
        outState.putStringArrayList("big_pictures", bigImagePathList);
        outState.putString("cameraPicturePath", cameraPicturePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 描述：进行相关初始化
     */
    private void initUI() {
        setContentView(R.layout.activity_user_feedback_other);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showRightButton(false);
        titleBar.showBackground(true);
        titleBar.showInlineStatusBar(true);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.setTitle(getString(R.string.feedback_new_tv_other));
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                // Back hides the soft keyboard first. A failure there is only printed, so the
                // screen still closes, and this path sets no result.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) UserFeedbackOtherActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null){
                        inputMethodManager.hideSoftInputFromWindow(UserFeedbackOtherActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                UserFeedbackOtherActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        tvPicHeader = (TextView) findViewById(R.id.tv_pic_header);
        et_problem = (EditText) findViewById(R.id.et_problem);
        CommonUtils.setCursorDrawable(et_problem, R.drawable.pptshell_edit_cursor_drawable);
        // Text is set before the watcher is attached, so restoring it does not fire
        // afterTextChanged. problemDes already holds the same value.
        et_problem.setText(problemDes);
        et_problem.addTextChangedListener(mTextWatcher);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        image_view_container_2 = (LinearLayout) findViewById(R.id.image_view_container_2);
        iv_add_image_1 = (ImageView) findViewById(R.id.iv_add_image_1);
        iv_add_image_2 = (ImageView) findViewById(R.id.iv_add_image_2);
        iv_add_image_1.setOnClickListener(this);
        iv_add_image_2.setOnClickListener(this);
        imageView1 = (DeletebleImageView) findViewById(R.id.imageView1);
        imageView2 = (DeletebleImageView) findViewById(R.id.imageView2);
        imageView3 = (DeletebleImageView) findViewById(R.id.imageView3);
        imageView4 = (DeletebleImageView) findViewById(R.id.imageView4);
        imageView5 = (DeletebleImageView) findViewById(R.id.imageView5);
        imageView6 = (DeletebleImageView) findViewById(R.id.imageView6);
        imageView7 = (DeletebleImageView) findViewById(R.id.imageView7);
        imageView8 = (DeletebleImageView) findViewById(R.id.imageView8);
        imageView1.setOnClickDeleteListener(onDeleteListener);
        imageView2.setOnClickDeleteListener(onDeleteListener);
        imageView3.setOnClickDeleteListener(onDeleteListener);
        imageView4.setOnClickDeleteListener(onDeleteListener);
        imageView5.setOnClickDeleteListener(onDeleteListener);
        imageView6.setOnClickDeleteListener(onDeleteListener);
        imageView7.setOnClickDeleteListener(onDeleteListener);
        imageView8.setOnClickDeleteListener(onDeleteListener);
        //注销账号
        userLogOffBtn = (TextView) findViewById(R.id.user_log_off_btn);
        userLogOffBtn.setOnClickListener(this);
        //按配置开关决定是否显示注销功能
        if (LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.LOG_OFF)) {
            //注销账号入口
            findViewById(R.id.user_log_off_hint).setVisibility(View.VISIBLE);
            // The log-off hint and button are made visible only when the current locale state
            // supports LOG_OFF; otherwise they keep the visibility the layout gives them.
            userLogOffBtn.setVisibility(View.VISIBLE);
            // The label is wrapped in an underline tag and parsed with Html.fromHtml so it is
            // drawn underlined.
            String underlineLeaveThisGroup = "<u>" + getString(R.string.user_log_off_about) + "</u>";
            userLogOffBtn.setText(Html.fromHtml(underlineLeaveThisGroup));
        }
        //显示已存在的图片
        int listSize = smallImagePathList.size();
        // Restores the slot layout for existing pictures. With four or more, the second row
        // appears and the first add button goes, and the second add button stays only while fewer
        // than eight exist. Example: 5 pictures show the second row with its add button, while 8
        // hide that button.
        if (listSize >= 4) {
            image_view_container_2.setVisibility(View.VISIBLE);
            iv_add_image_1.setVisibility(View.GONE);
            //显示完整图片的添加按钮
            if (listSize >= 8)
                iv_add_image_2.setVisibility(View.GONE);
            else
                iv_add_image_2.setVisibility(View.VISIBLE);
        }
        // Slots are numbered from 1 while list indices start at 0; setImage(int) does the shift.
        for (int nIndex = 1; nIndex <= listSize; nIndex++) {
            setImage(nIndex);
        }

    }

    private void hideDialog() {
        // Dismisses only when the dialog is showing, but always drops the reference so the next
        // preview starts fresh.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * 描述：反馈内容变化时更新内容并刷新完成按钮状态
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit copies the text into problemDes and re-evaluates the complete button.
            // Deleting the last character while no pictures are attached disables it.
            problemDes = s.toString();
            setCompleteBtnState();
        }
    };
    /**
     * 描述：删除按钮监听器
     */
    private View.OnClickListener onDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks go through only when clickResponseHelper.onClick() returns true. The clicked
            // view is either the delete badge or the picture inside a slot; its grandparent is the
            // slot whose id handleImage maps to a position. The badge deletes, and the picture
            // opens a preview.
            if (clickResponseHelper.onClick()) {
                Log.i(Tag, v.toString());
                int viewId = v.getId();
                if (viewId == R.id.view_delete)
                    handleImage((View) v.getParent().getParent(), true);
                else if (viewId == R.id.imageView)
                    handleImage((View) v.getParent().getParent(), false);
            }
        }
    };

    /**
     * 描述：提交结果提示
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastHelper.showLongToast(mContext, getString(R.string.toast_feedback_success));
                    finish();
                    break;
                case 1:
                    ToastHelper.showLongToast(mContext, getString(R.string.toast_feedback_fail));
                    break;
                default:
                    break;
            }
        }
    };

    private void handleImage(View view, boolean isDelete) {
        // Maps a slot view to its position, from 1 to 8, by comparing its id with the eight slot
        // ids, then deletes or previews that picture. The button state is refreshed afterwards
        // because a delete changes the picture count, and with it whether anything remains to
        // submit.
        int positon = 0;
        int viewId = view.getId();
        if (viewId == R.id.imageView1)
            positon = 1;
        else if (viewId == R.id.imageView2)
            positon = 2;
        else if (viewId == R.id.imageView3)
            positon = 3;
        else if (viewId == R.id.imageView4)
            positon = 4;
        else if (viewId == R.id.imageView5)
            positon = 5;
        else if (viewId == R.id.imageView6)
            positon = 6;
        else if (viewId == R.id.imageView7)
            positon = 7;
        else if (viewId == R.id.imageView8)
            positon = 8;
        if (isDelete)
            deleteImage(positon);
        else
            showDisplayImageDialog(positon);
        setCompleteBtnState();
    }

    /**
     * 描述：设置完成按钮是否可用
     */
    private void setCompleteBtnState() {
        // Submitting needs at least one picture or non-empty text. The shadow is added or removed
        // to match the enabled state.
        if (smallImagePathList.size() > 0 || (problemDes != null && problemDes.length() > 0)) {
            btn_complete.setEnabled(true);
            btn_complete.setShadowLayer(6, 0, 2, Color.parseColor("#5cb101"));
        } else {
            btn_complete.setEnabled(false);
            btn_complete.setShadowLayer(0, 0, 0, Color.WHITE);
        }
        // The header shows the picture count against the fixed cap of eight. For example, three
        // pictures give the label followed by (3/8).
        StringBuilder sb = new StringBuilder(getString(R.string.feedback_new_pic));
        sb.append("   ").append("(").append(smallImagePathList.size());
        sb.append("/8)");
        tvPicHeader.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        // Same click gate as the delete listener.
        if (!clickResponseHelper.onClick()) return;

        int viewId = v.getId();
        if (viewId == R.id.btn_complete) {
            // Complete uploads nothing. It returns the text and both path lists under the same
            // keys onCreate reads, so the caller can reopen this screen with them.
            Intent intent = new Intent();
            intent.putExtra("problem", et_problem.getText().toString());
            intent.putStringArrayListExtra("small_pictures", smallImagePathList);
            intent.putStringArrayListExtra("big_pictures", bigImagePathList);
            setResult(RESULT_OK, intent);
            finish();

        } else if (viewId == R.id.iv_add_image_1 || viewId == R.id.iv_add_image_2) {
            showAddImageDialog();

        } else if (viewId == R.id.user_log_off_btn) {
            logoffAccount();
        }
    }

    private void logoffAccount() {
        // Needs a logged-in user and a network connection before doing anything. Success of the
        // token refresh opens the log-off page. Any failure is treated as a lost session: the
        // error is passed to InvalidTokenHelper, the app is marked logged out and the
        // not-logged-in dialog is shown.
        boolean isLogin = App.isLogin();
        if (!isLogin) {
            showNoLoginDialog();
            return;
        }
        if (!NetworkUtils.isNetConnected(mContext)) {
            ToastHelper.showShortToast(mContext, R.string.plt_vd_network_network_err_msg);
            return;
        }
        // Observable.just("") only starts the chain. The blocking refreshToken call sits in
        // flatMap so that it runs on Schedulers.io, and its AccountException becomes an error
        // signal delivered on the main thread.
        Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                try {
                    UCManager.getInstance().refreshToken();
                } catch (AccountException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
                return Observable.just("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        InvalidTokenHelper.isThrowTokenInvalid(e);
                        App.setLogin(false);
                        showNoLoginDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        gotoLogoff();
                    }

                });
    }

    private void gotoLogoff() {
        // Opens the account-deletion page built by getUCLogoffUri inside LoadUrlActivity, titled
        // with the log-off string.
        String title = getString(R.string.user_log_off_title);
        String ucLogoffUri = getUCLogoffUri();
        LoadUrlActivity.startActivity(mContext, title, ucLogoffUri);
    }

    private void showNoLoginDialog() {
        // A warning-styled hint dialog with a single default confirm button that only dismisses
        // it. getColor returns 0 and getSubTitle returns null, leaving those to DialogBuilder.
        DialogBuilder m_DialogBuilder = new DialogBuilder(UserFeedbackOtherActivity.this);
        m_DialogBuilder.setTitle(new ITitle() {
            @Override
            public String getTitle() {
                return getString(R.string.dlg_hint);
            }

            @Override
            public String getSubTitle() {
                return null;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public boolean isWarning() {
                return true;
            }
        });
        m_DialogBuilder.setContent(getString(R.string.user_log_off_no_login));
        IButton m_ConfirmBtnButton = new IButton() {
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
                dialog.dismiss();
            }
        };
        m_DialogBuilder.addButton(m_ConfirmBtnButton);
        m_DialogBuilder.show();
    }

    private String getUCLogoffUri() {
        // Builds the deletion page address from the host of the current locale state, then appends
        // the app id, a language code and a go_page_uri that points back into this app. The
        // language code is zh-CN when the app language is Chinese and en otherwise. The host is
        // joined directly to the page name, so it must already end with a slash.
        StringBuilder sb = new StringBuilder(LocaleAnalysis.getInstance().getCurrentState().UC_LOG_OFF_HOST);
        sb.append("delete-account.html");
        sb.append("?").append("app_id=");
        sb.append(ConstantUtils.SDP_APP_ID);
        sb.append("&lang=").append(SwitchLanguageUtil.isChinese(this) ? "zh-CN" : "en");
        sb.append("&go_page_uri=cmp://com.nd.pptshell.ppt101android/logoff");
        return sb.toString();
    }

    /**
     * 添加图片对话框
     */
    private void showAddImageDialog() {
        // Offers take-photo and pick-from-album actions above a cancel section at the bottom of
        // the screen. Each action checks its permission first, then either starts at once or
        // requests it with code 263 (camera) or 264 (storage). A later grant reaches
        // onPermissionsGranted, which resumes the same action.
        DialogBuilder m_DialogBuilder = new DialogBuilder(UserFeedbackOtherActivity.this);
        IButton m_CancelButton = new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_take_photo);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (PermissionUtils.hasPermission(UserFeedbackOtherActivity.this, Manifest.permission.CAMERA))
                    getImageFromCamera();
                else
                    PermissionUtils.requestPermissions(UserFeedbackOtherActivity.this, getString(R.string.dlg_tv_photograph_permission), 263, new String[]{Manifest.permission.CAMERA});
            }
        };
        // The first action is placed through setContent and the second through addButton. The
        // local variable is reused for the second action after the first has been handed over.
        m_DialogBuilder.setContent(m_CancelButton);
        m_DialogBuilder.showCancelButtonSection(getString(R.string.dlg_cancel));
        m_DialogBuilder.showAtBottom(true);
        m_DialogBuilder.setButtonOrientation(1);
        m_CancelButton = new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_select_from_album);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                // The album route checks WRITE_EXTERNAL_STORAGE; the picked picture is later
                // decoded from a file path rather than through its content URI.
                if (PermissionUtils.hasPermission(UserFeedbackOtherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    getImageFromAlbum();
                else
                    PermissionUtils.requestPermissions(UserFeedbackOtherActivity.this, getString(R.string.dlg_tv_sd_permission), 264, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        };
        m_DialogBuilder.addButton(m_CancelButton);
        m_DialogBuilder.show();
    }

    /**
     * 描述：调取系统相机拍照并设置拍照后图片显示
     */
    private void getImageFromCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file name is made unique with the current time in milliseconds and placed under
        // FilePathUtils.TAKE_PHOTO_PATH.
        String fileName = "problem_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FilePathUtils.TAKE_PHOTO_PATH, fileName);
        File parentFile = file.getParentFile();
        // A failed mkdirs is only logged, and the camera is still launched.
        if (!parentFile.exists()) {
            boolean res = parentFile.mkdirs();
            if (!res) {
                Log.e(Tag, "getImageFromCamera() mkdirs fail.");
            }
        }
        Uri uri = Uri.fromFile(file);
        // The path is stored before launching because the camera result carries no path of its
        // own. onActivityResult reads it back for request code 200.
        cameraPicturePath = uri.getPath();
        Log.i(Tag, "getImageFromCamera--->curImagePath=" + cameraPicturePath);
        // "output" is the value of MediaStore.EXTRA_OUTPUT and tells the camera app where to write
        // the full-size photo.
        intent.putExtra("output", uri);
        startActivityForResult(intent, 200);
    }

    /**
     * 描述：打开系统相册选择图片
     */
    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, 199);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showShortToast(this, R.string.toast_get_image_from_album_fail);
            Log.e(Tag, "无法跳转到系统相册", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(Tag, "onActivityResult--->requestCode=" + requestCode + "; resultCode=" + resultCode);
        // Only successful results add pictures. A cancel skips the switch but still refreshes the
        // button state below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 199:
                    addImage(data.getData());
                    break;
                case 200:
                    Log.i(Tag, "getImageFromCamera--->curImagePath=" + cameraPicturePath);
                    // The full path goes into bigImagePathList and its ImageUtils.getSmallImage
                    // result into smallImagePathList at the same index; addImage() then shows the
                    // newest entry. When cameraPicturePath is null the photo is ignored.
                    if (cameraPicturePath != null) {
                        bigImagePathList.add(cameraPicturePath);
                        smallImagePathList.add(ImageUtils.getSmallImage(cameraPicturePath));
                        addImage();
                    }
                    break;
            }
        }
        setCompleteBtnState();
    }

    /**
     * 描述：添加从相册选中的图片
     *
     * @param uri 图片路径
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void addImage(Uri uri) {
        // Resolves a picked URI to a file path by one of three routes and appends it. A null uri
        // does nothing.
        if (uri != null) {
            String fpath = null;
            String scheme = uri.getScheme();
            Log.i(Tag, "uri=" + uri.toString());
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            // SDK >= 19 && SDK版本是4.4或者以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(mContext, uri)) {
                // A document id has the form "type:number", for example "image:42", and the part
                // after the colon is the MediaStore _ID. An id without a colon has no such part
                // and resolves to no path.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                String id = idParts.length > 1 ? idParts[1] : null;
                Log.i(Tag, "id=" + id);
                if (id != null)
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            } else {// 4.4以下的版本
                ContentResolver contentResolver = getContentResolver();
                // A file URI already carries the path. Any other scheme is queried for the DATA
                // column, and a failing query shows the error toast and leaves cursor null.
                if (ContentResolver.SCHEME_FILE.equals(scheme))
                    fpath = uri.getPath();
                else {
                    // 获取文件再本地的路径
                    try {
                        cursor = contentResolver.query(uri, proj, null, null, null);
                    } catch (Exception e) {
                        ToastHelper.showShortToast(this, R.string.toast_feedback_photo_err);
                        e.printStackTrace();
                    }
                }
            }
            // Only the first row is read, from column 0, which is DATA because the projection
            // holds just that column. The cursor is closed either way.
            if (cursor != null) {
                if (cursor.moveToNext())
                    fpath = cursor.getString(0);
                cursor.close();
            }
            // An empty path means nothing could be resolved, so nothing is appended and both lists
            // stay unchanged.
            if (TextUtils.isEmpty(fpath)) {
                ToastHelper.showShortToast(this, R.string.toast_feedback_photo_err);
                return;
            }
            Log.i(Tag, "fpath=" + fpath);
            // The full path is added before the thumbnail so both lists grow together and keep
            // matching indices, which deleteImage and showDisplayImageDialog rely on.
            bigImagePathList.add(fpath);
            fpath = ImageUtils.getSmallImage(fpath);
            Log.i(Tag, "getSmallImage fpath=" + fpath);
            smallImagePathList.add(fpath);
            addImage();
        }
    }

    /**
     * 描述：显示添加图片
     */
    private void addImage() {
        // Called only right after an append, so the new picture is the last list entry and the
        // list size picks its slot.
        int size = smallImagePathList.size();
        Log.i(Tag, "addImage--->size=" + size);
        if (size == 0) {
            return;
        }
        DeletebleImageView img = null;
        String fpath = null;
        // Example: a size of 4 fills imageView4, hides the first add button and reveals the second
        // row with its add button. A size of 8 fills imageView8 and hides that button.
        switch (size) {
            case 1:
                fpath = smallImagePathList.get(0);
                img = imageView1;
                break;
            case 2:
                fpath = smallImagePathList.get(1);
                img = imageView2;
                break;
            case 3:
                fpath = smallImagePathList.get(2);
                img = imageView3;
                break;
            case 4:
                fpath = smallImagePathList.get(3);
                img = imageView4;
                iv_add_image_1.setVisibility(View.GONE);
                image_view_container_2.setVisibility(View.VISIBLE);
                iv_add_image_2.setVisibility(View.VISIBLE);
                break;
            case 5:
                fpath = smallImagePathList.get(4);
                img = imageView5;
                break;
            case 6:
                fpath = smallImagePathList.get(5);
                img = imageView6;
                break;
            case 7:
                fpath = smallImagePathList.get(6);
                img = imageView7;
                break;
            case 8:
                iv_add_image_2.setVisibility(View.GONE);
                fpath = smallImagePathList.get(7);
                img = imageView8;
                break;
        }
        // A size above eight matches no case. It shows a toast with the count, and no slot
        // changes.
        if (img == null) {
            ToastHelper.showShortToast(mContext, getString(R.string.toast_add_pic_fail) + size);
            return;
        }
        img.setVisibility(View.VISIBLE);
        setImage(fpath, img.getImageView());
    }

    /**
     * 描述：删除指定图片
     *
     * @param position 位置
     */
    private void deleteImage(int position) {
        // Removes the same index from both lists, then redraws. Deleting the last picture hides
        // only its slot. Deleting from the middle reloads each later slot with its shifted path
        // and hides the slots beyond the new size. Example: with 5 pictures, deleting position 2
        // leaves 4; slots 2 to 4 are reloaded from list entries 1 to 3, and slots 5 to 8 are
        // hidden.
        Log.i(Tag, "deleteImage--->position=" + position);
        smallImagePathList.remove(position - 1);
        bigImagePathList.remove(position - 1);
        int size = smallImagePathList.size();
        if (position == size + 1)
            hideImageView(position);
        else {
            for (int i = position; i <= 8; i++) {
                if (i > size)
                    hideImageView(i);
                else
                    setImage(i);
            }
        }
        // Below four pictures, the second row is collapsed and the first add button returns, but
        // only if the second add button is on screen; isShown is false when its row is already
        // hidden. At four or more the second add button is shown again, since at most seven now
        // remain.
        if (smallImagePathList.size() < 4) {
            if (iv_add_image_2.isShown()) {
                image_view_container_2.setVisibility(View.GONE);
                iv_add_image_1.setVisibility(View.VISIBLE);
            }
        } else
            iv_add_image_2.setVisibility(View.VISIBLE);
    }

    /**
     * 描述：设置指定位置的图片View
     *
     * @param position 位置
     */
    private void setImage(int position) {
        // Maps a slot number to its view and loads the thumbnail at index position - 1, making the
        // slot visible if it was hidden. The list lookup comes before the slot check, so the
        // position must be within the list size.
        DeletebleImageView img = null;
        switch (position) {
            case 1:
                img = imageView1;
                break;
            case 2:
                img = imageView2;
                break;
            case 3:
                img = imageView3;
                break;
            case 4:
                img = imageView4;
                break;
            case 5:
                img = imageView5;
                break;
            case 6:
                img = imageView6;
                break;
            case 7:
                img = imageView7;
                break;
            case 8:
                img = imageView8;
                break;
        }
        String fpath = smallImagePathList.get(position - 1);
        if (img != null) {
            if (!img.isShown()) {
                img.setVisibility(View.VISIBLE);
            }
            setImage(fpath, img.getImageView());
        }
    }

    /**
     * 描述：隐藏指定位置的图片View
     *
     * @param position 位置
     */
    private void hideImageView(int position) {
        // Hides the slot at the given position; positions outside 1 to 8 match no case and change
        // nothing.
        switch (position) {
            case 1:
                imageView1.setVisibility(View.GONE);
                break;
            case 2:
                imageView2.setVisibility(View.GONE);
                break;
            case 3:
                imageView3.setVisibility(View.GONE);
                break;
            case 4:
                imageView4.setVisibility(View.GONE);
                break;
            case 5:
                imageView5.setVisibility(View.GONE);
                break;
            case 6:
                imageView6.setVisibility(View.GONE);
                break;
            case 7:
                imageView7.setVisibility(View.GONE);
                break;
            case 8:
                imageView8.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 描述：显示指定位置的大图对话框
     *
     * @param position 位置
     */
    @SuppressWarnings("deprecation")
    private void showDisplayImageDialog(int position) {
        // Any previous preview is dismissed first. Glide loads the full-size image from
        // bigImagePathList into a window stretched to the whole screen (-1 is MATCH_PARENT).
        // Tapping the image or the close button cancels the dialog.
        Log.i(Tag, "showDisplayImageDialog----->position=" + position);
        hideDialog();
        try {
            mDialog = new Dialog(mContext, R.style.BlackDialog);
            mDialog.setContentView(R.layout.feedback_dialog_display_image);
            mDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mDialog.cancel();
                }
            });
            ImageView img = (ImageView) mDialog.findViewById(R.id.image);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mDialog.cancel();
                }
            });
            Glide.with(mContext).load(new File(bigImagePathList.get(position - 1))).into(img);
            mDialog.getWindow().setLayout(-1, -1);
            mDialog.show();
        } catch (IndexOutOfBoundsException e) {
            Log.e(Tag, "", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Non-empty grant results are passed to PermissionUtils together with this activity as the
        // callback. An empty array only shows a generic permission error toast.
        if (grantResults != null && grantResults.length > 0) {
            PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, this);
        } else {
            ToastHelper.showShortToast(this, getString(R.string.permission_exception_occurred));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Codes 263 and 264 match those used in showAddImageDialog and resume the camera or album
        // action the user chose.
        switch (requestCode) {
            case 263:
                getImageFromCamera();
                break;
            case 264:
                getImageFromAlbum();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        // A refusal only shows which permission is missing; nothing is retried.
        switch (requestCode) {
            case 263:
                ToastHelper.showShortToast(this, R.string.toast_no_photo_permission);
                break;
            case 264:
                android.util.Log.i("Tag@@@@@", "onPermissionsGranted: REQUEST_CODE_WRITE_SD_PERMISSIONS");
                ToastHelper.showShortToast(this, R.string.toast_no_read_photo_permission);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the preview dialog and stops the decode thread with shutdownNow, which drops
        // queued thumbnail jobs and attempts to interrupt a running one.
        hideDialog();
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Decodes the file off the main thread and wraps it in a RoundedDrawable with 10 dp corners,
     * converted to pixels and stretched to fit. The result is posted back with runOnUiThread
     * because views may only be changed on the main thread. If decoding returns null, the view
     * keeps its previous image.
     */
    private void setImage(final String path, final ImageView imageView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return;
                }
                final int radius = DensityUtil.dip2px(mContext, 10.0F);
                final RoundedDrawable drawable = new RoundedDrawable(bitmap);
                drawable.setCornerRadius(radius);
                drawable.setScaleType(ImageView.ScaleType.FIT_XY);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoffEvent event) {
        finish();
    }
}
