/*
 * Displays OCR-recognized text in an EditText sized to fit its longest line, and lets the user
 * insert it into a PPT on a connected PC or upload it to a network disk as a text file. Tapping
 * the text or the edit button opens TextEditActivity, and an edited result comes back through
 * onActivityResult. Both actions check their preconditions in order and then lock the buttons
 * while the asynchronous work runs. Each outcome, success or failure, is reported through
 * publishEvent together with mBeginTime. A successful action sets mIsInsertOrUpload, which changes
 * back() from showing a confirm dialog to opening the main screen.
 */
package com.nd.pptshell.ocr.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.StringUtils;
import com.nd.pptshell.ocr.R;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.ocr.ui.view.UploadView;
import com.nd.pptshell.ocr.utils.KeybordUtil;
import com.nd.pptshell.ocr.utils.NetworkUtil;
import com.nd.pptshell.ocr.utils.ViewUtil;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 文本识别结果页面
 */
public class TextHandleActivity extends BaseActivity {

    /**
     * Intent key for the recognized text; initData reads it into mText.
     */
    private static final String EXTRA_TEXT = "text";
    /**
     * Optional intent key; when present and true, the text is inserted into the PPT right after
     * the first layout.
     */
    private static final String EXTRA_AUTO_INSERT = "auto_insert";

    /**
     * Set in initData, not initView, so it is still null until onCreate reaches initData; the
     * click listeners only read it later.
     */
    private Context mContext;

    private TitleBar mTitleBar;
    private EditText mEtText;
    private View mVShadow;
    private LinearLayout mRlBottomContainer;
    private LinearLayout mRlInsertPpt;
    private LinearLayout mRlUploadNetworkDisk;
    private UploadView mVUpload;

    /**
     * Text as received from the intent; never updated afterwards, so isModifyText always compares
     * against the original recognition result.
     */
    private String mText;
    /**
     * Pixel font size chosen by findBestFontSize; handed to the edit page so it can show the same
     * size.
     */
    private float mFontSize;
    /**
     * Main-thread handler that queues the switch to the edit page after a tap on the text.
     */
    private Handler mMainHandler;
    private Dialog mExitDialog;
    private Dialog mConnectDialog;
    private SimpleDateFormat mDateFormat;
    /**
     * Once true, back() skips the exit dialog and goes to the main screen.
     */
    private boolean mIsInsertOrUpload; // 判断是否插入PPT或上传网盘

    /**
     * Stored in seconds and set at the start of each insert or upload attempt, so failures from
     * the early checks carry it too.
     */
    private long mBeginTime;  // 开始写入PPT或网盘的时间

    public TextHandleActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Throws for a null context; the auto-insert extra is not set, so no automatic insert happens.
     */
    public static void start(Context context, String text) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        Intent intent = new Intent(context, TextHandleActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start but also sets the auto-insert flag; passing false stores the
     * extra with no effect.
     */
    public static void start(Context context, String text, boolean isAutoInsert) {
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        Intent intent = new Intent(context, TextHandleActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_AUTO_INSERT, isAutoInsert);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_activity_text_handle);
        // initView must run first because initData measures and fills mEtText, which initView
        // looks up.
        initView();
        initData();
        getOcrDataHelper().eventEnterTextHandle();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mEtText = (EditText) findViewById(R.id.et_text);
        mVShadow = findViewById(R.id.v_shadow);
        mRlBottomContainer = (LinearLayout) findViewById(R.id.rl_bottom_container);
        mRlInsertPpt = (LinearLayout) findViewById(R.id.rl_insert_ppt);
        mRlUploadNetworkDisk = (LinearLayout) findViewById(R.id.rl_upload_network_disk);
        mVUpload = (UploadView) findViewById(R.id.v_upload);

        // TitleBar
        mTitleBar.setTitle(getString(R.string.ocr_recognize_result));
        mTitleBar.showImageButton(false);
        mTitleBar.showBackButton(true);
        mTitleBar.showSecondaryButton(true);
        mTitleBar.setSecondaryButtonText(getString(R.string.ocr_edit));
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // ClickResponseHelper decides whether this click is answered; when it returns
                // false the click is dropped, and the same gate precedes each button action below.
                if (!ClickResponseHelper.getInstance(mContext).onClick()) {
                    return;
                }
                back();
            }
        });
        // 编辑
        mTitleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!ClickResponseHelper.getInstance(mContext).onClick()) {
                    return;
                }
                // Opening from the edit button appends a new line and puts the cursor after it.
                goToEdit(true);
            }
        });

        // 防止EditText获得焦点
        setTextEditDisable();

        mRlInsertPpt.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!ClickResponseHelper.getInstance(mContext).onClick()) {
                    return;
                }
                insertPpt();
            }
        });

        mRlUploadNetworkDisk.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!ClickResponseHelper.getInstance(mContext).onClick()) {
                    return;
                }
                uploadNetworkDisk();
            }
        });
    }

    /**
     * Keeps the EditText from being edited in place: a tap only positions the cursor and then
     * opens the edit page, and long press is turned off.
     */
    private void setTextEditDisable() {
        mEtText.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mEtText.setCursorVisible(true);
                    // The soft keyboard is closed because editing happens on the separate edit
                    // page, not here.
                    KeybordUtil.closeKeybord(TextHandleActivity.this);
                    // 清除未执行的任务，再投递隐藏光标并进入编辑页面的任务
                    mMainHandler.removeCallbacksAndMessages(null);
                    // Posting rather than calling directly lets the runnable run after this touch
                    // event has been handled, so getSelectionStart can reflect where the user
                    // tapped.
                    mMainHandler.post(mGotoEditRunnable);
                }
                // Returning false lets the EditText still process the touch itself, which places
                // the cursor at the tapped position.
                return false;
            }
        });
        mEtText.setLongClickable(false);
    }

    /**
     * Hides the cursor again and opens the edit page keeping the current cursor position rather
     * than adding a new line.
     */
    private Runnable mGotoEditRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            mEtText.setCursorVisible(false);
            goToEdit(false);
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        mText = getIntent().getStringExtra(EXTRA_TEXT);
        mMainHandler = new Handler(Looper.getMainLooper());
        // The text is filled only after the view has a size, because the font calculation needs
        // the EditText width.
        ViewUtil.getViewSize(mEtText, new ViewUtil.OnLayoutCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLayout(int width, int height) {
                int paddingLeft = mEtText.getPaddingLeft();
                int paddingRight = mEtText.getPaddingRight();
                // Only the inner width, without left and right padding, is available for text.
                mFontSize = findBestFontSize(mText, width - paddingLeft - paddingRight);
                mEtText.setText(mText);
                mEtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                mEtText.setCursorVisible(false);

                // 自动插入PPT
                if (getIntent().hasExtra(EXTRA_AUTO_INSERT)) {
                    // Insertion waits until setText has run above, so getText inside insertPpt
                    // sees the recognized text.
                    if (getIntent().getBooleanExtra(EXTRA_AUTO_INSERT, false)) {
                        insertPpt();
                    }
                }
            }
        });
    }

    /**
     * 查找最适合的字体
     *
     * @param text  文本
     * @param width EditText宽度
     * @return 最适合的字体
     */
    private float findBestFontSize(String text, int width) {

        // 文字大小范围 10sp 到 18sp
        int minFontSize = ViewUtil.spToPx(mContext, 10);
        // Both limits are in pixels, converted from 10sp and 18sp, so the result can be passed
        // straight to setTextSize with COMPLEX_UNIT_PX.
        int maxFontSize = ViewUtil.spToPx(mContext, 18);

        // 文字为空
        if (TextUtils.isEmpty(text)) {
            // Empty or null text uses the midpoint, with integer division; for example limits of
            // 30 and 54 px give 42.
            return (minFontSize + maxFontSize) / 2;
        }

        // The paint still has the EditText's current text size, so each row is measured at that
        // size.
        TextPaint p = mEtText.getPaint();

        // 找出最长的那一行
        String[] rows = text.split("\n");
        // Rows are split on line breaks only; wrapping within a row is not considered, so the
        // widest row drives the scaling.
        float maxRowWidth = 0;
        for (int i = 0; i < rows.length; i++) {
            String row = rows[i];
            float rowWidth = ViewUtil.getTextWidth(p, row);
            if (rowWidth > maxRowWidth) {
                maxRowWidth = rowWidth;
            }
        }

        // 得到最适合的字体
        float fontSize = width * mEtText.getTextSize() / maxRowWidth;
        // Width is assumed to scale linearly with text size. For example, with 900 px available, a
        // current size of 40 px and a longest row of 1200 px, 900 * 40 / 1200 gives 30 px, which
        // is then clamped into the range. If every row measures zero width, the division gives
        // infinity and the clamp picks the maximum.
        if (fontSize < minFontSize) {
            fontSize = minFontSize;
        } else if (fontSize > maxFontSize) {
            fontSize = maxFontSize;
        }

        return fontSize;
    }

    /**
     * 插入PPT
     */
    private void insertPpt() {

        // The checks run in order: network, non-empty text, PC connection, insert support, then
        // play mode; the first one that fails ends the attempt.
        mBeginTime = System.currentTimeMillis() / 1000;

        if (!NetworkUtil.isNetConnected(mContext)) {
            String toast = getString(R.string.ocr_not_network_tips);
            showToast(toast);
            publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, false, toast);
            return;
        }

        final String text = getText();
        if (TextUtils.isEmpty(text)) {
            String toast = getString(R.string.ocr_text_cannot_be_empty);
            showToast(getString(R.string.ocr_text_cannot_be_empty));
            publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, false, toast);
            return;
        }

        // When no PC is connected, a dialog is shown instead and no failure event is published for
        // this attempt.
        if (getOcrDependency().isNotConnectPc()) {
            showConnectDialog();
            return;
        }

        if (!getOcrDependency().isSupportInsertTextToPc()) {
            String toast = getString(R.string.ocr_not_support_insert_text);
            showToast(toast);
            publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, false, toast);
            return;
        }

        if (getOcrDependency().isPptInPlayMode()) {
            String toast = getString(R.string.ocr_ppt_in_play_mode_tips);
            showToast(toast);
            publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, false, toast);
            return;
        }

        // Buttons stay locked until one of the callbacks below restores them, which blocks a
        // second insert while one is pending.
        setClickable(false);

        // The trimmed text captured before the checks is what gets sent, so edits made during the
        // call do not affect it.
        getOcrDependency().insertToPpt(
                text,
                new OcrDependency.ActionCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        String toast = getString(R.string.ocr_insert_ppt_success);
                        // Marking success makes back() go to the main screen instead of asking for
                        // confirmation.
                        mIsInsertOrUpload = true;
                        setClickable(true);
                        publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, true, toast);
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        String toast = getString(R.string.ocr_insert_ppt_failure);
                        setClickable(true);
                        publishEvent(OcrDependency.EventTag.INSERT_TEXT_TO_PPT, false, toast);
                    }
                });
    }

    /**
     * 上传网盘
     */
    private void uploadNetworkDisk() {

        // Same start-time rule as insertPpt; upload needs no PC connection, so only network and
        // empty text are checked here.
        mBeginTime = System.currentTimeMillis() / 1000;

        if (!NetworkUtil.isNetConnected(mContext)) {
            String toast = getString(R.string.ocr_not_network_tips);
            showToast(toast);
            publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, false, toast);
            return;
        }

        final String text = getText();
        if (TextUtils.isEmpty(text)) {
            String toast = getString(R.string.ocr_text_cannot_be_empty);
            showToast(toast);
            publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, false, toast);
            return;
        }

        setClickable(false);

        // The format is created once and reused for later uploads.
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        // The name has the form "<sidebar label>-yyyyMMddHHmmss", so uploads made in different
        // seconds get different files.
        String fileName = String.format(
                "%s-%s",
                getString(R.string.ocr_sidebar_ocr),
                mDateFormat.format(new Date()));
        // The file goes to the app's external Pictures directory with a .txt suffix added after
        // the timestamp.
        final String path = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath() + ".txt";

        // Every outcome below stops this animation and restores clickability.
        mVUpload.startUploadAnim();

        // just(null) emits once; subscribeOn moves the map, and so writeFile, onto the io
        // scheduler, and observeOn delivers the Boolean result on the main thread, where the views
        // and dialogs are touched.
        Observable.just(null)
                .map(new Func1<Object, Boolean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Boolean call(Object o) {
                        return writeFile(path, text);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Reached when the stream itself fails; handled the same way as a failed write
                    // or a failed upload.
                    @Override
                    public void onError(Throwable e) {
                        String toast = getString(R.string.ocr_upload_disk_failure);
                        showToast(toast);
                        mVUpload.stopUploadAnim();
                        setClickable(true);
                        publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, false, toast);
                    }

                    @Override
                    public void onNext(Boolean isWriteFileSuccess) {
                        // The network-disk upload starts only after the file was written; a false
                        // from writeFile is reported as an upload failure.
                        if (isWriteFileSuccess) {
                            getOcrDependency().uploadToNetworkDisk(path, new OcrDependency.ActionCallback() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    String toast = getString(R.string.ocr_upload_disk_success);
                                    showToast(getString(R.string.ocr_upload_disk_success));
                                    mVUpload.stopUploadAnim();
                                    // Any successful upload counts as completing the page, just
                                    // like a successful insert.
                                    mIsInsertOrUpload = true;
                                    setClickable(true);
                                    publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, true, toast);
                                }

                                @Override
                                public void onFailure(String errMessage) {
                                    String toast = getString(R.string.ocr_upload_disk_failure);
                                    showToast(toast);
                                    mVUpload.stopUploadAnim();
                                    setClickable(true);
                                    publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, false, toast);
                                }
                            });
                        } else {
                            String toast = getString(R.string.ocr_upload_disk_failure);
                            showToast(toast);
                            mVUpload.stopUploadAnim();
                            setClickable(true);
                            publishEvent(OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK, false, toast);
                        }
                    }
                });

    }

    /**
     * 将文本写入文件
     *
     * @param filePath 文件路径
     * @param content  文本内容
     * @return 是否写入成功
     */
    private boolean writeFile(String filePath, String content) {
        // Empty content is rejected before any file is created.
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        OutputStream os = null;
        PrintWriter pw = null;
        try {
            // The parent directories are created from the full file path before the stream is
            // opened.
            FileUtils.makeDirs(filePath);
            os = new FileOutputStream(filePath);

            // 写入BOM，解决乱码
            os.write(0xef);
            os.write(0xbb);
            os.write(0xbf);

            // The text is encoded as UTF-8 to match the byte order mark written just before it.
            pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
            pw.print(content);
            pw.flush();

            // The finally block still runs after this return and closes both streams.
            return true;

        } catch (Exception e) {
            // Any exception, from directory creation to writing, turns into false, which the
            // caller reports as an upload failure.
            return false;

        } finally {

            // The writer and the stream are closed separately, each in its own try, so a failure
            // closing one does not skip the other.
            if (pw != null) {
                try {
                    pw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the current EditText content, untrimmed, with the original mText; any exception
     * during the comparison counts as not modified.
     */
    private boolean isModifyText() {
        try {
            if (mEtText.getText().toString().equals(mText)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 退出弹窗
     */
    private void showExitDialog() {

        // The dialog is built on first use and the same instance is shown again later.
        if (mExitDialog == null) {
            mExitDialog = new DialogBuilder(this)
                    .setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setTitle(getString(R.string.dlg_hint))
                    .setContent(getString(R.string.ocr_not_insert_ppt_tips))
                    .addButton(new IButton() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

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
                            dialog.dismiss();
                            // The report records whether the text was changed and that the user
                            // chose to stay.
                            getOcrDataHelper().eventDismissExitDialog(isModifyText(), false);
                        }
                    }).addButton(new IButton() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public String getLabel() {
                            return getString(R.string.ocr_dlg_exit);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // Only this button finishes the activity; the modification state is
                            // still read afterwards for the report.
                            finish();
                            getOcrDataHelper().eventDismissExitDialog(isModifyText(), true);
                        }
                    }).build();
        }
        // Not cancelable, so the user must pick one of the two buttons to close it.
        mExitDialog.setCancelable(false);
        mExitDialog.show();
    }

    /**
     * 连接PC的弹窗
     */
    private void showConnectDialog() {
        // Built once like the exit dialog; it is shown only from insertPpt when no PC is
        // connected.
        if (mConnectDialog == null) {
            mConnectDialog = new DialogBuilder(this)
                    .setButtonOrientation(LinearLayout.HORIZONTAL)
                    .setContent(getString(R.string.ocr_not_connect_ppt_tips))
                    .addButton(new IButton() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public String getLabel() {
                            return getString(R.string.ocr_dlg_not_connect);
                        }

                        @Override
                        public boolean isDefault() {
                            return false;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            getOcrDataHelper().eventDismissConnectPcDialog(true);
                        }
                    }).addButton(new IButton() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public String getLabel() {
                            return getString(R.string.ocr_dlg_scan_connect);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // The current trimmed text is passed along so it can be used once the
                            // connection is made.
                            getOcrDependency().connectThenBack(mContext, getText());
                            dialog.dismiss();
                            getOcrDataHelper().eventDismissConnectPcDialog(false);
                        }
                    }).build();
        }
        mConnectDialog.setCancelable(false);
        mConnectDialog.show();
    }

    /**
     * 跳转到编辑界面
     *
     * @param isCursorAtNewLine true - 光标在新的一行，false - 光标不动（上一页用户已选择的光标位置）
     */
    private void goToEdit(boolean isCursorAtNewLine) {
        // For example, "abc" with isCursorAtNewLine true becomes "abc\n" with cursor 4; with false
        // the text stays "abc" and the cursor is the EditText's selection start.
        String text;
        if (isCursorAtNewLine) {
            text = getText() + "\n";
        } else {
            text = getText();
        }
        TextEditActivity.start(this, text, isCursorAtNewLine ? text.length() : mEtText.getSelectionStart(), mFontSize);
    }

    /**
     * 获取去除首尾空白后的文本
     */
    private String getText() {
        // Leading and trailing whitespace is removed, so text made only of spaces or line breaks
        // counts as empty in insert and upload.
        return mEtText.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only RESULT_OK replaces the shown text with the "text"
        // extra, while mText keeps the original.
        if (resultCode == RESULT_OK) {
            mEtText.setText(data.getStringExtra("text"));
        }
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key never finishes the activity directly; it
        // goes through the same logic as the title bar's back button.
        back();
    }

    private void back() {

        // The exit event is reported on every back action, even when the dialog then keeps the
        // user on the page.
        getOcrDataHelper().eventExitTextHandle();

        if (!mIsInsertOrUpload) {
            showExitDialog();
        } else {
            // This branch does not call finish here; leaving is handled by
            // gotoMainActivityAndOpenMenu.
            getOcrDependency().gotoMainActivityAndOpenMenu(mContext);
        }
    }

    private void publishEvent(OcrDependency.EventTag eventTag, boolean isSuccess, String toast) {

        // Success maps to code 1 and failure to code 2; the code, the toast text and mBeginTime in
        // seconds go to the callback matching the tag, and any other tag is ignored.
        if (eventTag == OcrDependency.EventTag.INSERT_TEXT_TO_PPT) {

            final int FUNCTION_SUCCESS = 1;
            final int FUNCTION_FAILURE = 2;

            getOcrDependency()
                    .onInsertTextToPPT(
                            isSuccess ? FUNCTION_SUCCESS : FUNCTION_FAILURE,
                            toast,
                            mBeginTime);

        } else if (eventTag == OcrDependency.EventTag.UPLOAD_TEXT_TO_NET_DISK) {

            final int FUNCTION_SUCCESS = 1;
            final int FUNCTION_FAILURE = 2;

            getOcrDependency()
                    .onUploadTextToNetDisk(
                            isSuccess ? FUNCTION_SUCCESS : FUNCTION_FAILURE,
                            toast,
                            mBeginTime);
        }
    }
}
