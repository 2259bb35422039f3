/*
 * Loads the picked photo into a screen-sized bitmap, lets the user rotate it in quarter turns or
 * send it to a crop screen, and on completion saves the current bitmap as a JPEG and uploads it.
 * The complete button first asks the command object for upload permission, shows a blocking dialog
 * and arms a 2-second timer. Either a permission event from the event bus or that timer calls
 * startTransferImage. A worker thread then writes operateBitmap to a file and posts the result to
 * uploadHandler on the main thread. The three bitmap fields may share one object, and the
 * activity's lock guards them between the worker thread and onDestroy.
 */
package com.nd.pptshell;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nd.pptshell.command.QuickTransferNewCommand;
import com.nd.pptshell.event.QuickTransferControlEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.RealPathUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：用户选择照片后的编辑页，可对照片进行裁剪、旋转的操作。最终将编辑结果传给服务端。
 */
public class ImageOperateActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Each rotate tap adds RIGHT_ANGLE and the angle wraps to 0 on reaching this value, so degree
     * only takes 0, 90, 180 or 270.
     */
    private static final int ROUND_ANGLE = 360;
    private static final int RIGHT_ANGLE = 90;

    /**
     * Message.what codes sent from the save thread to UploadHandler; UploadHandler ignores any
     * other value.
     */
    public static final int FAILED = 0;
    public static final int SUCCESS = 1;

    private Bitmap sourceBitmap;        //保存初次选择的照片
    private Bitmap rotateBitmap;        //保存做了适配屏幕后的照片
    private Bitmap operateBitmap;       //操作Bitmap，包括旋转、裁剪等，重新赋到ImageView上

    /**
     * Content URI of the photo, either as received or as inserted into the album. It is resolved
     * to a real file path, and the crop step falls back to it.
     */
    private Uri uri;
    private String sourceRealPath;      //保存初次选择的照片文件的绝对路径

    private ImageView ivOperateImg;      //显示图片
    private ImageView ivComplete;        //完成按钮
    private ImageView ivCancel;          //取消按钮
    private ImageView ivCrop;            //裁切按钮
    private ImageView ivRotate;          //旋转按钮

    private int degree;                  //当前旋转角度
    private boolean hasTransfer;         //标志是否已传输过。防止多次传输。

    private QuickTransferNewCommand quickTransferNewCommand;
    private ProgressDialog progressDialog;

    /**
     * Fallback timer armed by the complete button and cancelled by an INSERT_ENABLE event or by
     * onDestroy; cancelling sets it to null, so it is recreated lazily.
     */
    private Timer transferTimer;

    public ImageOperateActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before initUI, because initUI displays rotateBitmap, which initData
        // computes.
        initData();
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_quick_transfer_image_operate);

        ivOperateImg = (ImageView) findViewById(R.id.iv_quick_transfer_operate_img);
        ivComplete = (ImageView) findViewById(R.id.iv_quick_transfer_operate_complete);
        ivCancel = (ImageView) findViewById(R.id.iv_quick_transfer_operate_cancel);
        ivCrop = (ImageView) findViewById(R.id.iv_quick_transfer_operate_crop);
        ivRotate = (ImageView) findViewById(R.id.iv_quick_transfer_operate_rotate);

        ivComplete.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivCrop.setOnClickListener(this);
        ivRotate.setOnClickListener(this);

        ivOperateImg.setImageBitmap(rotateBitmap);

        initCrop();
        initProcessDialog();
    }

    /**
     * A Bitmap extra is saved to the album to obtain a URI. Otherwise the extra is taken as a URI
     * and decoded, scaled to the device width.
     */
    private void initData() {
        quickTransferNewCommand = new QuickTransferNewCommand(this, null);

        Parcelable imgParcelable = getIntent().getParcelableExtra("quick_transfer_choose_img_uri");
        if (imgParcelable instanceof Bitmap) {
            sourceBitmap = (Bitmap) imgParcelable;
            String uriString = ImageUtils.insertToAlbum(this, sourceBitmap);
            if (uriString == null) {

                // bitmap转换为Uri失败时提示用户并退出
                ToastHelper.showShortToast(this, R.string.quick_image_choose_exception);
                finish();
                return;
            }

            uri = Uri.parse(uriString);
        } else {
            uri = (Uri) imgParcelable;

            try {
                sourceBitmap = ImageUtils.getPointScaleBitmapForUri(this, uri, DeviceUtil.getWidth(this));
            } catch (IOException e) {
                e.printStackTrace();
                ToastHelper.showShortToast(this, R.string.quick_image_choose_exception);
                finish();
            }
        }

        try {
            // A URI that maps to no file path throws IllegalArgumentException here. It is
            // swallowed and the path stays null, which selects the sourceBitmap fallback below.
            sourceRealPath = RealPathUtil.getRealPathFromURI(this, uri);
        } catch (IllegalArgumentException ignored) {
        }

        if (!TextUtils.isEmpty(sourceRealPath)) {
            rotateBitmap = ImageUtils.getAdapterScreenBitmap(this, sourceRealPath);
            if (rotateBitmap == null) {
                rotateBitmap = sourceBitmap;
            }
        } else {
            rotateBitmap = sourceBitmap;
        }

        // Once a separately decoded screen bitmap has replaced the source, nothing shown or
        // uploaded refers to the source, so it is recycled early. When both fields hold the same
        // object it must stay alive.
        if (rotateBitmap != sourceBitmap) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        }

        // Completing without any rotation uploads this same object.
        operateBitmap = rotateBitmap;
    }

    private void initCrop() {
        quickTransferNewCommand.initCrop();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_quick_transfer_operate_crop) {
            String uriString;
            // With a rotation applied, the rotated copy is saved so the crop screen starts from
            // what the user sees; at 0 degrees the unrotated bitmap is saved.
            if (degree != 0) {
                uriString = ImageUtils.insertToAlbum(this, operateBitmap);
            } else {
                uriString = ImageUtils.insertToAlbum(this, rotateBitmap);
            }

            Uri convertedUri;
            if (!TextUtils.isEmpty(uriString)) {
                convertedUri = Uri.parse(uriString);
            } else {
                // bitmap转换为Uri失败时，退回使用原照片的uri
                convertedUri = uri;
            }

            // convertedUri is null only when saving failed and the original uri is itself null.
            if (convertedUri == null) {
                ToastHelper.showShortToast(this, R.string.quick_image_crop_exception);
            } else {
                // This is a reference comparison: a freshly parsed Uri is a new object, so it is
                // true only when the fallback branch above was taken.
                if (convertedUri == uri) {  //旋转照片后无法裁剪，自动裁剪以原照片
                    ToastHelper.showShortToast(this, R.string.quick_rotate_image_crop_failed);
                }

                quickTransferNewCommand.beginCrop(convertedUri);
            }
        } else if (i == R.id.iv_quick_transfer_operate_rotate) {
            rotateBitmap();
            ivOperateImg.setImageBitmap(operateBitmap);
        } else if (i == R.id.iv_quick_transfer_operate_complete) {
            // The answer arrives later as a QuickTransferControlEvent, handled in
            // onEventMainThread.
            quickTransferNewCommand.uploadImageRequest();//请求是否允许上传

            hasTransfer = false;
            showProcessDialog();

            // If no answer arrives within 2000 ms, the timer starts the transfer anyway. An
            // earlier cancel leaves the field null, so a new Timer is made for the next attempt.
            if (transferTimer == null) {
                transferTimer = new Timer();
            }
            transferTimer.schedule(new TimerTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // Gives the timer thread a Looper so code run here can use Handler-based
                    // calls; loop then serves what that queue holds by now and ends, so the
                    // timer thread is free for a later task, whose loop finds that Looper ended
                    // and returns at once.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    startTransferImage();
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }, 2000);

        } else if (i == R.id.iv_quick_transfer_operate_cancel) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check keeps EventBus from rejecting a second registration when onStart
        // runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickTransferControlEvent event) {
        // Only INSERT_ENABLE orders are handled: data 1 grants the upload and data 0 refuses it
        // and closes the screen. Any such answer cancels the fallback timer first, so the timer
        // does not start a transfer after it.
        if (event.getOrder() == PPTShellControlImageOrder.INSERT_ENABLE.ordinal()) {
            if (transferTimer != null) {
                transferTimer.cancel();
                transferTimer = null;
            }

            if (event.getPageNum() > 0) {
                GlobalParams.showingThumbPageNum = event.getPageNum();
            }

            if (event.getData() == 1) {
                // hasTransfer stops a second save when the timer has already started the transfer.
                if (!hasTransfer) {
                    startTransferImage();
                }
            } else if (event.getData() == 0) {
                dismissProcessDialog();
                ToastHelper.showShortToast(this, getString(R.string.quick_image_uploading_refuses));
                finish();
            }
        }
    }

    private void startTransferImage() {
        // The millisecond timestamp gives each attempt its own file: avater_, then the current
        // time in milliseconds, then .jpg.
        File cacheDir = new File(FilePathUtils.TAKE_PHOTO_PATH);
        String fileName = "avater_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File cacheFile = new File(cacheDir, fileName);
        if (!cacheFile.exists()) {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
                // If the file cannot be created, hasTransfer stays false and the progress dialog
                // stays up, so a later permission event with data 1 can start the transfer again.
                return;
            }
        }
        // Set before the worker starts, so a permission event that arrives meanwhile does not
        // start a second upload.
        hasTransfer = true;
        createAndUploadImage(cacheFile.getPath());
    }

    /**
     * 旋转角度，最终将操作的Bitmap赋至operateBitmap上。
     */
    private void rotateBitmap() {
        // Each tap rotates the unmodified rotateBitmap by the total angle rather than rotating the
        // previous result. For example, three taps give degree 270 and a single 270-degree
        // rotation, and a fourth tap resets to 0 and reuses rotateBitmap itself.
        if (rotateBitmap != null) {
            degree += RIGHT_ANGLE;
            if (degree == ROUND_ANGLE) {
                degree = 0;
                operateBitmap = rotateBitmap;
            } else {
                operateBitmap = ImageUtils.rotateBitmapByDegree(rotateBitmap, degree, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result is decoded, saved to the album again and passed as a URI to the preview
        // screen under request code 216.
        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            try {
                Intent intent = new Intent(ImageOperateActivity.this, ImagePreviewActivity.class);
                Uri outPutUri = UCrop.getOutput(data);
                intent.putExtra("quick_transfer_choose_img_uri",
                        Uri.parse(ImageUtils.insertToAlbum(this, ImageUtils.getBitmapFromUri(this, outPutUri))));
                startActivityForResult(intent, 216);
            } catch (NullPointerException e) {
                Log.e("ImageOperateActivity", "", e);
                ToastHelper.showLongToast(this, getResources().getString(R.string.register_unkown_error));
            }

        } else if (requestCode == 216
                && (resultCode == RESULT_OK || resultCode == ImagePreviewActivity.RESULT_FLOW_DONE)) {
            // When the preview reports success or a finished flow, this screen closes too.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled checks matter because these three fields can point to the same bitmap; a
        // later check skips one already recycled. Recycling waits while the upload thread is still
        // writing operateBitmap to its file.
        synchronized (this) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }

            if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
                rotateBitmap.recycle();
                rotateBitmap = null;
            }

            if (operateBitmap != null && !operateBitmap.isRecycled()) {
                operateBitmap.recycle();
                operateBitmap = null;
            }
        }

        // After the bitmaps are released, the command is destroyed, the pending timer is cancelled
        // and any queued save result is removed, so none of them is handled after destroy.
        if (quickTransferNewCommand != null) {
            quickTransferNewCommand.destroy();
        }

        if (transferTimer != null) {
            transferTimer.cancel();
            transferTimer = null;
        }

        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The dialog is not cancelable, so it stays until a save result, a refusal, or the activity
     * finishing.
     */
    private void initProcessDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.quick_image_creating));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
    }

    private void showProcessDialog() {
        // The isFinishing guard avoids showing the dialog on a window that is going away;
        // dismissProcessDialog uses the same guard.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    private void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void createAndUploadImage(String path) {
        new CreateAndUploadImageThread(this, path).start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so results posted by the worker thread are handled on the main thread.
     */
    public Handler uploadHandler = new UploadHandler(this);

    /**
     * Holds the activity weakly so a finished activity can be collected; if the activity is gone
     * when the thread runs, nothing is written or posted.
     */
    private static class CreateAndUploadImageThread extends Thread {
        private String path;
        private WeakReference<ImageOperateActivity> wrActivity;

        public CreateAndUploadImageThread(ImageOperateActivity activity, String path) {
            wrActivity = new WeakReference<>(activity);
            this.path = path;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            ImageOperateActivity activity = wrActivity.get();
            if (activity != null) {
                // Reads operateBitmap when the thread runs, so a rotation tapped before then
                // changes what is written. Holds the activity's lock so onDestroy cannot recycle it
                // meanwhile; after onDestroy it is null and the save fails.
                boolean isSuccess;
                synchronized (activity) {
                    isSuccess = ImageUtils.bitmapToFile(activity.operateBitmap, path);
                }
                Message msg = Message.obtain();
                msg.what = isSuccess ? ImageOperateActivity.SUCCESS : ImageOperateActivity.FAILED;
                msg.obj = path;
                activity.uploadHandler.sendMessage(msg);
            }
        }
    }

    /**
     * On SUCCESS, passes the written file path to the command for upload. On FAILED, shows a
     * toast, and the user can tap complete again.
     */
    private static class UploadHandler extends Handler {
        private WeakReference<ImageOperateActivity> wrActivity;

        public UploadHandler(ImageOperateActivity activity) {
            wrActivity = new WeakReference<>(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            ImageOperateActivity activity = wrActivity.get();
            if (activity != null) {
                int isSaveSuccess = msg.what;
                String path = (String) msg.obj;
                // The dialog is closed before branching, so either outcome leaves the screen
                // usable.
                activity.dismissProcessDialog();
                switch (isSaveSuccess) {
                    case FAILED:
                        ToastHelper.showShortToast(activity, activity
                                .getString(R.string.quick_image_upload_failed));
                        break;

                    case SUCCESS:
                        activity.quickTransferNewCommand.uploadImageRequest(path);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
